package com.cyvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvalor.app.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Adapter over JSONObject rows; each row shows only the "fenlei" text of its object, and a missing
 * key gives an empty title instead of an exception. Rows added with addItem show their text.
 */
public class ChanPinAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Object> monthList;

	public ChanPinAdapter(Context context, List<Object> monthList) {
		this.inflater = LayoutInflater.from(context);
		this.monthList = monthList;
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
			warpViews(contentView, holder);
			contentView.setTag(holder);
			contentView.setPadding(5, 5, 5, 5);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Runs for new and recycled rows alike, so every bound field must be set here or a reused
		// row keeps the previous row's text.
		initializeViews(getItem(position), holder);
		return contentView;
	}

	private void warpViews(View contentView, ViewHolder holder) {
		holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
	}

	private void initializeViews(Object object, ViewHolder holder) {
		// addItem puts plain String titles beside the JSONObject rows.
		holder.tv_title.setText(object instanceof JSONObject ? ((JSONObject) object).optString("fenlei")
				: String.valueOf(object));
	}

	public void addItem(String item) {
		this.monthList.add(item);
	}

	public void clear() {
		this.monthList.clear();
	}

	/**
	 * Only swaps the backing list; rows change once the list view is told to refresh.
	 */
	public void flush(List<Object> appListNew) {
		this.monthList = appListNew;
	}

	static class ViewHolder {
		TextView tv_title;
	}
}
