package com.belsavik.tafheem.util;

import android.media.MediaPlayer;

/**
 * This class implement an interface which listens to an event when a media file
 * completes
 * 
 * 
 */
public class SurahAudioHandler implements MediaPlayer.OnCompletionListener {

	OnAudioCompeletionListener listener;

	/**
	 * This constructor of SurahAudioHandler initializes an instance of
	 * listener interface
	 * 
	 * @param listener
	 *            Instance of a class implementing {@linkplain OnAudioCompeletionListener}
	 *            interface
	 */
	public SurahAudioHandler(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Unlike QuranAudioHandler and TranslationAudioHandler, this does not release the player.
		// Releasing mp is left to the caller.
		listener.AudioCompleted(Utils.AUDIO_SURAH);
	}

	/**
	 * 
	 * @return Instance of OnAudioCompeletionListener interface
	 */
	public OnAudioCompeletionListener getListener() {
		return listener;
	}

	/**
	 * This method sets the event listener
	 * 
	 * @param listener
	 *            Instance of a listener
	 */
	public void setListener(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}

}
