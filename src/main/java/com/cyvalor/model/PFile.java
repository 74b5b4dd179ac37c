/*
 * Mutable record of a file item whose fields are public and also reachable through getters and
 * setters, so either route reads and writes the same value. Most fields mirror those of Data, but
 * id is an int, and offlinePath and videoMaxImage exist only here. With no constructor declared, a
 * new instance starts with id 0 and every string null.
 */
package com.cyvalor.model;

public class PFile {
	public int id;
	public String videoImage ;
	public String vip    ;
	public String money   ;
	public String videoInfo ;
	public String tuijian ;
	public String fendianID ;
	public String zongdianID ;
	public String lixian ;
	public String videoFile ;
	public String shoucang ;
	public String videoName ;
	/**
	 * Has no counterpart in the JSON-built Data records, so it stays null until something sets it.
	 */
	public String offlinePath;
	public String videoMaxImage;	
	
	
	/**
	 * Returns 0 for an instance whose id was never set, which cannot be told apart from a real id
	 * of 0.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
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
	public void setMoney(String money) {
		this.money = money;
	}
	public String getVideoInfo() {
		return videoInfo;
	}
	public void setVideoInfo(String videoInfo) {
		this.videoInfo = videoInfo;
	}
	public String getTuijian() {
		return tuijian;
	}
	public void setTuijian(String tuijian) {
		this.tuijian = tuijian;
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
	public String getOfflinePath() {
		return offlinePath;
	}
	public void setOfflinePath(String offlinePath) {
		this.offlinePath = offlinePath;
	}	
	
	public String getVideoMaxImage() {
		return videoMaxImage;
	}
	public void setVideoMaxImage(String videoMaxImage) {
		this.videoMaxImage = videoMaxImage;
	}

}
