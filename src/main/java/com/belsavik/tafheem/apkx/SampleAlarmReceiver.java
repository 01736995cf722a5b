/*
 * Starts SampleDownloaderService by explicit class whenever the alarm's broadcast arrives; the
 * received intent's action and extras are never read.
 */
package com.belsavik.tafheem.apkx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm receiver that SampleDownloaderService names: an alarm starts the download service.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, SampleDownloaderService.class));
	}
}
