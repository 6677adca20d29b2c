/*
 * Hosts the Cocos2d-x game and services its requests on the main thread. It loads the native
 * library, then registers its Handler and itself with the JNI helper. As messages arrive, each
 * what code selects one method on the shared SDKTools instance, with arguments unpacked from the
 * Bundle. The screen-on flag is held only while the activity is in the foreground.
 */
package com.dradeTor.hxcq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HuanXiangChunQiu extends Cocos2dxActivity implements DisplayProgressInterface
{
	/**
	 * Message codes shared with Cocos2dxJniHelper. The sender and this switch must use the same
	 * value for each request.
	 */
	public static final int SHOW_DIALOG = 1;
	public static final int LOGIN = 2;
	public static final int CHANGELOGIN = 3;
	public static final int SDKPAY = 4;
	public static final int SDKNOPAY = 5;
	public static final int BBS = 7;
	public static final int CHENMI = 8;
	public static final int REALNAME = 9;
	public static final int EXITSDK = 10;
	
	private boolean mIsLandscape = false;
	
	static {
		 // Loads the native library when the class is first loaded, before any native method such
		 // as setPackageName can be called.
		 System.loadLibrary("cocos2dcpp");
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//防止屏幕锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Instance initialization has already set the handler field, so it can be passed here.
		// init comes before the native calls so that native code can post messages.
		Cocos2dxJniHelper.init(mHandler);
		Cocos2dxJniHelper.setPackageName(getPackageName());
		Cocos2dxJniHelper.Callbacks(HuanXiangChunQiu.this);
		//QTSDK sdk初始代码
		// Also when recreated from saved state: onDestroy has torn the SDK down, or the process is new.
		Matrix.init(this);
	}
	
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// HuanXiangChunQiu should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	return glSurfaceView;
    }

    public static void Share(){

	}
    
    /**
     * Created on the main thread while the activity is constructed, so its messages are handled on
     * the main thread, where dialogs and SDK screens are shown.
     */
    private Handler mHandler = new Handler(){
    	SDKTools msdk = SDKTools.getInstance(HuanXiangChunQiu.getContext());//sdk实例化
    	@Override
    	public void handleMessage(final Message msg) {
    		
    		Bundle data = null;
    		switch (msg.what) {
			case SHOW_DIALOG:
				DialogMessage dm = (DialogMessage) msg.obj;
				// Only the Ok button calls exitApp; cancel just closes the dialog.
				new AlertDialog.Builder(HuanXiangChunQiu.this)
						.setTitle(dm.title)
						.setMessage(dm.msg)
						.setNegativeButton("cancle",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();	
								//给C/C++之间的交互接口，退出该应用。
								Cocos2dxJniHelper.exitApp();
							}
						}).create().show();
				break;
			case LOGIN:
				data = msg.getData();
				msdk.sdkLogin(data.getBoolean("isLandScape"));
				break;
			case CHANGELOGIN:
				data = msg.getData();
				msdk.sdkSwitchAccount(data.getBoolean("isLandScape"));
				break;
			case SDKPAY:
				data = msg.getData();
				msdk.sdkPay(data.getBoolean("isLandScape"),data.getBoolean("isFix"),
						 data.getString("rmbNumber"),
						 data.getString("productId"),
						 data.getString("ext1"),
						 data.getString("ext2"),
						 data.getString("orderId"),
						 data.getString("playerId"));
				break;
			case SDKNOPAY:
				data = msg.getData();
				msdk.sdkPay(data.getBoolean("isLandScape"),data.getBoolean("isFix"),
						 data.getString("rmbNumber"),
						 data.getString("productId"),
						 data.getString("ext1"),
						 data.getString("ext2"),
						 data.getString("orderId"),
						 data.getString("playerId"));
				break;
			case BBS:
				data = msg.getData();
				msdk.sdkBBS(data.getBoolean("isLandScape"));
				break;
			case CHENMI:
				data = msg.getData();
				msdk.sdkAntiAddictionQuery(data.getString("accessToken"), data.getString("userId"));
				break;
			case REALNAME:
				data = msg.getData();
				msdk.sdkRealNameRegister(data.getBoolean("isLandScape"), data.getString("userId"));
				break;
			case EXITSDK:
				data = msg.getData();
				msdk.sdkQuit(data.getBoolean("isLandScape"));
				break;

			default:
				break;
			}
    	}
    };


	@Override
	public void onUpdateProgress(String progress) {
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cleared while paused and restored in onResume, so the screen may turn off while the game
		// is not in front.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
    
	@Override
	protected void onDestroy() {
	    // Tears the SDK down before the superclass destroys the activity; onCreate calls
	    // Matrix.init again on recreation.
	    Matrix.destroy(this);
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
