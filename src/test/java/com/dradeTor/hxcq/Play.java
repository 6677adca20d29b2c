package com.dradeTor.hxcq;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The start: launches HuanXiangChunQiu under Robolectric and plays the native game's part from a
 * file of lines "method arg…" (mvn -q test -Dtest=Play -Dplay=FILE). Each line calls that private
 * static method of Cocos2dxJniHelper, or SDKTools.setQihooUserInfo, as JNI does; then the main
 * looper runs and what the player saw and what the native side received is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private HuanXiangChunQiu game;
	private int toastsSeen;
	private Dialog dialogSeen;

	@Test
	public void play() throws Exception {
		game = launch(null).get();
		report("start");
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				String[] words = line.trim().split("\\s+");
				Object result = call(words[0], java.util.Arrays.copyOfRange(words, 1, words.length));
				report(line + (result == null ? "" : " -> " + result));
			}
		}
	}

	/** Starts the game afresh, or from saved state, with the SDK helper's singleton reset. */
	static ActivityController<HuanXiangChunQiu> launch(Bundle savedState) {
		ReflectionHelpers.setStaticField(SDKTools.class, "sInstance", null);
		ReflectionHelpers.setStaticField(SDKTools.class, "mQihooUserInfo", null);
		ReflectionHelpers.setStaticField(SDKTools.class, "isAccessTokenValid", true);
		ActivityController<HuanXiangChunQiu> controller = Robolectric.buildActivity(HuanXiangChunQiu.class);
		return savedState == null ? controller.setup() : controller.setup(savedState);
	}

	/** Calls what the native game calls, by name, each word converted to its parameter's type. */
	static Object call(String name, String... words) throws Exception {
		for (Class<?> owner : new Class<?>[] {Cocos2dxJniHelper.class, SDKTools.class}) {
			for (Method method : owner.getDeclaredMethods()) {
				Class<?>[] types = method.getParameterTypes();
				if (method.getName().equals(name) && types.length == words.length
						&& Modifier.isStatic(method.getModifiers())) {
					Object[] args = new Object[words.length];
					for (int i = 0; i < words.length; i++) {
						args[i] = "null".equals(words[i]) ? null
								: types[i] == boolean.class ? (Object) Boolean.valueOf(words[i])
								: types[i] == int.class ? (Object) Integer.valueOf(words[i]) : words[i];
					}
					method.setAccessible(true);
					Object result = method.invoke(null, args);
					shadowOf(Looper.getMainLooper()).idle();
					return result;
				}
			}
		}
		throw new IllegalArgumentException("the game calls no " + name + " with " + words.length + " arguments");
	}

	/** The texts of the toasts shown so far. */
	static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			texts.add(ReflectionHelpers.<String>getField(Shadow.extract(toast), "text"));
		}
		return texts;
	}

	/** The text of the latest toast. */
	static String lastToast() {
		List<String> texts = toasts();
		return texts.get(texts.size() - 1);
	}

	/** The SDK screen's extras, sorted, or null when no screen was started. */
	static String nextScreen(HuanXiangChunQiu game) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Bundle extras = intent.getExtras();
		StringBuilder text = new StringBuilder(intent.getComponent().getShortClassName());
		for (String key : new TreeSet<String>(extras.keySet())) {
			text.append(' ').append(key).append('=').append(extras.get(key));
		}
		return text.toString();
	}

	private void report(String step) {
		System.out.println("> " + step);
		List<String> toasts = toasts();
		for (String toast : toasts.subList(toastsSeen, toasts.size())) {
			System.out.println("  toast: " + toast);
		}
		toastsSeen = toasts.size();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != dialogSeen && dialog instanceof AlertDialog) {
			System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | "
					+ shadowOf((AlertDialog) dialog).getMessage());
		}
		dialogSeen = dialog;
		for (String screen = nextScreen(game); screen != null; screen = nextScreen(game)) {
			System.out.println("  SDK screen: " + screen);
		}
		System.out.println("  native: package=" + ShadowCocos2dxJniHelper.packageName
				+ " token=" + ShadowCocos2dxJniHelper.loginToken + " qid=" + ShadowCocos2dxJniHelper.qid
				+ " paid=" + ShadowCocos2dxJniHelper.paidProductId + (game.isFinishing() ? " (game ended)" : ""));
	}
}
