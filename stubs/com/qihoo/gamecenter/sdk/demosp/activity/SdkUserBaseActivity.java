package com.qihoo.gamecenter.sdk.demosp.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dradeTor.hxcq.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoListener;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's helper base class: the forum, real-name registration and the
 * anti-addiction query for a signed-in player. A subclass made with new is never attached, so
 * these reach the SDK through the activity that Matrix.init kept.
 */
public abstract class SdkUserBaseActivity extends Activity implements QihooUserInfoListener {
	protected String mAccessToken;
	protected boolean isQTValid;

	protected void doSdkBBS(QihooUserInfo usrInfo, boolean isLandScape) {
		if (isLoggedIn(usrInfo)) {
			Matrix.invokeActivity(Matrix.getActivity(), sdkIntent(isLandScape, 513, usrInfo), null);
		}
	}

	protected void doSdkRealNameRegister(QihooUserInfo usrInfo, boolean isLandScape) {
		if (isLoggedIn(usrInfo)) {
			Matrix.invokeActivity(Matrix.getActivity(), sdkIntent(isLandScape, 514, usrInfo),
					new IDispatcherCallback() {
						@Override
						public void onFinished(String data) {
							Toast.makeText(Matrix.getActivity(), data, Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	protected void doSdkAntiAddictionQuery(String accessToken, QihooUserInfo usrInfo) {
		if (isLoggedIn(usrInfo)) {
			Intent intent = sdkIntent(false, 515, usrInfo);
			intent.putExtra("access_token", accessToken);
			Matrix.invokeActivity(Matrix.getActivity(), intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					int text = R.string.anti_addiction_query_exception;
					try {
						JSONObject json = new JSONObject(data);
						if (json.optInt("error_code", -1) == 0) {
							int status = json.getInt("status");
							text = status == 2 ? R.string.anti_addiction_query_result_2
									: status == 1 ? R.string.anti_addiction_query_result_1
									: R.string.anti_addiction_query_result_0;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Toast.makeText(Matrix.getActivity(), text, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private boolean isLoggedIn(QihooUserInfo usrInfo) {
		if (usrInfo == null) {
			Toast.makeText(Matrix.getActivity(), R.string.unlogin, Toast.LENGTH_SHORT).show();
		}
		return usrInfo != null;
	}

	private Intent sdkIntent(boolean isLandScape, int functionCode, QihooUserInfo usrInfo) {
		Intent intent = new Intent(Matrix.getActivity(), ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", functionCode);
		intent.putExtra("qihoo_user_id", usrInfo.getId());
		return intent;
	}
}
