/*
 * Shows a fixed list of photo entries, each a JSONObject, as picture-only cells.
 * onCreateViewHolder inflates item_grid and hides its caption, onBindViewHolder casts the entry at
 * the position and shows its photoImage, and clicks report the cell's current position to the
 * listener. There is no setObjects, so the list given to the constructor is the one shown for the
 * adapter's life.
 */
package com.cyvalor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvalor.app.R;

import java.util.List;

import org.json.JSONObject;

import reco.frame.tv.TvBitmap;

/**
 * Strip of an album's photos: each cell shows only the "photoImage" picture.
 */
public class GridPhotoDetailAdapter extends RecyclerView.Adapter<GridPhotoDetailAdapter.ViewHolder> {
	private LayoutInflater inflater;
	/**
	 * Never replaced after construction, and the adapter offers no method of its own to redraw
	 * after this list changes.
	 */
	private List<Object> objects;
	private Context context;
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public GridPhotoDetailAdapter(Context context, List<Object> objects) {
		this.inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.context = context;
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
		// Photos have no caption.
		contentView.findViewById(R.id.tv_text_title_txt).setVisibility(View.GONE);
		return new ViewHolder(contentView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// The cast assumes the element is a JSONObject; anything else throws ClassCastException
		// here.
		JSONObject object = (JSONObject) objects.get(position);
		TvBitmap.create(context).display(holder.tivIcon, object.optString("photoImage"));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// getLayoutPosition is read at click time rather than using the bound
					// position, so it stays right if cells shifted after this bind.
					mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
				}
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView tivIcon;

		ViewHolder(View contentView) {
			super(contentView);
			tivIcon = (ImageView) contentView.findViewById(R.id.tiv_icon);
		}
	}
}
