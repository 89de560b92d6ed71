/*
 * Stand-in for Umeng sharing's UMSsoHandler; member name is the scrambled one the app calls
 * (a = hand on an activity result).
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void a(int requestCode, int resultCode, Intent data) {
	}
}
