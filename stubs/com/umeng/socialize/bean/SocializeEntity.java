/*
 * Stand-in for Umeng sharing's SocializeEntity: what one UMSocialService is to share (descriptor,
 * text, link, image, Moments content).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;

public class SocializeEntity {

	public final String descriptor;
	public final RequestType type;
	public String text;
	public String targetUrl;
	public UMImage image;
	public CircleShareContent circleContent;

	public SocializeEntity(String descriptor, RequestType type) {
		this.descriptor = descriptor;
		this.type = type;
	}
}
