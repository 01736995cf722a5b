package com.belsavik.tafheem.util;

import android.media.MediaPlayer;

/**
 * This class implements an interface which gets called when an audio complete.
 * It is audio played for translation.
 * 
 * 
 */
public class TranslationAudioHandler implements MediaPlayer.OnCompletionListener {

	OnAudioCompeletionListener listener;

	/**
	 * Constructor for TranslationAudioHandler class
	 * 
	 * @param listener
	 *            an instance of {@link OnAudioCompeletionListener} interface
	 */
	public TranslationAudioHandler(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released before the listener runs, so mp must not be used afterwards.
		mp.release();
		listener.AudioCompleted(Utils.AUDIO_TRANSLATION);
	}

	/**
	 * 
	 * @return local reference of listener interface
	 */
	public OnAudioCompeletionListener getListener() {
		return listener;
	}

	/**
	 * This method sets the listener interface instances where reference of
	 * listener interface instance is changed
	 * 
	 * @param listener
	 *            a listener interface instance to which reference of listener
	 *            interface is changed
	 */
	public void setListener(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}

}
