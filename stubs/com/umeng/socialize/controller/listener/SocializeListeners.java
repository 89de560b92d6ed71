/*
 * Stand-in for Umeng sharing's SocializeListeners; member names are the scrambled ones the app
 * implements (a() = post started, a(platform, status, entity) = post done, 200 = success).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {

		void a();

		void a(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}
