package com.cyvalor.model;

import java.util.List;

/**
 * One category of the product/shop tree: its id, its parent's id (0 for the root), its name and
 * its products. SimpleTreeListViewAdapter reads these fields by name.
 */
public class ChanPinZhongXin {
	private int id;
	private int pid;
	private String name;
	private List<Data> data;

	public ChanPinZhongXin(int id, int pid, String name, List<Data> data) {
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.data = data;
	}
}
