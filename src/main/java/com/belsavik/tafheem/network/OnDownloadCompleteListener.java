package com.belsavik.tafheem.network;

/**
 * This interface implements a methods which dispatches on download completeing
 * event.
 * 
 * 
 */
public interface OnDownloadCompleteListener {

	/**
	 * This method dispatches on download completed event
	 * 
	 * @param type
	 *            Integer type for verse or surah or fatehah or eu'zu-billah
	 *            download completion event
	 */
	void downloadCompleted(int type);
}
