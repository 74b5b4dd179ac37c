/*
 * Builds the province list from two raw JSON resources. The province array is walked once, and for
 * each province the whole city array is scanned for entries whose province_code equals that
 * province's code. Provinces keep their resource order, and each province's cities keep theirs. A
 * JSON or read error is only logged, and the list keeps the provinces finished before it.
 */
package com.cyvalor.util;

import android.content.Context;

import com.cyvalor.model.City;
import com.cyvalor.model.Province;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市数据: reads the provinces ([{name, code}]) and cities ([{name, province_code, code,
 * unique_code}]) from two raw JSON resources and puts each city under its province.
 */
public class ProvinceParse {

	private List<Province> provinces = new ArrayList<Province>();

	public static ProvinceParse build(Context context, int provinceRawId, int citiesRawId) {
		ProvinceParse parse = new ProvinceParse();
		try {
			JSONArray jaProvince = new JSONArray(read(context, provinceRawId));
			JSONArray jaCities = new JSONArray(read(context, citiesRawId));
			for (int i = 0; i < jaProvince.length(); i++) {
				JSONObject joProvince = jaProvince.getJSONObject(i);
				// Matching is by integer code, so a city whose province_code matches no province
				// is never listed.
				int code = joProvince.getInt("code");
				List<City> cities = new ArrayList<City>();
				for (int j = 0; j < jaCities.length(); j++) {
					JSONObject joCity = jaCities.getJSONObject(j);
					// The city scan repeats for each province, so the work grows as provinces
					// times cities.
					if (joCity.getInt("province_code") == code) {
						cities.add(new City(joCity.getString("name"), code, joCity.getInt("code"),
								joCity.getInt("unique_code")));
					}
				}
				parse.provinces.add(new Province(joProvince.getString("name"), cities));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parse;
	}

	/**
	 * Reads the whole resource into memory and decodes it as UTF-8; finally closes the stream even
	 * when reading throws.
	 */
	private static String read(Context context, int rawId) throws IOException {
		InputStream in = context.getResources().openRawResource(rawId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public List<Province> getProvinces() {
		return provinces;
	}
}
