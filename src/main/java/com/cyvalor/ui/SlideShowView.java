/*
 * Shows the video image of each PFile in turn in a single full-size ImageView, moving on every
 * TIME_INTERVAL milliseconds through a Runnable posted on this view's own queue. Callers set the
 * list with initData and then call startPlay; detaching from the window removes the pending task
 * so the loop stops.
 */
package com.cyvalor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalor.model.PFile;

import java.util.ArrayList;
import java.util.List;

import reco.frame.tv.TvBitmap;

/**
 * 轮播图: shows the videos' images one after another, one every few seconds.
 */
public class SlideShowView extends FrameLayout {

	/**
	 * Delay in milliseconds between images, so a new image every 4 seconds.
	 */
	private static final int TIME_INTERVAL = 4000;
	private ImageView imageView;
	private List<PFile> fileList = new ArrayList<PFile>();
	private int currentItem;

	private Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			if (fileList.isEmpty()) {
				return;
			}
			// Wraps around: with 3 files the index runs 0, 1, 2, 0, and so on.
			currentItem = (currentItem + 1) % fileList.size();
			showCurrent();
			postDelayed(this, TIME_INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initData(List<PFile> list) {
		// Keeps the caller's list reference and restarts from the first image; it does not start
		// playing by itself.
		fileList = list;
		currentItem = 0;
	}

	public void startPlay() {
		// Removing any pending task first keeps repeated startPlay calls from running two timers
		// at once.
		removeCallbacks(slideTask);
		if (!fileList.isEmpty()) {
			showCurrent();
			postDelayed(slideTask, TIME_INTERVAL);
		}
	}

	private void showCurrent() {
		TvBitmap.create(getContext()).display(imageView, fileList.get(currentItem).getVideoImage());
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(slideTask);
		super.onDetachedFromWindow();
	}
}
