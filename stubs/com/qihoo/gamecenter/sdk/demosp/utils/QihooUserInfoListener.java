package com.qihoo.gamecenter.sdk.demosp.utils;

/** Stand-in for the SDK's helper interface: receives a player's info. */
public interface QihooUserInfoListener {
	void onGotUserInfo(QihooUserInfo userInfo);
}
