package com.cyvalor.adapter;

import android.content.Context;

import java.util.List;

/**
 * Grid of albums: each cell shows "albumName" and the "albumImage" picture, as SheYinShiGridAdapter does.
 */
public class GridPhotoAdapter extends SheYinShiGridAdapter {

	public GridPhotoAdapter(Context context, List<Object> objects) {
		super(context, objects);
	}
}
