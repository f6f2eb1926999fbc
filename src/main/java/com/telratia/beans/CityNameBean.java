/*
 * Read-only single field; city is null when the lookup reply lacks it.
 */
package com.telratia.beans;

/**
 * The IP-to-city lookup reply: the city the device's address belongs to.
 */
public class CityNameBean {
	private String city;

	public String getCity() {
		return city;
	}
}
