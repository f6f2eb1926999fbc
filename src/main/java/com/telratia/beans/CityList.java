/*
 * One district entry, an id paired with its name, read-only after parsing.
 */
package com.telratia.beans;

/**
 * 地区（城区）
 */
public class CityList {
	private String region_id;
	private String region_name;

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}
}
