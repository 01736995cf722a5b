/*
 * Supplies the expansion-file downloader library with the three values it asks for through
 * overrides: a base64 public key string, a salt byte array, and the class name of the alarm
 * receiver it should use.
 */
package com.belsavik.tafheem.apkx;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class SampleDownloaderService extends DownloaderService {

	// TODO: update to your public key
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// TODO: update to your app's SALT
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		// Hands out the same static array object on every call, so a caller that writes into it
		// changes what every later call returns.
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		// Returning the class's own name keeps the value correct if SampleAlarmReceiver is renamed
		// or moved.
		return SampleAlarmReceiver.class.getName();
	}

}
