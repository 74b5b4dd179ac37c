package com.cyvalor.adapter;

import android.content.Context;

import com.cyvalor.model.PFile;

import java.util.List;

/**
 * Row of recommended products: each cell shows "videoName" and the "videoImage" picture, as GridAdapter does.
 */
public class RecommendPAdapter extends GridAdapter {

	public RecommendPAdapter(Context context, List<PFile> objects) {
		super(context, objects);
	}
}
