package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game-center SDK, a sign-in and billing service that is not rebuilt here. Each
 * request opens the SDK screen and is answered on the main thread as that screen answers: it signs
 * in players of its own under fresh access tokens, bills unpaid unless a test has set the next
 * payment paid, registers real names and tells the anti-addiction status of the players it signed in.
 */
public class Matrix {
	private static Activity sActivity;
	// access token -> {player id, player name}
	private static final Map<String, String[]> sPlayers = new HashMap<String, String[]>();
	private static final Set<String> sRegistered = new HashSet<String>();
	private static boolean sNextPaymentPaid = false;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static void destroy(Context context) {
		sActivity = null;
	}

	/** The activity that init kept, or null. */
	public static Activity getActivity() {
		return sActivity;
	}

	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("app_key");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Billing answers unpaid; only a test's own call sets the next payment paid. */
	public static void setNextPaymentPaid(boolean paid) {
		sNextPaymentPaid = paid;
	}

	/** The player signed in under a token that this stand-in issued, {id, name}, or null. */
	public static String[] getPlayer(String accessToken) {
		return sPlayers.get(accessToken);
	}

	public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
		context.startActivity(intent);
		final String answer;
		try {
			answer = answer(intent);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (answer != null && callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onFinished(answer);
				}
			});
		}
	}

	private static String answer(Intent intent) throws JSONException {
		JSONObject json = new JSONObject();
		String[] player = sPlayers.get(intent.getStringExtra("access_token"));
		switch (intent.getIntExtra("function_code", 0)) {
		case 257: // login
		case 258: // switch account
			String token = UUID.randomUUID().toString().replace("-", "");
			int n = sPlayers.size() + 1;
			sPlayers.put(token, new String[] {String.valueOf(100000000 + n), "玩家" + n});
			return json.put("errno", 0).put("data", new JSONObject().put("access_token", token)).toString();
		case 1025: // pay
			if (player == null) {
				return json.put("error_code", 4010201).put("error_msg", "access_token无效").toString();
			}
			boolean paid = sNextPaymentPaid;
			sNextPaymentPaid = false;
			return json.put("error_code", paid ? 0 : -1).put("error_msg", paid ? "支付成功" : "未支付").toString();
		case 2050: // quit
			return json.put("which", 2).put("label", "退出游戏").toString();
		case 514: // real-name registration
			sRegistered.add(intent.getStringExtra("qihoo_user_id"));
			return json.put("error_code", 0).put("error_msg", "实名注册成功").toString();
		case 515: // anti-addiction query
			if (player == null) {
				return json.put("error_code", 4010201).put("error_msg", "access_token无效").toString();
			}
			return json.put("error_code", 0).put("status", sRegistered.contains(player[0]) ? 2 : 0).toString();
		default: // 513 the forum: the screen stays open and gives no answer
			return null;
		}
	}
}
