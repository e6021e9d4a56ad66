/*
 * Each Load builds a fresh MediaPlayer on the stored SurfaceHolder, prepares it asynchronously and
 * arms the base-class load timeout. onPrepared, onError and OnLoadTimeOut each clear loading.
 * Prepared starts playback and reports 1, errors report 100, and completion reports 9 only when no
 * load is pending. Stop releases the current MediaPlayer and serves as teardown for Load, the
 * timeout and Release.
 */
package com.android.iven.BxPlayer;

import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * MediaPlayer-based player. State comes from MediaPlayer callbacks; OnMessage only passes the
 * hide-bars message 3 on to the listener.
 */
public class SystemPlayer extends CustomPlayer 
		implements MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener {

	private static final String TAG = "Ralrivia_TV(ui_sp)";
	
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder msurfaceHolder;
	
	
	@Override
	public void Release() {
		 Stop();
		 super.Release();
	}

	@Override
	public boolean Load(String url) {
		if (IsLoading()) {
			return false;
		}
		try {
			Log.e(TAG, "playVideo---" + url);
			Stop();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(url);
			// The display is bound only here, so setSurfaceHolder must come before Load, and a
			// holder set later does not reach the current player.
			mMediaPlayer.setDisplay(msurfaceHolder);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			SetLoadingState(true);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "--error: " + e.getMessage(), e);
		}
		return false;
	}

	@Override
	public String GetDownLoadSpeed() {
		return null;
	}

	@Override
	public void OnLoadTimeOut() {
		Log.e(TAG, "timeout stopping player...");
		// the released player sends no more callbacks, so clear the loading state here
		SetLoadingState(false);
		Stop();
	}

	@Override
	public void Stop() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// an Idle, Preparing or Error player cannot stop; release() frees it all the same
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void OnMessage(Message msg) {
		if (msg.what == 3 && mOnStateChangedListener != null) {
			mOnStateChangedListener.OnStateChanged(this, msg.what, msg.arg1, msg.arg2);
		}
	}

	@Override
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		msurfaceHolder = surfaceHolder;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.v(TAG, "onBufferingUpdate called:"+percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.v(TAG, "onCompletion called:");
		// Completion during a pending load is ignored.
		if (!IsLoading()) {
			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.OnStateChanged(
						this, 9, 
						0,0);
			}
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.v(TAG, "onInfo called:"+what + " " + extra);
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v(TAG, "onError called:"+what + " extra=" + extra);
		// Returning false makes MediaPlayer also call onCompletion. Loading is cleared by then, so
		// the listener gets 100 followed by 9.
		SetLoadingState(false);
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.OnStateChanged(
				SystemPlayer.this,
				100,
				0,
				0);
		}
		
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.v(TAG, "onPrepared called");
		SetLoadingState(false);
		mMediaPlayer.start();
		if (mOnStateChangedListener != null ) {
			mOnStateChangedListener.OnStateChanged(
					SystemPlayer.this,
					1,
					0,
					0);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		// A zero size means the size is not known yet, so the holder is left as it is.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
				+ ")");
			return ;
		}
		msurfaceHolder.setFixedSize(width, height);
	}

}
