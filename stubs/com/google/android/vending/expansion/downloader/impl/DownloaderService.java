/*
 * Stand-in for Play's expansion-file download service (the store's downloader library), which is
 * not served here. Its licence check always refuses, so it downloads nothing.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.IntentService;
import android.content.Intent;

public abstract class DownloaderService extends IntentService {

	public DownloaderService() {
		super("DownloaderService");
	}

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	/** The licence server is not reachable: every check is refused. */
	protected boolean isLicensed() {
		return false;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Does nothing either way, unlike the library's service, which fetches the expansion
		// files.
		if (!isLicensed()) {
			return;
		}
	}
}
