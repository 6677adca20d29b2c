package com.dradeTor.hxcq;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native game (libcocos2dcpp, not rebuilt): a Robolectric shadow that implements
 * Cocos2dxJniHelper's natives as the game's receiving end. It keeps what the game was handed, and
 * exitApp finishes the activity as the game's exit does. In the same package as the helper, since
 * the progress listener's type is package-private.
 */
@Implements(Cocos2dxJniHelper.class)
public class ShadowCocos2dxJniHelper {
	public static String packageName;
	public static DisplayProgressInterface progressListener;
	public static String loginToken;
	public static String qid;
	public static String authorizationCode;
	public static String userInfo;
	public static String paidProductId;

	@Resetter
	public static void reset() {
		packageName = loginToken = qid = authorizationCode = userInfo = paidProductId = null;
		progressListener = null;
	}

	@Implementation
	protected static void exitApp() {
		((Activity) Cocos2dxActivity.getContext()).finish();
	}

	@Implementation
	protected static void newuserInfo(String info) {
		userInfo = info;
	}

	@Implementation
	protected static void setQid(String id) {
		qid = id;
	}

	@Implementation
	protected static void loginResult(String result) {
		loginToken = result;
	}

	@Implementation
	protected static void setauthorizationCode(String code) {
		authorizationCode = code;
	}

	@Implementation
	protected static void setPackageName(String name) {
		packageName = name;
	}

	@Implementation
	protected static void sdkPaySuccess(String info) {
		paidProductId = info;
	}

	@Implementation
	protected static void Callbacks(DisplayProgressInterface listener) {
		progressListener = listener;
	}
}
