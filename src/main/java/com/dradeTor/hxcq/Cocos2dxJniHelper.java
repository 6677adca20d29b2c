/*
 * Bridges native game code to the Android UI thread. After init stores the activity's Handler,
 * each private static sender packs its arguments into a Message, as a DialogMessage object or as
 * named Bundle entries, and posts it to that Handler. The switch in HuanXiangChunQiu then maps the
 * what code to an SDK call. The native methods carry results back the other way. Bundle key names
 * here must match the keys read in that switch exactly.
 */
package com.dradeTor.hxcq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Cocos2dxJniHelper implements DisplayProgressInterface
{
	/**
	 * Every sender below uses this handler. It stays null until init runs, so a send before that
	 * throws a NullPointerException.
	 */
	private static Handler mHandler;
	
	/**
	 * Must run before native code triggers any sender. HuanXiangChunQiu calls it in onCreate,
	 * ahead of its other native calls.
	 */
	public static void init(Handler handler){
		mHandler = handler;
	}
	public static native void exitApp();
	public static native void newuserInfo(String info);
	public static native void setQid(String qid);
	public static native void loginResult(String result);
	public static native void setauthorizationCode(String authorizationCode);
	public static native void setPackageName(String PackageName);
	public static native void sdkPaySuccess(String info);
    public static native void Callbacks(DisplayProgressInterface listener);
	
	private static void showTipDialog(String title,String msg){
		// obtainMessage binds the message to mHandler, so sendToTarget queues it on that handler's
		// thread instead of running the dialog code on the caller's thread.
		Message m = mHandler.obtainMessage();
		m.what = HuanXiangChunQiu.SHOW_DIALOG;
		DialogMessage dm = new DialogMessage();
		dm.title = title;
		dm.msg = msg;
		m.obj = dm;
		m.sendToTarget();
	}
	
	private static void showLogin(boolean flag){
		Message m = mHandler.obtainMessage();
		m.what = HuanXiangChunQiu.LOGIN;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLandScape", flag);
		m.setData(bundle);
		m.sendToTarget();
	}
	private static void changeLogin(boolean flag){
		Message m = mHandler.obtainMessage();
		m.what = HuanXiangChunQiu.CHANGELOGIN;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLandScape", flag);
		m.setData(bundle);
		m.sendToTarget();
	}
	private static void sdkPay(boolean isLandScape,boolean isFix,String rmbNumber,
			String productId,String ext1,String ext2,String orderId,String playerId){
		Message m = mHandler.obtainMessage();
		m.what = HuanXiangChunQiu.SDKPAY;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLandScape", isLandScape);
		bundle.putBoolean("isFix", isFix);
		bundle.putString("rmbNumber", rmbNumber);
		bundle.putString("productId", productId);
		bundle.putString("ext1", ext1);
		bundle.putString("ext2", ext2);
		bundle.putString("orderId", orderId);
		bundle.putString("playerId", playerId);
		
		m.setData(bundle);
		m.sendToTarget();
	}
	
	private static void sdknoPay(boolean isLandScape,boolean isFix,String amount){
		Message m = mHandler.obtainMessage();
		m.what = HuanXiangChunQiu.SDKNOPAY;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLandScape", isLandScape);
		bundle.putBoolean("isFix", isFix);
		// The amount goes under "rmbNumber" because the SDKNOPAY case reads the amount from that
		// key.
		bundle.putString("rmbNumber", amount);

		m.setData(bundle);
		m.sendToTarget();
	}
	
	private static void sdkBbs(boolean isLandScape){
		Message m = mHandler.obtainMessage();
		m.what = HuanXiangChunQiu.BBS;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLandScape", isLandScape);

		m.setData(bundle);
		m.sendToTarget();
	}
	
	private static void sdkChenmi(String accessToken,String qihooUserId){
		Message m = mHandler.obtainMessage();
		m.what = HuanXiangChunQiu.CHENMI;
		Bundle bundle = new Bundle();
		// Stored as "userId". The CHENMI case reads it back and passes the access token first,
		// then this id.
		bundle.putString("userId", qihooUserId);
		bundle.putString("accessToken", accessToken);

		m.setData(bundle);
		m.sendToTarget();
	}
	
	private static void sdkRealname(boolean isLandScape,String qihooUserId){
		Message m = mHandler.obtainMessage();
		m.what = HuanXiangChunQiu.REALNAME;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLandScape", isLandScape);
		bundle.putString("userId", qihooUserId);

		m.setData(bundle);
		m.sendToTarget();
	}
	
	private static void sdkexit(boolean isLandScape){
		Message m = mHandler.obtainMessage();
		m.what = HuanXiangChunQiu.EXITSDK;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLandScape", isLandScape);

		m.setData(bundle);
		m.sendToTarget();
	}
	
	private static String getAppKey(){
		Log.d("yhh", "getAppKey cccc");
		return "yhh";
	}
	
	private static int getIntKey(){
		return 100;
	}
	/**
	 * Only logs the text. The listener that HuanXiangChunQiu passes to Callbacks is the activity
	 * itself, not an instance of this class.
	 */
	@Override
	public void onUpdateProgress(String progress) {
		Log.d("yhh", "process = " + progress + " test interface!!!!");
	}
}
