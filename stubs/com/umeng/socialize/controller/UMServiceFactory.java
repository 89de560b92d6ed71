/*
 * Stand-in for Umeng sharing's UMServiceFactory; member names are the scrambled ones the app calls
 * (a = get the service for a descriptor).
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService a(String descriptor, RequestType type) {
		return new UMSocialService(descriptor, type);
	}
}
