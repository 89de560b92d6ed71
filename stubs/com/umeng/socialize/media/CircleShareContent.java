/*
 * Stand-in for Umeng sharing's CircleShareContent (WeChat Moments); member names are the scrambled
 * ones the app calls (e = text, a = image).
 */
package com.umeng.socialize.media;

public class CircleShareContent {

	public String text;
	public UMImage image;

	public void e(String text) {
		this.text = text;
	}

	public void a(UMImage image) {
		this.image = image;
	}
}
