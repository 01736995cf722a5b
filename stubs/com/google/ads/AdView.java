/*
 * Stand-in for the ad service's banner view (com.google.ads.AdView), which is not served here.
 * It shows no ads; SettingsActivity only calls destroy().
 */
package com.google.ads;

public class AdView {

	/**
	 * Does nothing here, unlike the library's version, which destroys the ad view.
	 */
	public void destroy() {
	}
}
