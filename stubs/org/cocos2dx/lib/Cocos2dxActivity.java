package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Cocos2d-x engine's activity: it keeps the running activity as the engine's
 * context from construction on and shows the view that onCreateView makes. No renderer.
 */
public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public Cocos2dxActivity() {
		// Subclasses read getContext() while their fields are initialised.
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
