package com.cyvalor.adapter;

import android.content.Context;

import java.util.List;

/**
 * Grid of companies or outlets: each cell shows "cName" and the "cImage" picture, as GridQiYeAdapter does.
 */
public class QiYeGridAdapter extends GridQiYeAdapter {

	public QiYeGridAdapter(Context context, List<Object> objects) {
		super(context, objects);
	}
}
