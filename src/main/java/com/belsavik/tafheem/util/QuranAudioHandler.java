package com.belsavik.tafheem.util;

import android.media.MediaPlayer;

/**
 * This class implements an interface to get notified when a media file( audio or
 * video ) completes playing.
 * 
 * 
 */
public class QuranAudioHandler implements MediaPlayer.OnCompletionListener {

	/**
	 * Local reference to event listener interface instance
	 */
	OnAudioCompeletionListener listener;

	/**
	 * Constructor for QuranAudioHandler class, sets the local parameter value
	 * 
	 * @param listener
	 *            Instance of a listener interface
	 * 
	 */
	public QuranAudioHandler(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released before the listener runs, so the listener must not use mp again
		// and needs a new player for the next audio.
		mp.release();
		listener.AudioCompleted(Utils.AUDIO_ARABIC);
	}

	/**
	 * 
	 * @return Instance of listener interface
	 */
	public OnAudioCompeletionListener getListener() {
		return listener;
	}

	/**
	 * This method sets the listener for a method
	 * 
	 * @param listener
	 *            Event listener instance of a listener interface
	 */
	public void setListener(OnAudioCompeletionListener listener) {
		this.listener = listener;
	}

}
