/*
 * Plain value holder for a city name and three integer codes, all supplied together by the
 * constructor and each replaceable through its own setter.
 */
package com.cyvalor.model;

public class City {
	private String name;
	private int    province_code;
	private int    code;
	private int    unique_code;
	
	public City( String name,int province_code ,int code,int unique_code)
	{
		this.name          = name;
		this.province_code = province_code;
		this.code          = code;
		this.unique_code   = unique_code;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getProvince_code() {
		return province_code;
	}
	public void setProvince_code(int province_code) {
		this.province_code = province_code;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getUnique_code() {
		return unique_code;
	}
	public void setUnique_code(int unique_code) {
		this.unique_code = unique_code;
	}
	
	/**
	 * Returns only the name, so any display that prints the object shows the name alone; a null
	 * name yields null here.
	 */
	public String toString()
	{
		return this.name ;
	}
	
	
	
}
