package com.belsavik.tafheem.util;

/**
 * This class implements an interface which executes a method when an audio
 * completes
 * 
 * 
 */
public interface OnAudioCompeletionListener {

	/**
	 * This method calls when audio completes
	 * 
	 * @param type
	 *            Type of the audio that completed
	 */
	void AudioCompleted(int type);
}
