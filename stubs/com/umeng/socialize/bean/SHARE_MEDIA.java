/*
 * Stand-in for Umeng sharing's SHARE_MEDIA: the platforms a share is posted to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN_CIRCLE
}
