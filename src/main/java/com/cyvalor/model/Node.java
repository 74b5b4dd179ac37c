/*
 * Holds one tree row's id, parent id, name and attached data, plus a parent link, a child list and
 * an expand flag that TreeListViewAdapter fills in. Level and visibility are not stored but worked
 * out on each call by walking up the parent chain, so they follow any change to an ancestor's
 * expand flag at once.
 */
package com.cyvalor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the category tree: linked to its parent and children by id, open or closed.
 */
public class Node {
	private int id;
	private int pId;
	private String name;
	private List<Data> childrenData;
	private boolean isExpand;
	private Node parent;
	/**
	 * Starts empty, so isLeaf is true until children are added through getChildren.
	 */
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name, List<Data> childrenData) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.childrenData = childrenData;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public List<Data> getChildrenData() {
		return childrenData;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public int getLevel() {
		// Recurses to the root: a root is level 0, its child 1, a grandchild 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/** 根节点总是可见；其余节点在所有上级都展开时可见 */
	public boolean isVisible() {
		return parent == null || (parent.isExpand() && parent.isVisible());
	}
}
