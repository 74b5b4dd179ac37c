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
 * Notice list: each row shows "title", "content" and "time"; an unread notice (state "0") has
 * "[未读]" before its title.
 */
public class ItemListAdapterTwo extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Object> noticeList;

	public ItemListAdapterTwo(Context context, List<Object> noticeList) {
		this.inflater = LayoutInflater.from(context);
		this.noticeList = noticeList;
	}

	public int getCount() {
		return this.noticeList.size();
	}

	public Object getItem(int position) {
		return this.noticeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = this.inflater.inflate(R.layout.item_notice, null);
			holder = new ViewHolder();
			warpViews(contentView, holder);
			contentView.setTag(holder);
			contentView.setPadding(5, 5, 5, 5);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Runs for recycled rows too, so the title is rebuilt each time and a read notice loses the
		// mark a reused row had.
		initializeViews((JSONObject) getItem(position), holder);
		return contentView;
	}

	private void warpViews(View contentView, ViewHolder holder) {
		holder.tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		holder.tvContent = (TextView) contentView.findViewById(R.id.tv_content);
		holder.tvTime = (TextView) contentView.findViewById(R.id.tv_time);
	}

	private void initializeViews(JSONObject object, ViewHolder holder) {
		String title = object.optString("title");
		if (object.optString("state").equals("0")) {
			title = "[未读]" + title;
		}
		holder.tvTitle.setText(title);
		holder.tvContent.setText(object.optString("content"));
		holder.tvTime.setText(object.optString("time"));
	}

	static class ViewHolder {
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvTime;
	}
}
