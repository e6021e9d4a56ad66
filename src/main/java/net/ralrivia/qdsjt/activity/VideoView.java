/*
 * VideoView that fills whatever size its layout gives it, without keeping the video's aspect
 * ratio. When playback is prepared it records the video's size, so callers can work out the width
 * and height to pass to setVideoScale.
 */
package net.ralrivia.qdsjt.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;

/**
 * 可以拉伸的VideoView：setVideoScale给出的宽高就是显示的宽高
 */
public class VideoView extends android.widget.VideoView {

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public VideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, an EXACTLY or AT_MOST spec yields its full size and UNSPECIFIED
		// yields 0.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// 记下视频的宽高再交给调用者
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				if (l != null) {
					l.onPrepared(mp);
				}
			}
		});
	}

	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}
}
