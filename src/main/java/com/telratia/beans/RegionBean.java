/*
 * One business district: an id and a name, read-only after parsing.
 */
package com.telratia.beans;

/**
 * 商圈
 */
public class RegionBean {
	private String region_id;
	private String region_name;

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}
}
