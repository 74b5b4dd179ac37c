/*
 * Shows a list of JSONObject rows in month_item views, each row's title taken from its "month"
 * key, and one row can be highlighted. getView inflates a row only when no recycled view is given,
 * keeps the title and layout views in a ViewHolder stored as the view's tag, then lets
 * initializeViews fill it. Every element of the list must be a JSONObject, or the cast in getView
 * throws ClassCastException.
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

public class ListItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Object> objects;
	/**
	 * -1 matches no position, since positions start at 0, so no row is highlighted until
	 * setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public ListItemAdapter(Context context, List<Object> objects) {

		this.context = context;
		layoutInflater = LayoutInflater.from(context);

		this.objects = objects;
	}

	/**
	 * This only stores the index, so the caller has to refresh the list before the highlight
	 * moves.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.month_item, null);
			viewHolder = new ViewHolder();
			initializeWrapperView(convertView, viewHolder);
			convertView.setTag(viewHolder);
			convertView.setPadding(5, 5, 5, 5);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A missing "month" key gives an empty title through optString, not an exception.
		initializeViews((JSONObject) getItem(position), convertView, position);
		return convertView;
	}

	private void initializeViews(JSONObject object, View convertView, int position) {

		// The holder is read back from the tag, so getView must call setTag before calling this
		// method.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.tvTitle.setText(object.optString("month"));

		if (selectedPosition == position) {
			viewHolder.layout.setBackground(context.getResources()
					.getDrawable(R.drawable.listselectorbg));
		} else {
			// Recycled views keep their old background, so a row that was highlighted before has
			// to be cleared here, or two rows would look selected.
			viewHolder.layout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}

	}

	private void initializeWrapperView(View convertView, ViewHolder holder) {

		holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		holder.layout = (LinearLayout) convertView.findViewById(R.id.layout01);

	}

	protected class ViewHolder {
		private TextView tvTitle;
		private LinearLayout layout;

	}

}
