/*
 * Carries a dialog title and message from the JNI helper to the UI thread.
 */
package com.dradeTor.hxcq;

/***
 * 弹出对话框需要的信息
 */
public class DialogMessage {
	public String title;
	public String msg;
}
