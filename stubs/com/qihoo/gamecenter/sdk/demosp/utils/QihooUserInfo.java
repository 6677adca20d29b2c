package com.qihoo.gamecenter.sdk.demosp.utils;

import android.text.TextUtils;

/** Stand-in for the SDK's helper class: a player's info, or the error that came instead. */
public class QihooUserInfo {
	private String id;
	private String name;
	private String avatar;
	private String sex;
	private String area;
	private String nick;
	private String error;

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public void setSex(String sex) { this.sex = sex; }
	public void setArea(String area) { this.area = area; }
	public void setNick(String nick) { this.nick = nick; }
	public String getError() { return error; }
	public void setError(String error) { this.error = error; }
}
