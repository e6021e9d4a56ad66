/*
 * Adds only a constructor to the stretching VideoView.
 */
package net.ralrivia.qdsjt.playview;

import android.content.Context;

import net.ralrivia.qdsjt.activity.VideoView;

/**
 * 电台播放用的VideoView
 */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}
}
