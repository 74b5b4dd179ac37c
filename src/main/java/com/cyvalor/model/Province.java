/*
 * Pairs a province name with its cities; toString returns the name, so a plain ArrayAdapter of
 * Province objects shows province names.
 */
package com.cyvalor.model;

import java.util.List;

public class Province {
	private String name;
	private List<City> cities;

	public Province(String name, List<City> cities) {
		this.name = name;
		this.cities = cities;
	}

	public String getName() {
		return name;
	}

	public List<City> getCities() {
		return cities;
	}

	public String toString() {
		return this.name;
	}
}
