/*
 * Supplies the row content for TreeListViewAdapter: it inflates list_item_tree only for new rows,
 * keeps the row's two TextViews in a ViewHolder stored as the view's tag, and sets the node's mark
 * and name. The indentation by level is added by the base class's getView after this method
 * returns.
 */
package com.cyvalor.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalor.app.R;
import com.cyvalor.model.Node;

import java.util.List;

/**
 * 树形列表: one row per visible node, its name indented by level and a +/- mark where it has
 * children.
 */
public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	public SimpleTreeListViewAdapter(Context context, ListView tree, List<T> datas, int defaultExpandLevel)
			throws IllegalAccessException {
		super(context, tree, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
		// a row is first made.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_tree, parent, false);
			holder = new ViewHolder();
			holder.mIcon = (TextView) convertView.findViewById(R.id.tv_tree_icon);
			holder.mText = (TextView) convertView.findViewById(R.id.tv_tree_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Leaves get an empty mark, closed nodes "+", open nodes "-"; it flips after a click
		// because the base adapter calls notifyDataSetChanged.
		holder.mIcon.setText(node.isLeaf() ? "" : (node.isExpand() ? "-" : "+"));
		holder.mText.setText(node.getName());
		return convertView;
	}

	private static class ViewHolder {
		TextView mIcon;
		TextView mText;
	}
}
