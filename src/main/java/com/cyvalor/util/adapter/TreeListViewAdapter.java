/*
 * Built once from a list of items of any type: reflection reads their fields named id, pid, name
 * and data into Nodes, each node gets as children the nodes whose pid equals its id, and the nodes
 * are laid out depth-first from the roots. mAllNodes keeps that full order, and mVisibleNodes is
 * rebuilt from it after each expand or collapse. Subclasses supply only the row content through
 * getConvertView; getView adds 30 pixels of left padding per level.
 */
package com.cyvalor.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cyvalor.model.Data;
import com.cyvalor.model.Node;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器: turns the items' id, pid, name and data fields into Nodes in tree order and
 * lists the visible ones. A click on a row opens or closes a node with children and is passed to
 * the listener.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<Node> mAllNodes;
	protected List<Node> mVisibleNodes;
	private OnTreeNodeClickListener mListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public void setOnTreeNodeClickLitener(OnTreeNodeClickListener mListener) {
		this.mListener = mListener;
	}

	public TreeListViewAdapter(Context context, ListView tree, List<T> datas, int defaultExpandLevel)
			throws IllegalAccessException {
		mInflater = LayoutInflater.from(context);
		// mAllNodes must be set before getVisibleNodes, which reads it.
		mAllNodes = getSortedNodes(datas, defaultExpandLevel);
		mVisibleNodes = getVisibleNodes();
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts visible rows only, so it indexes mVisibleNodes, not mAllNodes.
				Node node = mVisibleNodes.get(position);
				if (!node.isLeaf()) {
					node.setExpand(!node.isExpand());
					// Visibility follows from each node's ancestors, so rebuilding the list shows
					// or hides a whole subtree at once.
					mVisibleNodes = getVisibleNodes();
					notifyDataSetChanged();
				}
				if (mListener != null) {
					mListener.onClick(node, position);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			// Fields an item lacks keep these defaults: id and pid 0, name and data null.
			int id = 0, pid = 0;
			String name = null;
			List<Data> data = null;
			// getDeclaredFields returns only fields declared on the item's own class, not
			// inherited ones; setAccessible lets private fields be read.
			for (Field field : t.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				if ("id".equals(field.getName())) {
					id = field.getInt(t);
				} else if ("pid".equals(field.getName())) {
					pid = field.getInt(t);
				} else if ("name".equals(field.getName())) {
					name = (String) field.get(t);
				} else if ("data".equals(field.getName())) {
					data = (List<Data>) field.get(t);
				}
			}
			nodes.add(new Node(id, pid, name, data));
		}
		// Compares every pair, so n items take n * n checks; a node whose pid matches no id gets
		// no parent and is treated as a root.
		for (Node n : nodes) {
			for (Node m : nodes) {
				if (m.getpId() == n.getId()) {
					n.getChildren().add(m);
					m.setParent(n);
				}
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.getParent() == null) {
				// Only roots start a walk, and addNode puts each child right after its parent,
				// which gives depth-first order.
				addNode(result, n, defaultExpandLevel);
			}
		}
		return result;
	}

	private void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		// getLevel depends on the parent links set above. With defaultExpandLevel 1, roots (level
		// 0) start open and every deeper node closed; 0 starts every node closed.
		node.setExpand(node.getLevel() < defaultExpandLevel);
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	private List<Node> getVisibleNodes() {
		List<Node> result = new ArrayList<Node>();
		for (Node node : mAllNodes) {
			if (node.isVisible()) {
				result.add(node);
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mVisibleNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// Padding is set on every bind, so a recycled row from another level gets the right
		// indent; level 2 gives 60 pixels.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
