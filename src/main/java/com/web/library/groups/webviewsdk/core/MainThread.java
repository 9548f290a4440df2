/*
 * Holds one shared Handler on the main looper for posting UI work.
 */
package com.web.library.groups.webviewsdk.core;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThread {


	/**
	 * SDK 组件主线程执行
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
