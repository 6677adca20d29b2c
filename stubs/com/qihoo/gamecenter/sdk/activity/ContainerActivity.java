package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/** Stand-in for the game-center SDK's screen: a plain activity; Matrix gives its answers. */
public class ContainerActivity extends Activity {
}
