/*
 * Forwards screen-on and screen-off broadcasts to the ScreenStateListener supplied through the
 * one-argument constructor, and ignores any other action. Which broadcasts arrive depends on how
 * the receiver is registered.
 */
package com.lorlatix.ahy.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
	private ScreenStateListener listener;

	public ScreenBroadcastReceiver() {
		super();
	}

	public ScreenBroadcastReceiver(ScreenStateListener listener) {
		super();
		this.listener = listener;
	}

	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			// The listener is called with no null check, so this path relies on the receiver
			// having been built with a listener.
			listener.onScreenOn();

		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			listener.onScreenOff();
		}
	}
}
