/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.controller.UMServiceFactory (the SDK is not
 * served).
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	/**
	 * The descriptor is ignored here.
	 */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
