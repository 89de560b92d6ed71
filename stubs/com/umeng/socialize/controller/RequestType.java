/*
 * Stand-in for Umeng sharing's RequestType: the kind of service UMServiceFactory hands out.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
