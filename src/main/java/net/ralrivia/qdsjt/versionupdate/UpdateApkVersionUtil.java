/*
 * Checks a server for a newer build of the running app, shows an upgrade dialog, downloads the
 * package and passes it to the system installer. checkUpate gates on connectivity and a stored
 * "count" flag, then startUpdate runs UpdateAsynTask. That task fetches and parses the version XML
 * in the background and decides on the UI thread which dialog to show. Accepting starts
 * UploadTask, which writes the file, reports progress to mydialog and, if the archive's signatures
 * match the installed app, opens it through openFile. The flags IsBegin, isinto and yesorno and
 * the preferences keys "count" and "alert" are shared across these steps.
 */
package net.ralrivia.qdsjt.versionupdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

import net.ralrivia.qdsjt.activity.MainActivity;
import net.ralrivia.qdsjt.activity.R;
import net.ralrivia.qdsjt.tools.GetVerInfo;
import net.ralrivia.qdsjt.tools.ParseXML;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;

/**
 * 功能描述：更新客户端版本
 */
public class UpdateApkVersionUtil {
	private ProgressDialog mydialog; // 进度条
	private ProgressDialog progressUpdata;// 检测进度条
    /**
     * Holds the download's Content-Length. This is -1 when the server sends none, and progress is
     * published only while it is above zero.
     */
    private int alllength=0; //文件的总长度
    private AlertDialog alertUpdate;   //选择升级的
	/**
	 * Empty until a check parses a record, then holds the server's status string: above zero means
	 * a new version, "1" exits the app on storage failure and finishes the main activity after
	 * launching the installer, and "2" offers the later option.
	 */
	private String updateCanOrMust = "";  //是否强制升级（当有新版本时）
	/**
	 * Any non-empty value marks a manual check: it shows the checking spinner and, when no update
	 * exists, the already-latest dialog.
	 */
	private String yesorno="";     //是否点击手机上按钮检测更新的（当无新版本时）
	/**
	 * False while a download runs, so the upgrade button reopens the progress dialog instead of
	 * starting another download, and the background check skips the server.
	 * UploadTask.onPostExecute sets it back to true.
	 */
	private boolean IsBegin = true;  //更新按钮上文字的转换
	/**
	 * Mirrors the later checkbox and is read when the later button is pressed to store "alert".
	 */
	private boolean ischecked;
	private CheckBox ckState ;   //“以后再说”的复选按钮
	/**
	 * Uses the preferences file "index": "count" 1 blocks further checks until something writes 0
	 * back, and "alert" 1 records the ticked later checkbox.
	 */
	private SharedPreferences sharedPreferences=null;
	private LinearLayout layoutState; // “以后再说”的部分
	/**
	 * When true, onPostExecute may skip the dialog for an optional update based on the stored
	 * "alert" value.
	 */
	private boolean isinto = true;  // 是否自动进去软件  true 为自动进入    false为点击按钮检测更新
     private Context mContext;
     private String mobileSystemNo  ; // 系统名称
	 private String mPhoneType  ; //手机型号
	 private String _imsi="";

	/**
	 * 功能描述：
	 * 
	 * @param context
	 *            ： 调用升级的context
	 * @param systemno
	 *            ：手机系统版本号
	 * @param model
	 *            ： 手机型号
	 * @param imsi
	 *            ： 手机的IMSI
	 */

	public UpdateApkVersionUtil(Context context, String systemno,
			String model, String imsi) {
		this.mContext = context;
		this._imsi=imsi;
		 Log.i("MainActivity", "imsi    "+_imsi);
		// Stored with a prefix, so a systemno of "4.4" is sent as "android4.4".
		this.mobileSystemNo = "android" + systemno; 
		this.mPhoneType = model;
		// Dialogs and preferences are created here, so every later method can use them without
		// null checks.
		createUpdateDialog();
	}

	/**
	 * 功能描述： 创建升级的ProgressDialog
	 */
	public void createUpdateDialog() {
		this.mydialog = new ProgressDialog(this.mContext);
		mydialog.setTitle("青岛手机台");
		mydialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 进度条样式
		mydialog.setMax(100); // 进度条最大值
		mydialog.setMessage("请稍等...正在下载!");
		// 创建检测升级的进度条
		progressUpdata = new ProgressDialog(mContext);
		progressUpdata.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressUpdata.setMessage("正在检查请稍候...");
		sharedPreferences=mContext.getSharedPreferences("index", Context.MODE_PRIVATE);
	}
	/**
	 * 功能描述： 实现点击进入和点击按钮检测更新的调用
	 */
	public void checkUpate() {
		// Without an active connection nothing happens and "count" is left unchanged, so a later
		// call can still check.
		if (connectionNetWork(mContext)) // 检测网络连接
		{
			int count=sharedPreferences.getInt("count", 0);
			 Log.i("MainActivity", "保存的"+count);
			if(count==0)
			{
				// Writing 1 before the check starts means repeated calls do nothing until
				// cancel(), a failed download or the exit task writes 0 back.
				Editor editor =sharedPreferences.edit();
				editor.putInt("count", 1);  //计数   升级时只执行一次
				editor.commit();
				    startUpdate();
			}
			
		}
	}

	/**
	 * 功能描述： 主要实现与后台通信交换数据
	 */
	public void startUpdate() {
		GetVerInfo getinfo=new GetVerInfo();
		// The base address goes through GetVerInfo.getUrl, and the resulting string is what
		// UpdateAsynTask requests.
		String url=getinfo.getUrl("http://m.mobiletv.example/common/GetAndroidXML.aspx");
		Log.i("MainActivity", url);
		UpdateAsynTask updateAsynTask = new UpdateAsynTask(url);
		updateAsynTask.execute();
	}
	
	/**
	 * Builds the query string of device and version fields, replacing each null with an empty
	 * string first so no value reads "null". For versionName "1.2" and versionCode 5 the tail
	 * reads currVer=1.2&verCode=5&verName=1.2& before sid.
	 */
	public String appendUrl()
	{
		int versionCode=0;
		String  versionName="";
		// getApkVerCode returns null when the package lookup fails, leaving code 0 and an empty
		// name.
		PackageInfo packageInfo=getApkVerCode();
		if(packageInfo!=null)
		{
			versionCode=packageInfo.versionCode;
			versionName=packageInfo.versionName;
		}
		
		String phoneMEI=getPhoneIMEI();
		if(mobileSystemNo==null)
		 mobileSystemNo="";
		if(mPhoneType==null)
			mPhoneType="";
		if(phoneMEI==null)
			phoneMEI="";
		if(_imsi==null)
			_imsi="";
		if(versionName==null)
			versionName="";	

		String APPEND_URL="?os="+	URLEncoder.encode(mobileSystemNo)+"&"
					+"sys="+	URLEncoder.encode(mPhoneType)+"&"
	    +"uid="+"&"+"imei="+	URLEncoder.encode(phoneMEI)+"&"
		+"imsi="+_imsi+"&"
		+"currVer="+URLEncoder.encode(versionName)+"&"	
		+"verCode="+versionCode+"&"
		+"verName="+URLEncoder.encode(versionName)+"&"
		+"sid="+new GetVerInfo().getSid();
	
		return APPEND_URL;
	}
	
	/**
	 * Queries the server in the background, then on the UI thread picks between the upgrade
	 * dialog, the already-latest dialog or nothing.
	 */
	public  class UpdateAsynTask extends AsyncTask<String, Integer, String> 
	{
		String url;
		public UpdateAsynTask(String path)
		{
			 url=path;
		}
		@Override
		protected void onPreExecute()  //任务执行之前
		{
			// The spinner is shown only for manual checks, and onPostExecute hides it under the
			// same condition.
			if(!TextUtils.isEmpty(yesorno))
			 progressUpdata.show();
		}

		@Override
		protected String doInBackground(String... params) {
            // While a download is running the server is not queried, so updateCanOrMust keeps the
            // value from the previous check.
            if(IsBegin)   //处于升级的状态
            {
			InputStream inputStream = updateVerSubmit(url); // 与服务器通信
			// A null stream (bad URL, non-200 reply or I/O error) leaves updateCanOrMust
			// unchanged, which on a first check means empty and no dialog.
			if (inputStream != null) {
				ParseXML parse = new ParseXML();
				parse.parseXml(new ParseVerXML(),
						new InputSource(new BufferedInputStream(inputStream)));
					// ParseVerXML.apkUpdateinfo is a static record filled by the parse, and later
					// steps read the title, content, URL and version from it.
					updateCanOrMust=ParseVerXML.apkUpdateinfo.getUpdatestatus();
			}
            }
			return "";
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		/**
		 * 功能描述：把版本名称按点分开的前三段（每段取开头的数字，最多三位）合成整数，用于版本比较
		 * @param str_verName :版本名称
		 * @return
		 */
		public int getVerName(String str_verName)
		{
			String str="";
			int result=0;
			// Appending two dots and splitting with limit -1 guarantees at least three elements,
			// so short names need no bounds checks: "1.5" becomes ["1","5","",""].
			String[] str_verNo=(str_verName+"..").split("\\.",-1);
			for(int i=0;i<3;i++)
			{
				// Keeps only each segment's leading digits, and an empty or non-numeric segment
				// counts as 0. So "2.10.3b" yields 2*1000000+10*1000+3 = 2010003, while a null
				// name becomes "null.." and yields 0. Ordering by this number holds only while
				// each segment stays below 1000.
				str=str_verNo[i].replaceFirst("\\D.*","");
				result=result*1000+(str.length()==0?0:Integer.parseInt(str));
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			if (!TextUtils.isEmpty(yesorno))
				progressUpdata.hide();
			Log.i("MainActivity", "更新状态"+updateCanOrMust);
			// Empty means no record was parsed, so no dialog is shown.
			if(!updateCanOrMust.equals(""))
			{  // 如果为1或2表示有新版本（1为强制更新，2可以以后再说）,0表示不需要更新
				// A status that is not a number makes parseInt throw here.
				int update=Integer.parseInt(updateCanOrMust);
				if(update>0)
				{
					// 表示用户选择了以后再说ischecked==true,没用选择是false即第一次弹出还未选择
			       if(isinto){
					int state=sharedPreferences.getInt("alert", 0);
					int installedVer =getVerName(getApkVerCode().versionName);
					Log.i("MainActivity", "手机上的"+installedVer+"       "+getApkVerCode().versionName);
					String verNo=ParseVerXML.apkUpdateinfo.getVerNo();
					// A record without a version number ends here with no dialog.
					if(verNo==null)
						return;
					int serverVer=getVerName(verNo);
					Log.i("MainActivity", "获取到的的"+serverVer+"      "+getVerName(verNo));
					if(state==1&&update==2&&installedVer>=serverVer)
						return;
			       }
					LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.my_dialog, null);
					
				 	// IsBegin false means a download is already running, so the same button
				 	// reopens its progress instead.
				 	String updateButtonText;
					if(IsBegin)
						updateButtonText="现在升级";
					else 
						updateButtonText="查看下载进度";

					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setView(layout)
							   .setTitle(ParseVerXML.apkUpdateinfo.getTitle())
								.setCancelable(false)
							       	.setPositiveButton(updateButtonText, new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog,final int id) {
											
												// The download target is external storage, so the
												// download starts only when that storage is mounted.
												if (Environment.getExternalStorageState().equals(
														Environment.MEDIA_MOUNTED)) {  //扩展存储区已挂载
												 
													if (IsBegin) {
														// Cleared before the task starts, so a second press
														// cannot launch a parallel download.
														IsBegin = false;
														UploadTask uploadTask = new UploadTask(mContext); //获得Context
														// Passes the APK URL, the target directory and the
														// file name prefix, which UploadTask combines with
														// the installed version name.
														uploadTask.execute(ParseVerXML.apkUpdateinfo.getApkUrl(), "/sdcard/qdtv","qdtv_v");
													} else {
														if (mydialog != null)
															mydialog.show();
													}
												} else { //SD卡可能没有
													Toast.makeText(mContext,"请检查sdCard是否安装", Toast.LENGTH_SHORT).show();
													if (alertUpdate != null)  //升级对话框
														alertUpdate.hide();
													// 升级失败需要退出
													if((!TextUtils.isEmpty(updateCanOrMust))&&updateCanOrMust.equals("1"))
													{
														UpdateFailedExitTask exit=new UpdateFailedExitTask();
														exit.execute();
													}
												}
											}
									});
					
						layoutState = (LinearLayout) layout.findViewById(R.id.layoutState);
						TextView tvUpdateTitle=(TextView) layout.findViewById(R.id.tvUpdateTitle);
						// Only optional updates ("2") show the later checkbox and a negative
						// button. Other statuses get the positive button alone, with the alert
						// text hidden.
						if((!TextUtils.isEmpty(updateCanOrMust))&&updateCanOrMust.equals("2"))
						{  //此时有“以后再说”复选框
							layoutState.setVisibility(View.VISIBLE);
							tvUpdateTitle.setText(ParseVerXML.apkUpdateinfo.getContent());
							ckState = (CheckBox) layout.findViewById(R.id.ckState);
							// The checkbox starts from the stored "alert" value so a previous
							// choice stays ticked. ischecked is seeded to match because the
							// listener fires only on a change.
							int tag=sharedPreferences.getInt("alert",0);
							if(tag==0)
								ckState.setChecked(false);
							else if(tag==1)
								ckState.setChecked(true);
							ischecked = tag==1;
							ckState
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									ischecked = isChecked;
								}
							});
							builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
							int id) {
								// Stores 1 or 0 under "alert", which the next automatic check
								// reads before showing this dialog.
								if(ischecked)
									saveNoAlert(1);
								else	
									saveNoAlert(0);
								dialog.cancel(); // next time
							
							}
							});
						}else
						{
							if(layoutState!=null)
							layoutState.setVisibility(View.GONE);
							tvUpdateTitle.setText(ParseVerXML.apkUpdateinfo.getContent());
							TextView tvUpdateAlert=(TextView) layout.findViewById(R.id.tvUpdateAlert);
							tvUpdateAlert.setVisibility(View.GONE);	
						}		
					// Kept in alertUpdate so the storage-missing path can hide it.
					alertUpdate = builder.create();
					alertUpdate.show();
				} else
				{   // 当无新版本是点击软件菜单键都会弹出该框
					// With status 0, the already-latest dialog appears only for manual checks, and
					// automatic checks stay silent.
					if((!TextUtils.isEmpty(yesorno)))
				{
					if(layoutState!=null)
					layoutState.setVisibility(View.GONE);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(Html.fromHtml("您已是最新版本." +
							"<br/>当前版本号："+getApkVerCode().versionName))
					.setTitle("版本更新")
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,final int id) {
						}
					});
			        AlertDialog	alert=builder.create();
			        alert.show();
				}
				}
			}
	}
	}
	/**
	 * 重置升级计数
	 */
	public void cancel()
	{
		// Writes 0 to "count" so the next checkUpate call queries the server again.
		if(sharedPreferences!=null)
		{
			Editor editor=sharedPreferences.edit();
			editor.putInt("count", 0);
			editor.commit();
		}
	}
	
	/**
	 * Records the later checkbox under "alert". A value of 1 lets the next automatic check skip an
	 * optional update, as onPostExecute applies it.
	 */
	public void saveNoAlert(int i)
	{
		if(sharedPreferences!=null)
		{
			Editor editor=sharedPreferences.edit();
			editor.putInt("alert", i);
			editor.commit();
		}
	}

	/**
	 * 功能描述：当点击升级按钮时，sdcard不可读或者升级失败是都会退出程序
	 */
	public class UpdateFailedExitTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// The 2-second pause keeps the process alive while the toast shown just before is
				// on screen.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// "count" is reset before the process is killed, so the next launch checks again.
			if(sharedPreferences!=null)
			{
				Editor editor=sharedPreferences.edit();
				editor.putInt("count", 0);
				editor.commit();
			}
			Process.killProcess(Process.myPid());
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}	
		
	}
	
	
	/**
	 * The array goes straight to UploadTask, so it must hold the URL, directory and name prefix in
	 * that order. Fewer elements throw when doInBackground indexes them.
	 */
	public void updateLoad(String[] apkUrl) {
		UploadTask uploadTask = new UploadTask(mContext); //获得Context
		uploadTask.execute(apkUrl);
	}

	/**
	 * 异步任务下载更新程序
	 * 
	 */
	public class UploadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set false when the URL does not end in "apk" or any step throws, and onPostExecute then
		 * reports failure.
		 */
		boolean downloadOk=true;
		File file=null;
		Context context=null;
		public UploadTask(Context _context)
		{
			this.context=_context;
		}
		/**
		 * 功能描述： doInBackground(Params…) 后台执行,比较耗时的操作都可以放在这里.注意 这里不能直接操作UI. 此方法在后台线程执行,
		 * 完成后进程publishProgress()来更新界面信息.
		 */
		@SuppressWarnings("null")
		@Override
		protected String doInBackground(String... url) {
			Log.i("MainActivity", url[0]+"     "+url[1]+"     "+url[2]);
		
			 // mkdir creates only the last directory level, so its parent must already exist.
			 file = new File(url[1]);
			if (!file.exists()) {
				file.mkdir();
			}
			   // The name uses the installed version, so prefix "qdtv_v" with installed 1.2.0
			   // gives qdtv_v1.2.0.apk. Any old file with that name is deleted and recreated
			   // empty.
			   file = new File(file,url[2]+getApkVerCode().versionName+".apk");  //改apk名称的地方

			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				String apkPath=url[0];
	      // 对地址进行判断
				if(apkPath.endsWith("apk"))
				{
				
				// Only URLs ending in "apk" are fetched. Any other URL goes to the else branch,
				// which deletes the file and resets "count".
				URL u = new URL(url[0]);
				// 打开连接
				HttpURLConnection conn = (HttpURLConnection) u
						.openConnection();
				// Read before the body. A value of -1, when no length is sent, disables progress
				// updates.
				alllength = conn.getContentLength(); // 文件的字节长度
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);

				// 开始接收文件流 这里应该设置BufferSize 避免多次出现内存不足时的OOM
				ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(1000000);
				// The whole body is collected in memory in 256-byte reads and written to the file
				// in one call after the loop.
				byte[] buf = new byte[256];

				conn.connect(); // 开始连接

				double count = 0;
				int numRead = 0;
				// For a response of 400 or above nothing is written, so the file stays empty and
				// fails the signature check in onPostExecute.
				if (conn.getResponseCode() < 400) {
					// 当填入数据没有达到文件大小时,连接仍未断开,继续接收
					// bufferSize 与实际填入长度不一致了时，跳出循环
					while (count <= 100 && is != null) {
						numRead = is.read(buf); // 从缓冲区中，将数据读取到字节数组中
						if (numRead <= 0) {
							break;
						} else {
							// 流输入
							arrayBuffer.append(buf, 0, numRead); // 将数据从缓冲区中增加到ByteArrayBuffer中
						}
						// Percent is bytes so far over the total: 512000 of 2048000 bytes
						// publishes 25.
						if (alllength > 0)
							publishProgress((int) (((float)arrayBuffer.length() / alllength) * 100));
					}
					fos.write(arrayBuffer.toByteArray()); // 将数据输入文件中
				}
				conn.disconnect();
				fos.close();
				is.close();
				}
			else
			{
				downloadOk=false;
				 if(file.exists())
					 file.delete();
				// "count" is reset on this failure so the next checkUpate can try again.
				if(sharedPreferences!=null)
				{
					Editor editor=sharedPreferences.edit();
					editor.putInt("count", 0);
					editor.commit();
				}
			}
			} catch (Exception e) {
				  // Any exception, including a bad URL or an I/O error, marks failure, removes the
				  // partial file and resets "count".
				  downloadOk=false;
				 if(file.exists())
					 file.delete();
				if(sharedPreferences!=null)
				{
					Editor editor=sharedPreferences.edit();
					editor.putInt("count", 0);
					editor.commit();
				}
				
	            Log.i("tag", "======UpdateApkVersionUtil-->UploadTask-->url format exception ");
			}

			return "";
		}

		/**
		 * 功能描述：onProgressUpdate(Progress…) 主要是更新UI,比如说更新进度条的进度.
		 * 此方法是在主线程执行,用于显示任务执行的进度.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with the percent computed in doInBackground.
			mydialog.setProgress(values[0]);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * 功能描述： onPostExecute(Result) 相当于Handler 处理UI的方式,在这里面可以使用在doInBackground
		 * 得到的结果处理操作UI. 此方法在主线程执行,任务执行的结果作为此方法的参数返回
		 */
		@Override
		protected void onPostExecute(String result) 
		{
			mydialog.setProgress(0);
			mydialog.hide();
			// Re-enables the download path of the upgrade button whatever the outcome.
			IsBegin = true; //可以升级的状态
			// Installation is offered only if the file exists, the download did not fail, and its
			// package name and signatures match the running app. An empty or foreign file shows
			// the failure toast.
			if (file.exists()&&downloadOk&&isSignedAsInstalledApp(file))   //下载升级文件成功且签名与当前应用一致；如果下载的不是以apk结尾的则downloadOk=false;
				openFile(file);
			else 
			{
				downloadOk=false;
				Toast.makeText(mContext,"下载失败", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 功能描述： onPreExecute() 这里是最终用户调用Excute时的接口，当任务执行之前开始调用此方法
		 * 可以在这里显示进度对话框
		 */
		@Override
		protected void onPreExecute() {
			if(downloadOk)  //当apk格式正确的时候显示
			mydialog.show();
		}
	}

	/**
	 * 功能描述：文件安装
	 * 
	 * @param file
	 *            ：安装文件
	 */

	private boolean isSignedAsInstalledApp(File file) {
		// Compares signatures as sets, so their order does not matter. An unparseable file (null
		// archive info), missing signatures or a different package name returns false.
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0)
				return false;
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the file with the package-archive MIME type. FLAG_ACTIVITY_NEW_TASK lets startActivity
	 * work even when mContext is not an Activity.
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		mContext.startActivity(intent);
		// For a forced update the main activity is finished once the installer has been launched.
		if((!TextUtils.isEmpty(updateCanOrMust))&&updateCanOrMust.equals("1"))
		{
			MainActivity.activity.finish();
		}
	}
	/**
	 * Called before checkUpate to mark a manual check; any non-empty string works.
	 */
	public void setYesorno(String string)
	{
		this.yesorno=string;
	}
	/**
	 * 功能描述：联网获取更新版本信息
	 * 
	 * @param downLoadUrl
	 *            :版本信息的地址
	 * @return 返回
	 */
	public InputStream updateVerSubmit(String downLoadUrl) {
		// Returns null for a null address, a non-200 reply, or a URL or I/O error, so callers must
		// test for null.
		if (downLoadUrl == null)
			return null;
			
		InputStream inputStream = null;
		try {
			URL url = new URL(downLoadUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

			// A read that stalls for 6 seconds throws an IOException, caught below, and the method
			// returns null.
			connection.setReadTimeout(6000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Connection", "Keep-Alive"); // Keep-Alive(持久连接)
																		// 综合HTTP/1.0和HTTP/1.1的优点。要么使用HTTP/1.1，要么主动使用HTTP/1.0功能
		
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Referer", downLoadUrl);
			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The content object is cast to InputStream, and the caller wraps it in a
						// BufferedInputStream for the XML parser.
						Object content = connection.getContent();
				if (content != null) {
					inputStream = (InputStream) content; // 以流的形式进行传送
				}
			} else {
				Log.i("tag",
						"xxxxxxx UpdateApkVersionUtil.updateVerSubmit() submit error xxxxxxx");
			}

		} catch (MalformedURLException e) {
			Log.i("tag",
					"xxxxxxx UpdateApkVersionUtil.updateVerSubmit() url error xxxxxxx");

		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * 功能描述：获取版本号
	 * 
	 * @return
	 */
	public PackageInfo getApkVerCode() {
		// Returns null if the running package cannot be found.
		PackageInfo pi=null;
		   	try {
		       PackageManager pm = mContext.getPackageManager();
		       pi = pm.getPackageInfo(mContext.getPackageName(), 0);
		     } catch (NameNotFoundException e) {
		     e.printStackTrace();
		   	}    
		   	return pi;    
		}

	/**
	 * 功能描述：设置是否为进入软件时自动检测更新
	 * 
	 * @param isinto
	 */

	public void setIsinto(boolean isinto)
	{
		// Passing false marks a button-triggered check, which shows the upgrade dialog for any new
		// version regardless of "alert".
		this.isinto=isinto;
	}
	/**
	 * 功能描述：获取版本名称
	 * 
	 * @return
	 */
	public String getApkVerName() {
		// Starts empty so a failed lookup returns "".
		String verName = "";
		try {
			PackageManager pManager = mContext.getPackageManager();
			PackageInfo pInfo = pManager.getPackageInfo(mContext.getPackageName(), 0);
			verName = pInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * 功能描述：获取手机的IMEI
	 * @return
	 */
	public String getPhoneIMEI()
	{
		TelephonyManager mTm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
		// appendUrl replaces a null result from getDeviceId with an empty string.
		return mTm.getDeviceId();
	}
	/**
	 * 功能描述：判断网络连接状态
	 * 
	 * @param context
	 * @return
	 */

	public static boolean connectionNetWork(Context context) {
		// Returns true only when an active network exists and reports both available and
		// connected. No active network gives false.
		boolean connected = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivity.getActiveNetworkInfo();
		if (ni != null) {
			if (ni.isAvailable() && ni.isConnected()) {
				connected = true;
			} else {
				connected =  false;
			}
		}
		return connected;
	}
}
