/*
 * Plays through Native_Intf, which is given this player's handler, so messages sent there reach
 * OnMessage. Load stops the current stream and arms the load timeout only when LoadURL returns 0.
 * Code 1 ends loading and starts playback, 100 ends loading, and 3, 5, 8 and 9 are forwarded to
 * the listener. Codes -1000 and -999 build, start or tear down an AsyncTask that copies PCM from
 * Native_Intf into an AudioTrack. Several paths, SetVideoHolderSize among them, answer with
 * msg_completion_notify.
 */
package com.android.iven.BxPlayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.android.iven.FreeTV.Native_Intf;

public class NativePlayer extends CustomPlayer {

	private static final String TAG = "Ralrivia_TV(ui_np)";
	
	private Native_Intf mNative_Intf;

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	
	public NativePlayer() {
		mNative_Intf = new Native_Intf();
		mNative_Intf.setHandler(this.GetHandler());
	}
	
	@Override
	public void Release() {
		// The audio loop reads through mNative_Intf, so the task is cancelled and awaited before
		// native_destroy runs.
		ReleaseAudio();
		if (mNative_Intf != null) {
			mNative_Intf.native_destroy();
			mNative_Intf = null;
		}
		super.Release();
	}

	@Override
	public boolean Load(String url) {
		
		// While a load is pending, further loads are refused until code 1, 100 or the timeout clears
		// the state.
		if (IsLoading()) {
			return false;
		}
		
		// Halts any previous stream before the new URL is handed over.
		Stop();
		
		// Only a 0 result counts as success; any other value returns false with loading left
		// unset.
		if (mNative_Intf.LoadURL(url) == 0) {
			SetLoadingState(true);
			return true;
		}
		
		return false;
	}
	 
	@Override
	public String GetDownLoadSpeed() {
		if (mNative_Intf != null) {
			// Null once Release has cleared mNative_Intf.
			return String.valueOf(mNative_Intf.GetDownLoadSpeed());
		}
		return null;
	}

	@Override
	public void OnLoadTimeOut() {
		// Clearing the flag first lets the next Load be accepted.
		SetLoadingState(false);
		Stop();
	}

	@Override
	public void Stop() {
		if (mNative_Intf != null) {
			mNative_Intf.stop();
		}
	}

	@Override
	public void OnMessage(Message msg) {
		switch (msg.what) {

		// arg1 is the sample rate and arg2 the channel count. Any old task is released first, so
		// one AudioTrack exists at a time; the new task is built but not started until a -999 with
		// arg1 other than 1.
		case -1000: {

			ReleaseAudio();
			CreateAudio(msg.arg1, msg.arg2); // frequence channels
			break;
		}

		case -999: {

			try {
				// arg1 1 tears the task down; any other value starts it. Calling execute on a task
				// that has already run throws IllegalStateException, which the catch logs.
				if (1 == msg.arg1) {
					Log.v(TAG, "avmgr_pauseAudio");
					ReleaseAudio();
				} else if (audioplayer != null) {
					audioplayer.execute();
				}
			} catch (Exception e) {
				Log.e(TAG, "--error: " + e.getMessage(), e);
			}
			
			// Sent after the audio step whatever its outcome.
			if (mNative_Intf != null) {
				mNative_Intf.msg_completion_notify();
			}
			
		}
			break;

		case 5: {
			// Notifies only when the size matches the one stored by SetVideoHolderSize. For
			// example, a 1280x720 report while 0x0 is stored goes to the listener without a
			// notify; the later SetVideoHolderSize(1280, 720) sends it.
			if (mVideoWidth == msg.arg1 && mVideoHeight == msg.arg2) {

				if (mNative_Intf != null) {
					mNative_Intf.msg_completion_notify();
				}
			}
			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.OnStateChanged(
						NativePlayer.this, msg.what, msg.arg1,
						msg.arg2);
			}
		}
			break;
		case 1: {
			// A code 1 that arrives after the timeout has cleared loading is dropped.
			if (IsLoading()) {
				SetLoadingState(false);
				if (mNative_Intf != null) {
					mNative_Intf.play();
				}
		
				if (mOnStateChangedListener != null) {
					mOnStateChangedListener.OnStateChanged(
							NativePlayer.this, msg.what, msg.arg1,
							msg.arg2);
				}
			}
		}
			break;
		case 3: {

			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.OnStateChanged(
						NativePlayer.this, msg.what, msg.arg1,
						msg.arg2);
			}

		}
			break;
		case 8: {
			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.OnStateChanged(
						NativePlayer.this, msg.what, msg.arg1,
						msg.arg2);
			}
			
			if (mNative_Intf != null) {
				mNative_Intf.msg_completion_notify();
			}
			
		}
		break;
		case 9: {

			// arg1 100 stops playback and is always forwarded; other values are forwarded only
			// when no load is pending.
			if (100 == msg.arg1)
			{
				Stop();
				
				if (mOnStateChangedListener != null) {
					mOnStateChangedListener.OnStateChanged(
							NativePlayer.this, msg.what, msg.arg1,
							msg.arg2);
				}
			}
			else
			{
				if (!IsLoading()) {
					if (mOnStateChangedListener != null) {
						mOnStateChangedListener.OnStateChanged(
								NativePlayer.this, msg.what, msg.arg1,
								msg.arg2);
					}
				}
			}
		}
			break;
		case 100: {
			SetLoadingState(false);
			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.OnStateChanged(
						NativePlayer.this, msg.what, msg.arg1,
						msg.arg2);
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		if (mNative_Intf != null) {
			mNative_Intf.setLocalDisplay(surfaceHolder.getSurface());
		}
	}

	/**
	 * Stores the size, then always notifies, completing the handshake that case 5 left open.
	 */
	public void SetVideoHolderSize(int width, int height) {

		if (mVideoWidth != width ) {
			mVideoWidth = width;
		} 
		if (mVideoHeight != height) {
			mVideoHeight = height;
		}
		if (mNative_Intf != null) {
			mNative_Intf.msg_completion_notify();
		}
	}
	
	public boolean AutoDetectHDCodec() {
		if (mNative_Intf != null) {
			return mNative_Intf.AutoDetectHDCodec();
		}
		return false;
	}

	private audioPlayTask audioplayer;

	class audioPlayTask extends AsyncTask<Void, Integer, Void> {

		private AudioTrack track;

		/**
		 * Defaults used until Create(int, int) overrides them.
		 */
		private int mfrequence = 8000;
		private int mchannels = 2;
		private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		private int minBufferSize = 1024;

		public void Create(int frequence, int channels) {
			mfrequence = frequence;
			mchannels = channels;
			Create();
		}

		public void Create() {
			if (null != track) {
				track = null;
			}
			int audiochannel = AudioFormat.CHANNEL_OUT_STEREO;
			if (mchannels == 1) {
				audiochannel = AudioFormat.CHANNEL_OUT_MONO;
			}
			// The track gets the full minimum buffer. The read chunk is then half of it, capped at
			// 1024: 4096 gives 2048, which is cut to 1024.
			minBufferSize = AudioTrack.getMinBufferSize(mfrequence,
				audiochannel, audioEncoding);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, mfrequence,
				audiochannel, audioEncoding, minBufferSize,
					AudioTrack.MODE_STREAM);

			Log.v(TAG, "PlayTask " + track + " " + minBufferSize + " "
					+ mfrequence + " " + mchannels);
			minBufferSize /= 2;
			if (minBufferSize > 1024) {
				minBufferSize = 1024;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.v(TAG, "start audio player " + minBufferSize);
			// Start audio
			if (null != track) {
				byte[] buffer = new byte[minBufferSize];
				try {
					track.play();
					while (!isCancelled()) {
						int read = 0;
						if (mNative_Intf != null) {
							read = mNative_Intf.read_audio_data(buffer);
						}
	
						// The loop ends on cancel, no data or a short write. The track is then
						// stopped and released, and exceptions are swallowed.
						if (read <= 0) {
							Log.v(TAG, "audio track break= " + read);
							break;
						}
						int writed = track.write(buffer, 0, read);
						if (read != writed) {
							Log.v(TAG, "reset audio player\n");
							break;
						}
					}
	
					track.stop();
				} catch (Exception e) {
				}
				track.release();
						
				
				Log.v(TAG, "stop audio player " + isCancelled());
			}
			return null;
		}
	}

	/**
	 * Builds the track only; the task runs later through execute in case -999.
	 */
	private void CreateAudio(int frequence, int channels) {
		audioplayer = new audioPlayTask();
		audioplayer.Create(frequence, channels);
	}

	/**
	 * cancel(true) interrupts the loop, and get waits for doInBackground to finish releasing the
	 * track. On a cancelled task, get throws CancellationException, which is logged here.
	 */
	private void ReleaseAudio() {
		if (null != audioplayer) {
			// A task that never ran never reaches the release in doInBackground.
			if (audioplayer.getStatus() == AsyncTask.Status.PENDING) {
				audioplayer.track.release();
			}
			try {
				audioplayer.cancel(true);
				Thread.sleep(20);
				audioplayer.get();
			} catch (Exception e) {
				Log.e(TAG, "audio player --error: " + e.getMessage(), e);
			}

			Log.v(TAG, "avmgr_pauseAudio ok\n");
			audioplayer = null;
		}
	}
}
