/*
 * Lays out a fixed array of key labels in a RecyclerView. Each cell is inflated from
 * item_search_key and bound by writing keys[position] into its text view. On click it reports its
 * current position, which the listener can use to index the same array.
 */
package com.cyvalor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalor.app.R;

/**
 * Key grid of the search screen: one cell per key, in the array's order, showing the key's text.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
	private LayoutInflater inflater;
	/**
	 * Kept by reference, and the cell count is its length, so it must be non-null.
	 */
	private String[] keys;
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public SearchAdapter(Context context, String[] keys) {
		this.inflater = LayoutInflater.from(context);
		this.keys = keys;
	}

	@Override
	public int getItemCount() {
		return keys.length;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Unlike the grid adapters, this leaves the cell's focus and padding as the layout sets
		// them.
		return new ViewHolder(inflater.inflate(R.layout.item_search_key, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		holder.tvKey.setText(keys[position]);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// The position is read at click time, so it matches the array even if cells
					// moved since this bind.
					mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
				}
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tvKey;

		ViewHolder(View contentView) {
			super(contentView);
			tvKey = (TextView) contentView.findViewById(R.id.tv_key);
		}
	}
}
