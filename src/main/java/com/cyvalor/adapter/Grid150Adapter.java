package com.cyvalor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalor.app.R;
import com.cyvalor.model.PFile;

import java.util.List;

import reco.frame.tv.TvBitmap;

/**
 * One row of videos: each cell shows "videoName" and the "videoImage" picture.
 */
public class Grid150Adapter extends RecyclerView.Adapter<Grid150Adapter.ViewHolder> {
	private LayoutInflater inflater;
	private List<PFile> fileList;
	private Context context;
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public Grid150Adapter(Context context, List<PFile> fileList) {
		this.inflater = LayoutInflater.from(context);
		this.fileList = fileList;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return fileList.size();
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
		PFile pFile = fileList.get(position);
		holder.tvTextTitleTxt.setText(pFile.getVideoName());
		TvBitmap.create(context).display(holder.tivIcon, pFile.getVideoImage());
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
