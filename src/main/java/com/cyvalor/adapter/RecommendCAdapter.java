package com.cyvalor.adapter;

import android.content.Context;

import java.util.List;

/**
 * Row of recommended companies: each cell shows "cName" and the "cImage" picture, as GridQiYeAdapter does.
 */
public class RecommendCAdapter extends GridQiYeAdapter {

	public RecommendCAdapter(Context context, List<Object> objects) {
		super(context, objects);
	}
}
