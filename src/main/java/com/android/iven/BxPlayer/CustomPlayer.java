/*
 * Base class for players: the Handler made in the constructor passes each message to OnMessage,
 * and the loading flag arms a 40-second timer that calls OnLoadTimeOut if loading is still set
 * when it fires. Subclasses report state codes through the listener, which Release clears.
 */
package com.android.iven.BxPlayer;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

public abstract class CustomPlayer {

	private boolean loading = false;
	
	public Handler mHandler;
	
	public CustomPlayer() {
		super();
		// A Handler built with no Looper binds to the constructing thread's looper, so a player
		// must be constructed on a thread that has one, and OnMessage runs on that thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				OnMessage(msg);
			}
		};
	}
	
	public boolean IsLoading() {
		return loading;
	}

	/**
	 * True posts the timeout runnable after 40 * 1000 ms; false clears the flag and removes every
	 * pending post of it.
	 */
	public void SetLoadingState(boolean state) {
		if (state) {
			loading = true;
			mHandler.postDelayed(runnable, 40 * 1000);
			return;
		}
		loading = false;
		mHandler.removeCallbacks(runnable);
	}
	
	
	
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (loading) {
				OnLoadTimeOut();
			}
		}
	};
	/**
	 * @return the handler that passes messages to OnMessage
	 */
	public Handler GetHandler(){
		return mHandler;
	}
	
	public void Release(){
		mOnStateChangedListener = null;
	}
	/**
	 * 
	 * @param url play url
	 * @return success, return true
	 */
	public abstract boolean Load(String url);
	
	public abstract String GetDownLoadSpeed();
	
	public abstract void OnLoadTimeOut();
	
	public abstract void Stop();
	
	public abstract void OnMessage(Message msg);
	
	public abstract void setSurfaceHolder(SurfaceHolder holder);
	
	protected OnStateChangedListener mOnStateChangedListener;

	public void setOnStateChangedListener(
			OnStateChangedListener stateChangedListener) {
		mOnStateChangedListener = stateChangedListener;
	}
	
	/**
	 * the listener of the player state
	 *
	 */
	public interface OnStateChangedListener {
		/**
		 * 
		 * @param who the player 
		 * @param what the state code
		 */
		void OnStateChanged(CustomPlayer who, int what, int w, int h);
	}
}
