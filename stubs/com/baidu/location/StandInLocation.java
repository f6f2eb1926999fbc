/*
 * Part of the Baidu location stand-in (no class of the real SDK): the one setting that gives the
 * device's position and city to LocationClient and GeoCoder.
 * Java system property "telratia.location" = "lat,lng,城市名"; unset, "39.915,116.404,北京市".
 */
package com.baidu.location;

public final class StandInLocation {

	public static final String PROPERTY = "telratia.location";
	public static final String DEFAULT = "39.915,116.404,北京市";

	private StandInLocation() {
	}

	private static String[] parts() {
		return System.getProperty(PROPERTY, DEFAULT).split(",", 3);
	}

	public static double latitude() {
		return Double.parseDouble(parts()[0].trim());
	}

	public static double longitude() {
		return Double.parseDouble(parts()[1].trim());
	}

	public static String city() {
		return parts()[2].trim();
	}
}
