package com.cyvalor.adapter;

import android.content.Context;

import com.cyvalor.model.PFile;

import java.util.List;

/**
 * One row of videos: each cell shows "videoName" and the "videoImage" picture, as GridAdapter does.
 */
public class Grid150Adapter extends GridAdapter {

	public Grid150Adapter(Context context, List<PFile> objects) {
		super(context, objects);
	}
}
