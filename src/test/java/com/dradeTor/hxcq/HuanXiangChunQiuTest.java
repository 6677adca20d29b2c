package com.dradeTor.hxcq;

import static com.dradeTor.hxcq.Play.call;
import static com.dradeTor.hxcq.Play.lastToast;
import static com.dradeTor.hxcq.Play.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.demosp.utils.TokenInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The start and each request of the native game, made the way the game makes it. */
@RunWith(RobolectricTestRunner.class)
public class HuanXiangChunQiuTest {
	private ActivityController<HuanXiangChunQiu> controller;
	private HuanXiangChunQiu game;

	@Before
	public void start() {
		// Play.launch clears SDKTools's static instance and user info and sets isAccessTokenValid
		// to true before setup, so no player or invalid-token state carries over from another
		// test.
		controller = Play.launch(null);
		game = controller.get();
	}

	/**
	 * showLogin opens function 257. Matrix answers it with a fresh token, which reaches loginToken
	 * through loginResult. Calling nextScreen here drains that intent, so the caller's own
	 * nextScreen sees only the screens opened after login.
	 */
	private String login() throws Exception {
		call("showLogin", "true");
		nextScreen(game);
		return ShadowCocos2dxJniHelper.loginToken;
	}

	/** Logs in and hands the player's info as the game does; returns the player's id. */
	private String signIn() throws Exception {
		// getPlayer gives {id, name} only for tokens Matrix issued, and index 0 is the id. The id
		// is passed on as setQihooUserInfo's first argument, and later screens carry it as
		// qihoo_user_id.
		String id = Matrix.getPlayer(login())[0];
		call("setQihooUserInfo", id, "player", "男", "北京");
		return id;
	}

	private boolean keepsScreenOn() {
		// The flag is a bit inside the window's flags field, so any nonzero result of the mask
		// means the screen is kept on.
		return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void startKeepsScreenOnAndHandsNativeItsPart() {
		assertTrue(keepsScreenOn());
		// The GL view is the first child of the content frame. Its config chooser's sizes are read
		// by reflection in the order red, green, blue, alpha, depth, stencil, so the expected [5,
		// 6, 5, 0, 16, 8] is RGB565 with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		int[] sizes = new int[6];
		String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		for (int i = 0; i < 6; i++) {
			sizes[i] = ReflectionHelpers.<Integer>getField(chooser, names[i]);
		}
		assertEquals("[5, 6, 5, 0, 16, 8]", java.util.Arrays.toString(sizes));
		// During setup the game hands native its package name and itself as the progress listener,
		// and it gives itself to Matrix.init.
		assertEquals("com.dradeTor.hxcq", ShadowCocos2dxJniHelper.packageName);
		assertSame(game, ShadowCocos2dxJniHelper.progressListener);
		assertSame(game, Matrix.getActivity());
		controller.pause();
		assertFalse(keepsScreenOn());
		controller.resume();
		assertTrue(keepsScreenOn());
		// Destroying the activity reaches Matrix.destroy, which drops the kept activity, so
		// getActivity gives null.
		controller.pause().stop().destroy();
		assertNull(Matrix.getActivity());
		// recreated from saved state, as in a new process
		assertSame(Play.launch(new Bundle()).get(), Matrix.getActivity());
	}

	@Test
	public void tipDialogOkEndsTheGame() throws Exception {
		call("showTipDialog", "提示", "确定要退出吗");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("确定要退出吗", shadowOf(dialog).getMessage());
		// Idling after the click lets the dismissal and the finish that were queued by the click
		// run before the asserts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(game.isFinishing());
	}

	@Test
	public void loginHandsNativeTheToken() throws Exception {
		call("showLogin", "true");
		String screen = nextScreen(game);
		// nextScreen sorts the extras by key, so the expected text lists them alphabetically.
		// Function 257 is the login case in Matrix's answer switch.
		assertTrue(screen, screen.contains("function_code=257 hide_wellcom=true screen_orientation=true show_autologin_switch=true"));
		assertEquals("登录成功,点击开始游戏!", lastToast());
		// A non-null player proves that the token handed to native is one that Matrix issued.
		assertNotNull(Matrix.getPlayer(ShadowCocos2dxJniHelper.loginToken));
	}

	@Test
	public void switchAccountSignsInANewPlayer() throws Exception {
		String first = login();
		// Function 258 makes Matrix issue another token and a player numbered one past the count
		// it already holds. That is why both the token and the player id differ from the first
		// login.
		call("changeLogin", "false");
		assertTrue(nextScreen(game).contains("function_code=258 screen_orientation=false"));
		String second = ShadowCocos2dxJniHelper.loginToken;
		assertNotEquals(first, second);
		assertNotEquals(Matrix.getPlayer(first)[0], Matrix.getPlayer(second)[0]);
	}

	@Test
	public void payFixedAmountIsUnpaidUntilATestSetsItPaid() throws Exception {
		login();
		call("sdkPay", "true", "true", "600", "diamond_60", "e1", "e2", "order-0", "1888");
		// Before any player info is handed over, the pay screen still opens, and app_user_name is
		// null.
		assertTrue(nextScreen(game).contains(" app_user_name=null function_code=1025 "));
		String id = signIn();
		call("sdkPay", "true", "true", "600", "diamond_60", "e1", "e2", "order-1", "1888");
		// The amount is read in fen: 600 becomes the product name "6.00 元". The rate of 4 and the
		// notify URI are fixed by the game and do not come from the call's arguments.
		assertEquals("com.qihoo.gamecenter.sdk.activity.ContainerActivity access_token=" + ShadowCocos2dxJniHelper.loginToken + " amount=600 app_ext_1=e1 app_ext_2=e2"
				+ " app_name=幻想春秋 app_order_id=order-1 app_user_id=1888 app_user_name=player function_code=1025"
				+ " notify_uri=http://203.0.113.10:8080/hxcq-account/qihoo/pay_callback product_id=diamond_60"
				+ " product_name=6.00 元 钻石礼包 qihoo_user_id=" + id + " rate=4 screen_orientation=true", nextScreen(game));
		// Matrix bills unpaid by default (error_code -1), so the toast shows only the result, and
		// sdkPaySuccess is never reached.
		assertEquals("支付结果：未支付", lastToast());
		assertNull(ShadowCocos2dxJniHelper.paidProductId);
		// This setting covers one payment only. Matrix clears it while answering order-2, so any
		// later payment would come back unpaid.
		Matrix.setNextPaymentPaid(true);
		call("sdkPay", "true", "true", "600", "diamond_60", "e1", "e2", "order-2", "1888");
		assertEquals("支付结果：0，支付成功", lastToast());
		assertEquals("diamond_60", ShadowCocos2dxJniHelper.paidProductId);
	}

	@Test
	public void payOpenAmountLeavesTheOtherKeysNull() throws Exception {
		signIn();
		// sdknoPay passes only the orientation flags and the amount. The keys it does not pass
		// come out as null extras, and 300 fen still becomes the product name "3.00 元".
		call("sdknoPay", "false", "false", "300");
		String screen = nextScreen(game);
		assertTrue(screen, screen.contains(" amount=300 app_ext_1=null app_ext_2=null"));
		assertTrue(screen, screen.contains(" app_order_id=null app_user_id=null"));
		assertTrue(screen, screen.contains(" product_id=null product_name=3.00 元 钻石礼包"));
	}

	@Test
	public void forumOpensForTheSignedInPlayer() throws Exception {
		String id = signIn();
		call("sdkBbs", "true");
		// The forum is function 513, which Matrix never answers, so only the screen is checked.
		// qihoo_user_id and screen_orientation sort last, which is why endsWith is used.
		assertTrue(nextScreen(game).endsWith("function_code=513 qihoo_user_id=" + id + " screen_orientation=true"));
	}

	@Test
	public void antiAddictionQueryShowsThePlayersStatus() throws Exception {
		String id = signIn();
		// Matrix reports status 0 until that id has been registered through function 514, and 2
		// afterwards. For a token Matrix never issued, it answers error_code 4010201, which maps
		// to the exception text.
		call("sdkChenmi", ShadowCocos2dxJniHelper.loginToken, id);
		assertEquals(game.getString(R.string.anti_addiction_query_result_0), lastToast());
		call("sdkRealname", "true", id);
		call("sdkChenmi", ShadowCocos2dxJniHelper.loginToken, id);
		assertEquals(game.getString(R.string.anti_addiction_query_result_2), lastToast());
		call("sdkChenmi", "not-issued", id);
		assertEquals(game.getString(R.string.anti_addiction_query_exception), lastToast());
	}

	@Test
	public void realNameRegistrationShowsItsResult() throws Exception {
		String id = signIn();
		call("sdkRealname", "false", id);
		assertTrue(nextScreen(game).endsWith("function_code=514 qihoo_user_id=" + id + " screen_orientation=false"));
		// The real-name callback toasts Matrix's raw JSON answer unchanged.
		assertEquals("{\"error_code\":0,\"error_msg\":\"实名注册成功\"}", lastToast());
	}

	@Test
	public void quitShowsTheButtonAndEndsTheGame() throws Exception {
		call("sdkexit", "true");
		// Matrix answers quit with which=2, and the game shows it in a toast and then finishes.
		assertTrue(nextScreen(game).endsWith("function_code=2050 screen_orientation=true"));
		assertEquals("按钮标识：2，按钮描述:退出游戏", lastToast());
		assertTrue(game.isFinishing());
	}

	@Test
	public void gameReadsItsKeys() throws Exception {
		assertEquals("yhh", call("getAppKey"));
		// call returns the invoked method's result, boxed for an int return.
		assertEquals(100, call("getIntKey"));
	}

	@Test
	public void appKeyComesFromTheManifest() {
		// This instance method's value differs from the static getAppKey that gameReadsItsKeys
		// reaches through call.
		assertEquals("hxcq0000000000000000000000000000", SDKTools.getInstance(null).getAppKey());
	}

	@Test
	public void userInfoForATokenHandsNativeTheQid() throws Exception {
		TokenInfo token = new TokenInfo();
		token.setAccessToken(login());
		// A progress dialog shows first. QihooUserInfoTask posts the player to the main looper,
		// and idling delivers it: the dialog closes and setQid hands the player's id to native.
		SDKTools.getInstance(null).onGotTokenInfo(token);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.get_user_info_title), shadowOf(progress).getTitle());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(Matrix.getPlayer(token.getAccessToken())[0], ShadowCocos2dxJniHelper.qid);
	}
}
