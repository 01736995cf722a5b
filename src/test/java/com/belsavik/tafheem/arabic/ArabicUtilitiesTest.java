/*
 * Checks how ArabicUtilities and UrduUtilities turn letters into their contextual presentation
 * forms, and how hasArabicLetters tells Arabic script from other text. The shaping cases cover
 * joining, letters that join neither side, diacritics, the lam-alef ligature, word boundaries and
 * Urdu-only letters.
 */
package com.belsavik.tafheem.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArabicUtilitiesTest {

	@Test
	public void lettersTakeInitialMedialAndFinalForms() {
		// In a three-letter word of joining letters, the letters take the initial, medial and
		// final forms in turn.
		assertEquals("\uFE91\uFEB4\uFEE2", ArabicUtilities.reshape("بسم"));
		// a lone letter is isolated
		assertEquals("\uFE8F", ArabicUtilities.reshape("ب"));
	}

	@Test
	public void aNonJoiningLetterMakesTheNextOneStartAgain() {
		// dal joins the beh before it but not the beh after: beh initial, dal final, beh initial, teh final
		assertEquals("\uFE91\uFEAA\uFE91\uFE96", ArabicUtilities.reshape("بدبت"));
		// hamza joins neither side
		assertEquals("\uFE8F\uFE80\uFE8F", ArabicUtilities.reshape("بءب"));
	}

	@Test
	public void diacriticsPassThroughAndKeepTheJoin() {
		// Each mark stays after its letter unchanged and does not break the join, so the letters
		// keep the same forms they have without marks.
		assertEquals("\uFE91\u064E\uFEB4\u0652\uFEE2\u0650", ArabicUtilities.reshape("بَسْمِ"));
	}

	@Test
	public void lamAlefBecomesOneLigature() {
		assertEquals("\uFEFB", ArabicUtilities.reshape("لا"));
		// after a joining letter the ligature takes its final form, and marks between stay
		assertEquals("\uFE97\uFEFC\u064E", ArabicUtilities.reshape("تلَا"));
	}

	@Test
	public void wordsAndOtherTextAreShapedSeparately() {
		// Spaces and digits end a word, so each lone beh is isolated; Latin text comes back
		// unchanged.
		assertEquals("\uFE8F 1 \uFE8F", ArabicUtilities.reshape("ب 1 ب"));
		assertEquals("Praise be to Allah", ArabicUtilities.reshape("Praise be to Allah"));
	}

	@Test
	public void urduLettersGetTheirUrduForms() {
		// tteh initial, waw final, peh initial, farsi yeh final
		assertEquals("\uFB68\uFEEE\uFB58\uFBFD", UrduUtilities.reshape("ٹوپی"));
		// keheh, heh doachashmee, noon ghunna: initial, medial, final
		assertEquals("\uFB90\uFBAD\uFB9F", UrduUtilities.reshape("کھں"));
		// yeh barree never joins the next letter
		assertEquals("\uFBAE\uFE8F", UrduUtilities.reshape("ےب"));
	}

	@Test
	public void hasArabicLettersTellsArabicScriptFromLatin() {
		// Any Arabic-script letter counts, even a presentation form; marks and Arabic-Indic digits
		// on their own do not, and empty text does not.
		assertTrue(UrduUtilities.hasArabicLetters("In the name: اللہ"));
		assertTrue(UrduUtilities.hasArabicLetters("\uFEFB"));
		assertFalse(UrduUtilities.hasArabicLetters("In the name of Allah, 1:1"));
		assertFalse(UrduUtilities.hasArabicLetters("\u064E\u0660"));
		assertFalse(UrduUtilities.hasArabicLetters(""));
	}
}
