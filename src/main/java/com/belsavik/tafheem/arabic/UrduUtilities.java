/*
 * Passes shaping to ArabicUtilities unchanged, and scans text for an Arabic-script letter,
 * returning true at the first one found.
 */
package com.belsavik.tafheem.arabic;

/**
 * Urdu text for display: the shaping of ArabicUtilities, whose table also holds the letters Urdu
 * adds, and a test for Arabic-script letters.
 */
public class UrduUtilities {

	public static String reshape(String text) {
		return ArabicUtilities.reshape(text);
	}

	/** True when the text holds any letter of the Arabic script. */
	public static boolean hasArabicLetters(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// The ranges include the presentation-form code points that reshape writes, so shaped
			// text still tests true.
			if (Character.isLetter(c) && ((c >= 0x0600 && c <= 0x06FF) || (c >= 0x0750 && c <= 0x077F)
					|| (c >= 0xFB50 && c <= 0xFDFF) || (c >= 0xFE70 && c <= 0xFEFF))) {
				return true;
			}
		}
		return false;
	}
}
