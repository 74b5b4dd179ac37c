/*
 * Lists JSONObject rows in month_item views, titled by each row's "uname" value, with one row that
 * can be highlighted through setSelectedPosition. getView builds a ViewHolder only for a freshly
 * inflated view and stores it as the tag, and initializeViews reads it back from the tag. Elements
 * that are not JSONObjects make the cast in getView throw.
 */
package com.cyvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalor.app.R;

import java.util.List;

import org.json.JSONObject;

public class SheYinShiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Object> monthList;
	/**
	 * With -1 no row is highlighted, because no list position is negative.
	 */
	private int selectedPosition = -1;
	private Context context;
	public SheYinShiAdapter(Context context, List<Object> monthList) {
		this.inflater = LayoutInflater.from(context);
		this.monthList = monthList;
		this.context = context;
	}
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	public int getCount() {
		return this.monthList.size();
	}

	public Object getItem(int position) {
		return this.monthList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = this.inflater.inflate(R.layout.month_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
			holder.layout = (LinearLayout) contentView.findViewById(R.id.layout01);
			contentView.setTag(holder);
			contentView.setPadding(5, 5, 5, 5);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// The holder from the branch above is not passed on; initializeViews gets it again from
		// the tag set above.
		initializeViews((JSONObject) getItem(position), contentView, position);
		return contentView;
	}

	private void initializeViews(JSONObject object, View contentView, int position) {
		ViewHolder holder = (ViewHolder) contentView.getTag();
		holder.tvTitle.setText(object.optString("uname"));
		// Both branches set the background, because a recycled view may still carry the highlight
		// from an earlier row.
		if (selectedPosition == position) {
			holder.layout.setBackground(context.getResources()
					.getDrawable(R.drawable.listselectorbg));
		} else {
			holder.layout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
	}

	static class ViewHolder {
		private TextView tvTitle;
		private LinearLayout layout;
	}
}
