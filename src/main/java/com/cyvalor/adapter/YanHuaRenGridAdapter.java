/*
 * Fills item_grid cells from JSONObject rows. Each cell shows the "yanhuaren" value as its title
 * and hands the "videoMaxImage" string to TvBitmap to load into the icon. Views are inflated only
 * when none is recycled, and their children are cached in a ViewHolder kept as the view's tag.
 */
package com.cyvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalor.app.R;

import java.util.List;

import org.json.JSONObject;

import reco.frame.tv.TvBitmap;

public class YanHuaRenGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Object> fireWorkList;
	private Context context;

	public YanHuaRenGridAdapter(Context context, List<Object> fireWorkList) {
		this.inflater = LayoutInflater.from(context);
		this.fireWorkList = fireWorkList;
		this.context = context;
	}

	public int getCount() {
		return this.fireWorkList.size();
	}

	public Object getItem(int position) {
		return this.fireWorkList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = this.inflater.inflate(R.layout.item_grid, null);
			holder = new ViewHolder();
			warpViews(contentView, holder);
			contentView.setTag(holder);
			contentView.setPadding(5, 5, 5, 5);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Every element must be a JSONObject, or this cast throws ClassCastException.
		initializeViews((JSONObject) getItem(position), holder);
		return contentView;
	}

	private void warpViews(View contentView, ViewHolder holder) {
		holder.tivIcon = (ImageView) contentView.findViewById(R.id.tiv_icon);
		holder.tvTextTitleTxt = (TextView) contentView
				.findViewById(R.id.tv_text_title_txt);
	}

	private void initializeViews(JSONObject object, ViewHolder holder) {
		// optString gives an empty string for a missing key, so both the title and the image
		// address can be empty, and no exception is thrown.
		holder.tvTextTitleTxt.setText(object.optString("yanhuaren"));
		// A new TvBitmap is requested through create for each bound cell, and the image is set
		// again on every bind, because the ImageView may be a recycled one.
		TvBitmap.create(this.context).display(holder.tivIcon,
				object.optString("videoMaxImage"));
	}

	static class ViewHolder {
		private ImageView tivIcon;
		private TextView tvTextTitleTxt;
	}
}
