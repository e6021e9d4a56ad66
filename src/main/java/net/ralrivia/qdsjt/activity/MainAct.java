/*
 * Shares the shared title plus a link to either Sina or Tencent microblog, picked by the intent's
 * "type" extra. onCreate calls init, which, when the intent carries an OAuth callback URL, trades
 * the verifier for an access token: Tencent keeps it in Comment.oauth, and Sina stores a token and
 * secret parsed from the reply into fields. A click on submit reads a per-service status flag from
 * shared preferences: 0 opens AuthorizationAct, and 1 shows the progress dialog and posts on a
 * background Runnable. The Runnables report a code to the Handler, which dismisses the dialog,
 * shows a toast, resets the flag to 0 and usually finishes the activity.
 */
package net.ralrivia.qdsjt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelio.MicroBlogShare.Comment;
import com.zenvelio.MicroBlogShare.ConfigUtil;
import com.zenvelio.MicroBlogShare.OAuthSina;
import com.zenvelio.MicroBlogShare.OauthClientWkHb;
import com.zenvelio.MicroBlogShare.T_API_QQ;
import com.zenvelio.MicroBlogShare.WeiboQQAPIWkHb;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.javawind.t_api.beans.OAuth;

import org.json.JSONObject;

import weibo4andriod.Status;
import weibo4andriod.Weibo;
import weibo4andriod.androidexamples.OAuthConstant;

public class MainAct extends Activity implements View.OnClickListener{

	/**
	 * Assigned in onCreate to the newest instance, and nothing here clears it after finish.
	 */
	public static MainAct mainAct=null;
	private final String LOGTAG = "MainAct";
	String type="";
	
	ConfigUtil conf = null;
	ProgressDialog dialog = null;
	
	ImageButton about, submit;
	ImageButton back;
	TextView tvaboutcontent,tv_num;
	EditText etcontent;
	ImageView ivaboutlogo;
	/**
	 * Filled by the Sina branch of init and read by UpdateStatusThread; both stay empty when the
	 * intent has no callback URL.
	 */
	String accessToken = "";
	String access_token_secret = "";
	SharedPreferences editPreferences = null;
	int num = 140;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_share);
        
        System.setProperty("weibo4j.oauth.consumerKey", "");
		System.setProperty("weibo4j.oauth.consumerSecret", "");
		
		
        conf = ConfigUtil.getInstance();
        mainAct = this;
        // init reads the "type" extra into its own local, so it does not depend on the field
        // assigned just below.
        init();

        type = getIntent().getStringExtra("type");
        
        about = (ImageButton) findViewById(R.id.ib_about);
		etcontent = (EditText) findViewById(R.id.tv_share);
		ivaboutlogo = (ImageView) findViewById(R.id.ivaboutlogo);
		
		back = (ImageButton) findViewById(R.id.ib_forback);
		submit = (ImageButton) findViewById(R.id.ib_refresh);
		
		about.setVisibility(View.INVISIBLE);
		back.setVisibility(View.VISIBLE);
		submit.setBackgroundResource(R.drawable.share_submit);
		
		back.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	MainAct.this.finish();  
            }  
        });
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		submit.setOnClickListener(this);
		
		// The box starts with MainActivity.shareTitle; shareUrl is only appended when the post is
		// built.
		etcontent.setText(MainActivity.shareTitle);
		// After one second, the soft keyboard is toggled from the timer's own thread, not the UI
		// thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {  
            public void run() { 
            	
            	InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            	m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }  
        }, 1000); 
        
    }
	
	
	public void init() {

		String url = getIntent().getStringExtra("oauth_verifier_url");
		String type = getIntent().getStringExtra("type");
		try {
			if ("tencent".equals(type)) {
				if (!TextUtils.isEmpty(url)) {
					String oauth_verifier = Uri.parse(url).getQueryParameter(
							"");
					Comment.oauth.oauth_verifier = oauth_verifier;
					// Comment.oauth is replaced by the returned object, which
					// UpdateStatusThreadTencent later sends with.
					Comment.oauth = OauthClientWkHb.accessToken(
							Comment.oauth, this);
				}

			}else{
				
				if( !TextUtils.isEmpty(url) )
		        {
					String oauth_verifier    = Uri.parse( url ).getQueryParameter( "oauth_verifier" );
		            int index_one = 0;
		            int index_two = 0;
		            int index_two_eql = 0;
		            int index_two_temp = 0;
		            OAuthSina oAuth = OAuthSina.getInstance();
		            oAuth.setOauthVerifier(oauth_verifier);
		            
		            // The reply is split on '=' and '&'. For
		            // "oauth_token=abc&oauth_token_secret=xyz&user_id=1" the indexes are 11, 15,
		            // 34 and 38, giving "abc" and "xyz". Without a third '&', substring throws at
		            // the secret step after accessToken is already set, and the catch below
		            // swallows it.
		            String answer = oAuth.getAccessToken();
		            index_one = answer.indexOf("=",index_one);
		            index_two = answer.indexOf("&",0);
					index_two_eql = answer.indexOf("=", index_two + 1);
					index_two_temp = answer.indexOf("&", index_two_eql + 1);
		            accessToken = answer.substring(index_one + 1, index_two);// oauth_token=
		            access_token_secret = answer.substring(index_two_eql + 1, index_two_temp);// oauth_token_secret=
		        }	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
	/**
	 * Builds an OAuth from the given token pair, posts the content through T_API_QQ and returns
	 * the reply's "msg" field. A reply that is not JSON or lacks "msg" throws to the caller.
	 */
	public String skipLogin(String token, String token_secret, String content)
			throws Exception {

		OAuth oauth = new OAuth("", "", "null");
		oauth.setOauth_token(token);
		oauth.setOauth_token_secret(token_secret);
		String result = new T_API_QQ().add(oauth, "json", content, "");
		JSONObject jsonObject = new JSONObject(result);
		System.out.println("result------->>>>" + result);
		return jsonObject.getString("msg");
	}

	/**
	 * Resets the flag for the current type only, so the next submit goes back through
	 * AuthorizationAct; an unknown or null type writes nothing.
	 */
	public void initSharedPreferences() {
		if ("sina".equals(type)) {
			SharedPreferences sharedPreferences = this.getSharedPreferences("sina", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			//存入数据
			editor.putInt("sinastatus", 0);
			//提交修改
			editor.commit();
		}else if ("tencent".equals(type)) {
			SharedPreferences sharedPreferencestentcent = this.getSharedPreferences("tencent", MODE_PRIVATE);
			SharedPreferences.Editor editortentcent = sharedPreferencestentcent.edit();
			//存入数据
			editortentcent.putInt("tencentstatus", 0);
			//提交修改
			editortentcent.commit();
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// Missing flags read as 0, so the first submit always leads to authorization. A value
		// other than 0 or 1, or a type that is neither service, makes the click do nothing.
		SharedPreferences sinaPreferences = this.getSharedPreferences("sina", MODE_PRIVATE);
		SharedPreferences tencentPreferences = this.getSharedPreferences("tencent", MODE_PRIVATE);
		int sinastatus = sinaPreferences.getInt("sinastatus",0);
		int tencentstatus = tencentPreferences.getInt("tencentstatus",0);
		
		//分享到新浪微博
		if ("sina".equals(type) && sinastatus == 0) {
			 conf.initSinaData();
			 Intent intent = new Intent(this, AuthorizationAct.class);
			 intent.putExtra("name", "sina" );
			 startActivity( intent );
		}else if("sina".equals(type) && sinastatus == 1){
			dialog.show();
			Thread thread = new Thread(new UpdateStatusThread());
			thread.start();
		}else if ("tencent".equals(type) && tencentstatus == 0) {
			//分享到腾讯微博
			conf.initQqData();
			Intent intent = new Intent( this, AuthorizationAct.class);
			intent.putExtra("name", "tencent");
			startActivity( intent );
		}else if ("tencent".equals(type) && tencentstatus == 1) {
			dialog.show();
			Thread thread = new Thread(new UpdateStatusThreadTencent());
			thread.start();
		}

	}
    
	/**
	 * Built on the UI thread, so the worker Runnables can update views through it. Code 1 is
	 * success and 0 is failure, and both finish the activity. Code 3 keeps the screen open. The -1
	 * from a failed Sina post matches no branch and only dismisses the dialog.
	 */
	Handler handle = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(dialog != null) {
				dialog.dismiss();
			}
			if(msg.what == 1) {
				etcontent.setText("");
				Toast.makeText(MainAct.this, "微博分享成功", Toast.LENGTH_SHORT).show();
				initSharedPreferences();
				MainAct.this.finish();
			} else if (msg.what == 0){
				Toast.makeText(MainAct.this, "", Toast.LENGTH_SHORT).show();
				initSharedPreferences();
				MainAct.this.finish();
			}else if (msg.what == 3){
				Toast.makeText(MainAct.this, "", Toast.LENGTH_SHORT).show();
				initSharedPreferences();
			}
		}
	};

	
	class UpdateStatusThread implements Runnable {

		@Override
		public void run() {
			Log.i("MainActivity","");
			// Stays -1 unless updateStatus returns a status, so any exception or null result is
			// reported as -1.
			int what = -1;
			Weibo weibo = OAuthConstant.getInstance().getWeibo();
			weibo.setToken(accessToken, access_token_secret);
			try {
				String msg = etcontent.getText().toString()+MainActivity.shareUrl;
				Log.i("MainActivity", ""+msg);
				// The byte length differs from the character count only when the text has a
				// multibyte character. On a UTF-8 default, "é" is 2 bytes and 1 char, so the
				// message is URL-encoded; pure ASCII text is sent as is.
				if (msg.getBytes().length != msg.length()) {
					Log.i("MainActivity", "分享的内容转码");
					msg = URLEncoder.encode(msg, "UTF-8");
				}
				Log.i("MainActivity", "");
				Status status = weibo.updateStatus(msg);
				Log.i("MainActivity", ""+status);
				if (status != null) {
					Log.i("MainActivity", "好像分享成功了");
					what = 1;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("WeiboPub", ""+e.getMessage());
				Log.e("MainActivity", ""+e.getMessage());
			}
			handle.sendEmptyMessage(what);
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
	  super.onResume();
	  // Paired with the MobclickAgent call in onPause, so Umeng's session timing covers only the
	  // time this screen is in front.
	  MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	}
	
	
	class UpdateStatusThreadTencent implements Runnable {
		@Override
		public void run() {
			// The empty check is on the text plus shareUrl, so it passes whenever the link alone
			// is non-empty.
			String msg = etcontent.getText().toString()+MainActivity.shareUrl;
			if(!TextUtils.isEmpty( msg )){
				try {
					// The text is rebuilt from the field here rather than reusing msg.
					String result = WeiboQQAPIWkHb.sendMessage(Comment.oauth,//数据封装类
							etcontent.getText().toString()+MainActivity.shareUrl,//分享内容
							"",
							"",
							"",
							MainAct.this);
					
					System.out.println("指向的结果是:"+result);
					JSONObject jsonObject = new JSONObject(result);
					if("".equals(jsonObject.getString("msg"))){
						SharedPreferences preferences = getSharedPreferences("tencent",MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						// This writes "tencentflag", a key onClick never reads; the handler's
						// initSharedPreferences resets "tencentstatus".
						editor.putInt("tencentflag", 0);
						editor.commit();
						handle.sendEmptyMessage(1);
					}else if ("access rate limit".equals(jsonObject.getString("msg"))) {
						SharedPreferences preferences = getSharedPreferences("tencent",MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("tencentflag", 0);
						editor.commit();
						handle.sendEmptyMessage(3);
					}else{
						// Any other reply, and any exception including bad JSON, reports failure
						// and closes the screen.
						handle.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handle.sendEmptyMessage(0);
				}
			}
		}	
	}
	
	
}
