/*
 * Connects the game's native layer to the 360 game SDK. Login, account switching, payment, the
 * quit dialog and user-center pages each build a Bundle, wrap it in an Intent for
 * ContainerActivity and pass it to Matrix.invokeActivity with a callback. The login callbacks
 * parse the access token from the returned JSON, store it and pass it to Cocos2dxJniHelper; that
 * token and the stored user info later feed the payment request. Payment results, token errors and
 * the quit choice come back as JSON strings and become toasts and Cocos2dxJniHelper calls. The
 * static isAccessTokenValid flag and mQihooUserInfo are shared by every path, so getInstance must
 * supply a Context before any SDK call.
 */
package com.dradeTor.hxcq;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.demosp.activity.SdkUserBaseActivity;
import com.qihoo.gamecenter.sdk.demosp.payment.QihooPayInfo;
import com.qihoo.gamecenter.sdk.demosp.utils.ProgressUtil;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoListener;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoTask;
import com.qihoo.gamecenter.sdk.demosp.utils.TokenInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 360账号登录/注销, 支付相关
 */
public class SDKTools extends SdkUserBaseActivity{

	// 日志Tag
	private static final String TAG = "yhh";
	/**
	 * Static, so it is shared by every instance. It is set by setQihooUserInfo and onGotUserInfo,
	 * cleared to null on each successful login or account switch, and read by the BBS, real-name,
	 * anti-addiction and payment requests.
	 */
	private static QihooUserInfo mQihooUserInfo;
	private static String sta;
	private String stb;
	public String getAppKey() {
		stb = sta;
		return Matrix.getAppKey(mContext);
	}
	/**
	 * Lets callers supply the user info directly, with avatar and nick set to empty strings. A
	 * later login callback clears mQihooUserInfo, so after login this must be called again for
	 * payments to carry a user id and name.
	 */
	public static void setQihooUserInfo(String uId, String uName, String uSex, String uArea){
		QihooUserInfo userinfo = new QihooUserInfo();
		userinfo.setArea(uArea);
		userinfo.setAvatar("");
		userinfo.setId(uId);
		userinfo.setName(uName);
		userinfo.setNick("");
		userinfo.setSex(uSex);
		mQihooUserInfo=userinfo;
	}

	// 上下文对象
	private Context mContext = null;
	// 调用360SDK
	public String sdkLogin(boolean isLandScape) {
		// Returns mAccessToken as it stands when invokeActivity returns; the token from this login
		// is set only inside onFinished and reaches the native side through
		// Cocos2dxJniHelper.loginResult.
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape); // 横屏参数
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code", 257);
		bundle.putBoolean("show_autologin_switch", true);
		bundle.putBoolean("hide_wellcom", true);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(mContext, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// isCancelLogin returns true when errno is -1 or absent, which skips everything
				// below. Data that is not JSON counts as not cancelled, so it reaches the token
				// parse and ends in the failure toast.
				if (!isCancelLogin(data)) {
					Toast.makeText(mContext, "登录成功,点击开始游戏!", Toast.LENGTH_SHORT).show();
					// The old user info is dropped; until it is set again, getQihooPay passes a
					// null user id and user name.
					mQihooUserInfo = null;
					mAccessToken=parseAccessTokenFromLoginResult(data);
					// A fresh TokenInfo that holds only the access token; getQihooPay reads the
					// token from it when it builds a payment.
					mTokenInfo = new TokenInfo();
					mTokenInfo.setAccessToken(mAccessToken);
					if (!TextUtils.isEmpty(mAccessToken)) {
						Cocos2dxJniHelper.loginResult(mAccessToken);
					} else {
						Toast.makeText(mContext, "get access_token failed!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		return mAccessToken;
	}

	public void sdkSwitchAccount(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape); // 横屏参数
		bundle.putInt("function_code", 258);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);

		Matrix.invokeActivity(mContext, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// Same handling as the login callback: the new token replaces mAccessToken and
				// mTokenInfo and is sent to the native side.
				if (!isCancelLogin(data)) {
					Toast.makeText(mContext, "登录成功,点击开始游戏!", Toast.LENGTH_SHORT).show();
					mQihooUserInfo = null;
					mAccessToken=parseAccessTokenFromLoginResult(data);
					mTokenInfo = new TokenInfo();
					mTokenInfo.setAccessToken(mAccessToken);
					if (!TextUtils.isEmpty(mAccessToken)) {
						Cocos2dxJniHelper.loginResult(mAccessToken);
					} else {
						Toast.makeText(mContext, "get access_token failed!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * 启动支付
	 * 
	 * @param isLandScape 是否是横屏支付
	 * @param isFixed 是否固定金额
	 * @param rmbNumber 支付金额 (人民币，单位为”分“) 例如1分 ，输入1
	 */
	public void sdkPay(boolean isLandScape, boolean isFixed, String rmbNumber,
			               String productId,String ext1,String ext2,String orderId,String playerId) {

		// The pay callback sets this flag false only for its two token error codes. After that,
		// every payment is refused with a toast until another path sets the flag true again.
		if (!isAccessTokenValid) {
			Toast.makeText(mContext, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
		}else{
			// Stored before the launch because the pay callback reports this id to the native side
			// on success. A second sdkPay call before the first one finishes overwrites it.
			mStrProductId=productId;
			// isFixed is passed as true, so the amount in the request is always rmbNumber.
			final Intent intent =getPayIntent(isLandScape,true,rmbNumber, productId,ext1,ext2,orderId,playerId);
			intent.putExtra("function_code", 1025);
			Matrix.invokeActivity(mContext, intent, mPayCallback);
		}
	}

	/*
	 * 调用360SDK退出提示框
	 */
	public void sdkQuit(boolean isLandScape) {
		Bundle bundle = new Bundle();
		
		bundle.putBoolean("screen_orientation", isLandScape); // 横屏参数
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		// mQuitCallback exits the app for any button other than 0.
		Matrix.invokeActivity(mContext, intent, mQuitCallback);
	}
	public void sdkBBS( boolean isLandScape) {
		doSdkBBS(mQihooUserInfo, isLandScape);
	}

	/**
	 * Uses the stored mQihooUserInfo; the qihooUserId argument is not read.
	 */
	public void sdkRealNameRegister( boolean isLandScape, String qihooUserId) {
		doSdkRealNameRegister(mQihooUserInfo, isLandScape);
	}

	public void sdkAntiAddictionQuery(String accessToken, String qihooUserId) {
		// Passes the caller's access token with the stored mQihooUserInfo; the qihooUserId
		// argument is not read.
		doSdkAntiAddictionQuery(accessToken, mQihooUserInfo);
	}

	/**
	 * Static and initially true, so payments are allowed before any token check. It is shared by
	 * the pay callback, procGotTokenInfoResult and getUserInfo.
	 */
	protected static boolean isAccessTokenValid = true;// access_token是否过期


	private boolean mIsLandscape;// 是否是横屏

	//返回imitent值
	protected Intent getPayIntent(boolean isLandScape, boolean isFixed,
			        String rmbNumber, String productId,String ext1,String ext2,String orderId,
			           String playerId) {
		Intent intent = null;
		Bundle bundle = new Bundle();
		// The defaults from getQihooPay are partly overwritten just below. The order id, both ext
		// fields, product id, rate, product name and app user id come from the caller, while the
		// access token, user id, amount, notify URI, app name and app user name stay as built.
		QihooPayInfo pay = getQihooPayInfo(isFixed, rmbNumber);
		pay.setAppOrderId(orderId);
		pay.setAppExt1(ext1);
		pay.setAppExt2(ext2);
		pay.setProductId(productId);
		// Replaces the rate of "1" that getQihooPay set.
		pay.setExchangeRate("4");//人民币与元宝比率
		// Integer.valueOf throws NumberFormatException for a non-numeric or empty amount. The fen
		// stay, so "600" gives "6.00 元 钻石礼包" and "650" gives "6.50 元 钻石礼包".
		int tempJiage = Integer.valueOf(rmbNumber);
		pay.setProductName(tempJiage/100+"."+tempJiage%100/10+tempJiage%10+" 元 钻石礼包");
		pay.setAppUserId(playerId);
		bundle.putBoolean("screen_orientation", isLandScape);
		// The caller adds function_code to this intent after it returns.
		bundle.putString("access_token", pay.getAccessToken());
		bundle.putString("qihoo_user_id", pay.getQihooUserId());
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("rate", pay.getExchangeRate());
		bundle.putString("product_name", pay.getProductName());
		bundle.putString("product_id", pay.getProductId());
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name", pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());
		bundle.putString("app_ext_1", pay.getAppExt1());
		bundle.putString("app_ext_2", pay.getAppExt2());
		bundle.putString("app_order_id", pay.getAppOrderId());
		intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	protected QihooPayInfo getQihooPayInfo(boolean isFixed, String rmbNumber) {

		String moneyAmount = "0";
		QihooPayInfo payInfo;
		if (isFixed) {
			payInfo = getQihooPay(rmbNumber);
		} else {
			// With isFixed false the amount is "0" and rmbNumber is ignored.
			payInfo = getQihooPay(moneyAmount);
		}
		return payInfo;
	}

	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			// Empty or null data is ignored with no toast.
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonRes;
				boolean isCallbackParseOk = false;
				try {
					jsonRes = new JSONObject(data);
					// error_code 状态码： 0 支付成功， -1 支付取消， 1 支付失败， -2 支付进行中
					int errorCode = jsonRes.optInt("error_code");
					// Set only after the JSON parses; a parse failure leaves it false and produces
					// the data-format toast below.
					isCallbackParseOk = true;
					String errorMsg;
					String text;
					// optInt gives 0 when error_code is missing or not a number, and 0 is handled
					// as success.
					switch (errorCode) {
					case 0:
						errorMsg = jsonRes.optString("error_msg");
						text = mContext.getString(R.string.pay_callback_toast, errorCode, errorMsg);
						Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
						// Reports the product id stored by the sdkPay call that started this
						// payment.
						Cocos2dxJniHelper.sdkPaySuccess(mStrProductId);
						break;
					case -1:
					case 1:
					case -2:
						// Cancel, failure and in-progress results all restore the token flag to
						// true.
						isAccessTokenValid = true;
						errorMsg = jsonRes.optString("error_msg");
						text = mContext.getString(R.string.pay_callback_success_toast, errorMsg);
						Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
						break;
					case 4009911:
					case 4010201:
						// Blocks further sdkPay calls until the flag is set true again.
						isAccessTokenValid = false;
						Toast.makeText(mContext, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
						break;
					// Other codes show nothing and leave the token flag unchanged.
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!isCallbackParseOk) {
					Toast.makeText(mContext, mContext.getString(R.string.data_format_error), Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			try {
				JSONObject json = new JSONObject(data);

				// which defaults to -1 when absent. Only 0 returns without exiting; every other
				// value, including -1, calls Cocos2dxJniHelper.exitApp.
				int which = json.optInt("which", -1);
				String label = json.optString("label");
				Toast.makeText(mContext, "按钮标识：" + which + "，按钮描述:" + label, Toast.LENGTH_LONG).show();
				switch (which) {
					//退出按钮
					case 0:
						break;
					//退出
					default:
						Cocos2dxJniHelper.exitApp();
						break;
				}
			} catch (JSONException e) {
				// Data that is not JSON only logs the stack trace, so the app keeps running.
				e.printStackTrace();
			}
		}
	};

	private String mStrProductId;
	private QihooUserInfoTask mUserInfoTask;
	private ProgressDialog mProgress;
	private TokenInfo mTokenInfo;

	private static SDKTools sInstance = null;

    /**
     * Creates the instance on the first call and stores that Context. Later calls keep the first
     * Context and fill it in only if it is null; synchronized stops two first calls from creating
     * two instances.
     */
    public static synchronized SDKTools getInstance(Context context) {
        if (sInstance == null) {
        	sInstance = new SDKTools();
        	sInstance.mContext = context;
        }

        if (sInstance.mContext == null) {
            sInstance.mContext = context;
        }

        return sInstance;
    }

	/**
	 * error_code 0 with a valid token in the data field marks the token valid, sends it to the
	 * native side and loads user info, and -1 shows the cancelled toast. Every other outcome falls
	 * through to the get-token-fail toast at the end: empty data, bad JSON, another code, or a 0
	 * with an invalid token.
	 */
	private void procGotTokenInfoResult(String data) {
		JSONObject jsonRes;
		if (!TextUtils.isEmpty(data)) {
			try {
				jsonRes = new JSONObject(data);
				int errorCode = jsonRes.optInt("error_code");
				String dataString = jsonRes.optString("data");
				TokenInfo tokenInfo;
				switch (errorCode) {
				case 0:
					tokenInfo = TokenInfo.parseJson(dataString);
					if (tokenInfo != null && tokenInfo.isValid()) {
						isAccessTokenValid = true;
						Cocos2dxJniHelper.setauthorizationCode(tokenInfo.getAccessToken());
						onGotTokenInfo(tokenInfo);
						return;
					}
					break;
				case -1:
					Toast.makeText(mContext, R.string.user_login_cancelled, Toast.LENGTH_SHORT).show();
					return;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(mContext, R.string.get_token_fail, Toast.LENGTH_LONG).show();
	}



	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		mQihooUserInfo=userInfo;
	}

	public void onGotTokenInfo(TokenInfo tokenInfo) {
		mTokenInfo = tokenInfo;
		// If the token is valid, the user info is cleared and fetched again with the access token
		// and app key while a cancellable progress dialog is shown.
		if (tokenInfo != null && tokenInfo.isValid()) {
			mQihooUserInfo = null;
			mUserInfoTask = QihooUserInfoTask.newInstance();
			mProgress = ProgressUtil.show(mContext,
                    R.string.get_user_info_title,
                    R.string.get_user_info_message,
                    new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancels the task held in the field, which is the one started by the
							// latest call.
							if (mUserInfoTask != null) {
								mUserInfoTask.doCancel();
							}
						}
					});
			mUserInfoTask.doRequest(mContext, tokenInfo.getAccessToken(), Matrix.getAppKey(mContext), new QihooUserInfoListener() {
				@Override
				public void onGotUserInfo(QihooUserInfo userInfo) {
					ProgressUtil.dismiss(mProgress);
					// Stored even when null or invalid; a non-null but invalid user info still has
					// its id sent through setQid.
					mQihooUserInfo = userInfo;
					if (mQihooUserInfo != null) {
						Cocos2dxJniHelper.setQid(mQihooUserInfo.getId());
					}
					if (userInfo == null) {
						Toast.makeText(mContext, R.string.get_user_fail,
								Toast.LENGTH_LONG).show();
					} else if (!userInfo.isValid()) {
						if (TextUtils.isEmpty(userInfo.getError())) {
							Toast.makeText(mContext, R.string.get_user_fail,
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, userInfo.getError(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		} else {
			Toast.makeText(mContext, R.string.get_token_fail, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Builds payment defaults from the current token and user info. With no mTokenInfo, both the
	 * access token and the user id are null; the product name, app name and ext fields come from
	 * string resources.
	 */
	private QihooPayInfo getQihooPay(String moneyAmount) {
		QihooPayInfo qihooPay = new QihooPayInfo();
		String accessToken = null;
		String qihooUserId = null;
		if (mTokenInfo != null) {
			accessToken = mTokenInfo.getAccessToken();
			// mQihooUserInfo is null after a login until the user info is handed over again; the
			// user id and the user name below are then passed on as null.
			qihooUserId = mQihooUserInfo != null ? mQihooUserInfo.getId() : null;
		}
		qihooPay.setAccessToken(accessToken);
		qihooPay.setQihooUserId(qihooUserId);
		qihooPay.setMoneyAmount(moneyAmount);
		// 设置要用于支付的货币与人民币的比值
		qihooPay.setExchangeRate("1");
		qihooPay.setProductName(mContext.getString(R.string.demo_pay_product_name));
		qihooPay.setProductId("100");

		// 支付结果的服务端回调地址
		qihooPay.setNotifyUri("http://203.0.113.10:8080/hxcq-account/qihoo/pay_callback");
		qihooPay.setAppName(mContext.getString(R.string.demo_pay_app_name));
		// 设置游戏用户名
		qihooPay.setAppUserName(mQihooUserInfo != null ? mQihooUserInfo.getName() : null);
		// 设置游戏用户ID
		qihooPay.setAppUserId("1888");
		qihooPay.setAppExt1(mContext.getString(R.string.pay_app_ext1));
		qihooPay.setAppExt2(mContext.getString(R.string.pay_app_ext2));

		// 设置应用订单号
		qihooPay.setAppOrderId("");
		return qihooPay;
	}

	// 判断登录以后返回的值是否是取消登录!!!
	private boolean isCancelLogin(String data) {
		// Example: {"errno":-1}, or JSON with no errno, gives true and shows the raw data in a
		// toast; {"errno":0} gives false; text that is not JSON also gives false.
		boolean result = true;
		try {
			JSONObject jsonRes = new JSONObject(data);
			int errno = jsonRes.optInt("errno", -1);
			if (-1 == errno) {
				result = true;
				Toast.makeText(mContext, data, Toast.LENGTH_LONG).show();
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Example: {"data":{"access_token":"abc"}} gives "abc". A missing data object or key, or input
	 * that is not JSON, gives null, which the login callbacks report with a toast.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String at = null;
		try {
			JSONObject obj = new JSONObject(loginRes);
			JSONObject data = obj.getJSONObject("data");
			at = data.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return at;
	}

	// 用返回的access_token获取用户信息
	private void getUserInfo() {
		// Both flags are reset before the request, whatever it returns.
		isAccessTokenValid = true;
		isQTValid = true;
		// A local task, not the field, so the cancel listener cancels only this request.
		final QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
		final ProgressDialog progress = ProgressUtil.show(mContext, R.string.get_user_title,
                R.string.get_user_message, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (userInfoTask != null) {
							userInfoTask.doCancel();
						}
					}
				});
		userInfoTask.doRequest(mContext, mAccessToken, Matrix.getAppKey(mContext), new QihooUserInfoListener() {
			@Override
			public void onGotUserInfo(QihooUserInfo userInfo) {
				progress.dismiss();
				if (userInfo == null || !userInfo.isValid()) {
					Toast.makeText(mContext, "从应用服务器获取用户信息失败", Toast.LENGTH_LONG).show();
				} else {
					// Routes through onGotUserInfo so the result lands in the shared
					// mQihooUserInfo.
					SDKTools.this.onGotUserInfo(userInfo);
				}
			}
		});
	}

}
