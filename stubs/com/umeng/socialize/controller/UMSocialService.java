/*
 * Stand-in for Umeng sharing's UMSocialService: keeps what is to be shared and answers a post with the
 * listener's start callback, then completion with status 200. Member names are the scrambled ones the
 * app calls: a() the platform config, d(url) the link, a(text/image/content) the content, b(...) post.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

	private final SocializeEntity entity;
	private final Config config = new Config();

	UMSocialService(String descriptor, RequestType type) {
		entity = new SocializeEntity(descriptor, type);
	}

	public Config a() {
		return config;
	}

	public void d(String targetUrl) {
		entity.targetUrl = targetUrl;
	}

	public void a(String text) {
		entity.text = text;
	}

	public void a(UMImage image) {
		entity.image = image;
	}

	public void a(CircleShareContent content) {
		entity.circleContent = content;
	}

	public void b(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.a();
		listener.a(platform, 200, entity);
	}

	/** Platform settings of the service. */
	public static class Config {

		private String weChatAppId;
		private String weChatUrl;

		/** Registers the WeChat platform with its app id and link. */
		public void b(Context context, String appId, String url) {
			weChatAppId = appId;
			weChatUrl = url;
		}

		/** The single sign-on handler waiting for requestCode; the stand-in signs on nowhere, so none. */
		public UMSsoHandler a(int requestCode) {
			return null;
		}
	}
}
