/*
 * Single-field mapping; region_id stays null if the key is absent.
 */
package com.telratia.beans;

/**
 * content.region_info of action=region (is_name=1): the id of a city looked up by its name.
 */
public class CityIdBean {
	private String region_id;

	public String getRegion_id() {
		return region_id;
	}
}
