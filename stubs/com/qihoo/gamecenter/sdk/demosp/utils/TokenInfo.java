package com.qihoo.gamecenter.sdk.demosp.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the SDK's helper class: an access token. */
public class TokenInfo {
	private String mAccessToken;

	public String getAccessToken() { return mAccessToken; }
	public void setAccessToken(String accessToken) { mAccessToken = accessToken; }

	public boolean isValid() {
		return !TextUtils.isEmpty(mAccessToken);
	}

	/** The token in {"access_token":…}, or null for data that is not a token's JSON. */
	public static TokenInfo parseJson(String json) {
		try {
			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.setAccessToken(new JSONObject(json).getString("access_token"));
			return tokenInfo;
		} catch (JSONException e) {
			return null;
		}
	}
}
