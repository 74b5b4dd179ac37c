/*
 * Builds the top level of a tree from a server JSON object: a list of child TreeNode entries, a
 * tpname label, and a list of Data records. Child nodes parse themselves recursively, so one
 * constructor call turns the whole nested JSON into objects.
 */
package com.cyvalor.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseChanPinZhongXin {

	private ArrayList<TreeNode>  node;
	private String               tpname;
	private ArrayList<Data>      data;
	
	
	
	/**
	 * Leaves node, tpname and data null, so the getters return null until the setters run.
	 */
	public ParseChanPinZhongXin()
	{
		
	}
	
	public ParseChanPinZhongXin(JSONObject joTemp)
	{
		//实例化node节点下的内容
		this.node = new ArrayList<TreeNode>();
		
		// The node key may hold either an array or a single object; the array form is tried first,
		// and a lone object becomes a one-element list, so a JSON-built instance has a list either
		// way.
		JSONArray  joNodeTree = joTemp.optJSONArray("node");
		if( joNodeTree != null )
		{
			int joNodeTreeLen = joNodeTree.length();
			for(int i=0;i < joNodeTreeLen ;i++)
			{
				JSONObject joNodeTreeTemp = joNodeTree.optJSONObject(i);
				// Array entries that are not JSON objects are skipped, so an array like [{...}, 5]
				// yields one child.
				if( joNodeTreeTemp != null )
				{
					TreeNode temp = new  TreeNode(joNodeTreeTemp);
					this.node.add(temp);
				}
			}
		}else
		{
			JSONObject joNodeTreeTemp = joTemp.optJSONObject("node");
			if( joNodeTreeTemp != null )
			{
				TreeNode temp = new TreeNode(joNodeTreeTemp);
				this.node.add(temp);
			}
		}
		
		this.tpname = joTemp.optString("tpname");
		
		
		
		this.data = new ArrayList<Data>();
		JSONArray  joDataTree = joTemp.optJSONArray("data");
		if( joDataTree != null )
		{
			int joDataTreeLength = joDataTree.length();
			for(int i=0;i < joDataTreeLength ;i++)
			{
				JSONObject joDataTreeTemp = joDataTree.optJSONObject(i);
				if( joDataTreeTemp != null )
				{
					Data  temp = new Data(joDataTreeTemp);
					this.data.add(temp);
				}
			}
		}else
		{
			JSONObject joDataTreeTemp = joTemp.optJSONObject("data");
			if( joDataTreeTemp != null )
			{
				Data temp = new Data(joDataTreeTemp);
				this.data.add(temp);
			}
		}
	}
	
	
	public ArrayList<TreeNode> getNode() {
		return node;
	}
	public void setNode(ArrayList<TreeNode> node) {
		this.node = node;
	}
	public String getTpname() {
		return tpname;
	}
	public void setTpname(String tpname) {
		this.tpname = tpname;
	}
	public ArrayList<Data> getData() {
		return data;
	}
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}
	
	
	
}
