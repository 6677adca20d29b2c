package com.qihoo.gamecenter.sdk.common;

/** Stand-in for the game-center SDK's callback: the SDK screen's answer, as JSON text. */
public interface IDispatcherCallback {
	void onFinished(String data);
}
