/*
 * Starts the filtering-layer service and the operate service whenever a broadcast reaches it,
 * without checking the intent's action, so which broadcasts trigger it is decided by how it is
 * registered.
 */
package com.lorlatix.ahy.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlatix.ahy.ui.service.FilteringLayerService;
import com.lorlatix.ahy.ui.service.OperateService;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent filteringIntent = new Intent(context, FilteringLayerService.class);
		Intent operateIntent = new Intent(context, OperateService.class);
		context.startService(filteringIntent);
		context.startService(operateIntent);
	}
}
