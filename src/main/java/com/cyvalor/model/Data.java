/*
 * Record of one item parsed from a server JSON object, with every field kept as a string,
 * including ones that look numeric. The JSON constructor fills all fourteen fields from keys of
 * the same name, and the no-argument constructor leaves them all null for filling through setters.
 * The tree-parsing classes in this package create one instance for each object in a data entry.
 */
package com.cyvalor.model;

import org.json.JSONObject;

public class Data {
	private String id;
	private String videoImage  ;
	private String vip  ;
	private String money  ;
	private String mima  ;
	

	private String  videoInfo;

	private String  shenqing;

	private String  fendianID;

	private String  zongdianID;

	private String  lixian;

	private String  videoFile;

	private String  shoucang;

	private String  videoName;

	private String  tuijian;
	
	public Data(){}
	
	
	/**
	 * Uses optString throughout, so a missing key gives an empty string rather than an exception,
	 * and a non-string value is stored as its text: a JSON number 12.5 under money becomes "12.5".
	 */
	public Data(JSONObject joTemp)
	{
		this.id = joTemp.optString("id");
		this.videoImage = joTemp.optString("videoImage");
		this.vip = joTemp.optString("vip");
		this.money = joTemp.optString("money");
		this.mima = joTemp.optString("mima");
		this.videoInfo = joTemp.optString("videoInfo");
		this.shenqing = joTemp.optString("shenqing");
		this.fendianID = joTemp.optString("fendianID");
		this.zongdianID = joTemp.optString("zongdianID");
		this.lixian = joTemp.optString("lixian");
		this.videoFile = joTemp.optString("videoFile");
		this.shoucang = joTemp.optString("shoucang");
		this.videoName = joTemp.optString("videoName");
		this.tuijian = joTemp.optString("tuijian");
	}
	
	/**
	 * The id stays a string here, unlike the int id of PFile, so values pass between the two only
	 * through a conversion.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getVideoImage() {
		return videoImage;
	}



	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}



	public String getVip() {
		return vip;
	}



	public void setVip(String vip) {
		this.vip = vip;
	}



	public String getMoney() {
		return money;
	}



	/**
	 * Money is text, so any arithmetic needs it parsed first; an absent key leaves an empty
	 * string, which does not parse as a number.
	 */
	public void setMoney(String money) {
		this.money = money;
	}



	public String getMima() {
		return mima;
	}



	public void setMima(String mima) {
		this.mima = mima;
	}



	public String getVideoInfo() {
		return videoInfo;
	}



	public void setVideoInfo(String videoInfo) {
		this.videoInfo = videoInfo;
	}



	public String getShenqing() {
		return shenqing;
	}



	public void setShenqing(String shenqing) {
		this.shenqing = shenqing;
	}



	public String getFendianID() {
		return fendianID;
	}



	public void setFendianID(String fendianID) {
		this.fendianID = fendianID;
	}



	public String getZongdianID() {
		return zongdianID;
	}



	public void setZongdianID(String zongdianID) {
		this.zongdianID = zongdianID;
	}



	public String getLixian() {
		return lixian;
	}



	public void setLixian(String lixian) {
		this.lixian = lixian;
	}



	public String getVideoFile() {
		return videoFile;
	}



	public void setVideoFile(String videoFile) {
		this.videoFile = videoFile;
	}



	public String getShoucang() {
		return shoucang;
	}



	public void setShoucang(String shoucang) {
		this.shoucang = shoucang;
	}



	public String getVideoName() {
		return videoName;
	}



	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}



	public String getTuijian() {
		return tuijian;
	}



	public void setTuijian(String tuijian) {
		this.tuijian = tuijian;
	}

	
	
	
	
}
