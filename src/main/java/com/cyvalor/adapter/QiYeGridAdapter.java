package com.cyvalor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalor.app.R;

import java.util.List;

import org.json.JSONObject;

import reco.frame.tv.TvBitmap;

/**
 * Grid of companies or outlets: each cell shows "cName" and the "cImage" picture.
 */
public class QiYeGridAdapter extends RecyclerView.Adapter<QiYeGridAdapter.ViewHolder> {
	private LayoutInflater inflater;
	private List<Object> objects;
	private Context context;
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public QiYeGridAdapter(Context context, List<Object> objects) {
		this.inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.context = context;
	}

	/**
	 * Swaps the list and redraws the grid.
	 */
	public void setObjects(List<Object> objects) {
		this.objects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return objects.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View contentView = inflater.inflate(R.layout.item_grid, parent, false);
		contentView.setFocusable(true);
		contentView.setPadding(5, 5, 5, 5);
		return new ViewHolder(contentView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		JSONObject object = (JSONObject) objects.get(position);
		holder.tvTextTitleTxt.setText(object.optString("cName"));
		TvBitmap.create(context).display(holder.tivIcon, object.optString("cImage"));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
				}
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView tivIcon;
		private TextView tvTextTitleTxt;

		ViewHolder(View contentView) {
			super(contentView);
			tivIcon = (ImageView) contentView.findViewById(R.id.tiv_icon);
			tvTextTitleTxt = (TextView) contentView.findViewById(R.id.tv_text_title_txt);
		}
	}
}
