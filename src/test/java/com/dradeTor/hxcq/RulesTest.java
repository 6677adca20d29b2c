package com.dradeTor.hxcq;

import static com.dradeTor.hxcq.Play.call;
import static com.dradeTor.hxcq.Play.lastToast;
import static com.dradeTor.hxcq.Play.nextScreen;
import static com.dradeTor.hxcq.Play.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.demosp.utils.TokenInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The branches under the game's requests; here each SDK callback is answered with the test's own JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RulesTest.AnsweredByTest.class)
public class RulesTest {
	/** Opens the SDK screen and keeps the callback for the test to answer. */
	@Implements(Matrix.class)
	public static class AnsweredByTest {
		/**
		 * Only the latest request's callback is kept; each new request replaces it, so answer
		 * always replies to the most recent screen.
		 */
		static IDispatcherCallback callback;

		@Implementation
		protected static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
			context.startActivity(intent);
			AnsweredByTest.callback = callback;
		}
	}

	private HuanXiangChunQiu game;

	@Before
	public void start() {
		game = Play.launch(null).get();
	}

	private String answer(String data) {
		AnsweredByTest.callback.onFinished(data);
		shadowOf(Looper.getMainLooper()).idle();
		return lastToast();
	}

	private void pay(String amount) throws Exception {
		call("sdkPay", "true", "true", amount, "p1", "e1", "e2", "o1", "u1");
	}

	@Test
	public void loginAnswersThatCarryNoToken() throws Exception {
		call("showLogin", "true");
		// With errno -1 the raw answer is toasted. With errno 0 but no access_token in data, a
		// failure text is toasted and loginResult is never reached, so loginToken stays null.
		assertEquals("{\"errno\":-1}", answer("{\"errno\":-1}"));
		assertEquals("get access_token failed!", answer("{\"errno\":0,\"data\":{}}"));
		assertNull(ShadowCocos2dxJniHelper.loginToken);
	}

	@Test
	public void payAnswers() throws Exception {
		call("setQihooUserInfo", "1", "player", "男", "北京");
		pay("100");
		nextScreen(game);
		// Error code 0 toasts the code and message and hands the product id to native. The codes
		// -1, 1 and -2 show only the code.
		assertEquals("支付结果：0，ok", answer("{\"error_code\":0,\"error_msg\":\"ok\"}"));
		assertEquals("p1", ShadowCocos2dxJniHelper.paidProductId);
		for (int code : new int[] {-1, 1, -2}) {
			assertEquals("支付结果：" + code, answer("{\"error_code\":" + code + ",\"error_msg\":\"" + code + "\"}"));
		}
		// Text that is not JSON shows data_format_error.
		assertEquals(game.getString(R.string.data_format_error), answer("not json"));
		// Both codes mark the token invalid. The next pay then opens no screen and only repeats
		// the invalid-token toast, so the flag is set back to true before each round.
		for (int code : new int[] {4009911, 4010201}) {
			ReflectionHelpers.setStaticField(SDKTools.class, "isAccessTokenValid", true);
			pay("100");
			nextScreen(game);
			assertEquals(game.getString(R.string.access_token_invalid), answer("{\"error_code\":" + code + "}"));
			int shown = toasts().size();
			pay("100");
			assertNull(nextScreen(game));
			assertEquals(game.getString(R.string.access_token_invalid), toasts().get(shown));
		}
	}

	@Test
	public void productNameKeepsTheFen() throws Exception {
		call("setQihooUserInfo", "1", "player", "男", "北京");
		pay("650");
		// The fen are kept: 650 becomes 6.50.
		assertTrue(nextScreen(game).contains(" product_name=6.50 元 钻石礼包 "));
	}

	@Test
	public void quitAnswersThatKeepTheGame() throws Exception {
		call("sdkexit", "true");
		// which=0 toasts the choice and keeps the game running. An answer that is not JSON adds no
		// toast, so the count stays 1.
		assertEquals("按钮标识：0，按钮描述:返回游戏", answer("{\"which\":0,\"label\":\"返回游戏\"}"));
		answer("not json");
		assertEquals(1, toasts().size());
		assertFalse(game.isFinishing());
	}

	@Test
	public void tipDialogCancelOnlyDismisses() throws Exception {
		call("showTipDialog", "提示", "确定要退出吗");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void playerRequestsWithNoPlayerAskForLogin() throws Exception {
		// With no player info handed over, each of the three requests toasts unlogin and opens no
		// screen.
		call("sdkBbs", "true");
		call("sdkRealname", "true", "1");
		call("sdkChenmi", "token", "1");
		assertNull(nextScreen(game));
		String unlogin = game.getString(R.string.unlogin);
		assertEquals(java.util.Arrays.asList(unlogin, unlogin, unlogin), toasts());
	}

	@Test
	public void tokensThatGiveNoUserInfo() {
		// A token with no access token toasts get_token_fail at once, without idling.
		SDKTools.getInstance(null).onGotTokenInfo(new TokenInfo());
		assertEquals(game.getString(R.string.get_token_fail), toasts().get(0));
		TokenInfo notIssued = new TokenInfo();
		notIssued.setAccessToken("not-issued");
		// Setting qid to a marker first shows that the error path really calls setQid with null.
		ShadowCocos2dxJniHelper.qid = "before";
		SDKTools.getInstance(null).onGotTokenInfo(notIssued);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("access_token无效，获取用户信息失败", toasts().get(1));
		assertNull(ShadowCocos2dxJniHelper.qid);
	}
}
