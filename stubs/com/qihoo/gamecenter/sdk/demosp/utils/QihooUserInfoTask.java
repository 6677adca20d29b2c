package com.qihoo.gamecenter.sdk.demosp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * Stand-in for the SDK's helper class: fetches the info of the player behind an access token from
 * the sign-in stand-in and hands it to the listener on the main thread.
 */
public class QihooUserInfoTask {
	private boolean mCancelled = false;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey, final QihooUserInfoListener listener) {
		final QihooUserInfo info = new QihooUserInfo();
		String[] player = Matrix.getPlayer(accessToken);
		if (player == null) {
			info.setError("access_token无效，获取用户信息失败");
		} else {
			info.setId(player[0]);
			info.setName(player[1]);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled) {
					listener.onGotUserInfo(info);
				}
			}
		});
	}

	/** Drops an answer still pending. */
	public void doCancel() {
		mCancelled = true;
	}
}
