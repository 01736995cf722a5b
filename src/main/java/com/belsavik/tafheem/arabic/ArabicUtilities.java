/*
 * Turns each Arabic or Urdu letter into the presentation form its neighbours call for, in one pass
 * in string order. FORMS is indexed once into LETTERS by base letter. reshape uses nextLetter to
 * look past diacritics and see whether the next letter accepts a join, and it carries
 * previousJoins forward to know whether the letter before reached this one. Lam is checked against
 * LAM_ALEF before the general rule applies.
 */
package com.belsavik.tafheem.arabic;

import java.util.HashMap;
import java.util.Map;

/**
 * Shapes Arabic-script text for display: each letter becomes its isolated, initial, medial or
 * final presentation form, depending on whether it joins the letter before and the one after.
 * Diacritics pass through and neither break nor make a join; lam followed by an alef form becomes
 * the lam-alef ligature; anything that is not an Arabic-script letter is left as it is.
 */
public class ArabicUtilities {

	/**
	 * letter, isolated, final, initial, medial; a letter without initial and medial forms (0)
	 * never joins the next one.
	 */
	private static final int[][] FORMS = {
			{ 0x0621, 0xFE80, 0, 0, 0 }, { 0x0622, 0xFE81, 0xFE82, 0, 0 },
			{ 0x0623, 0xFE83, 0xFE84, 0, 0 }, { 0x0624, 0xFE85, 0xFE86, 0, 0 },
			{ 0x0625, 0xFE87, 0xFE88, 0, 0 }, { 0x0626, 0xFE89, 0xFE8A, 0xFE8B, 0xFE8C },
			{ 0x0627, 0xFE8D, 0xFE8E, 0, 0 }, { 0x0628, 0xFE8F, 0xFE90, 0xFE91, 0xFE92 },
			{ 0x0629, 0xFE93, 0xFE94, 0, 0 }, { 0x062A, 0xFE95, 0xFE96, 0xFE97, 0xFE98 },
			{ 0x062B, 0xFE99, 0xFE9A, 0xFE9B, 0xFE9C }, { 0x062C, 0xFE9D, 0xFE9E, 0xFE9F, 0xFEA0 },
			{ 0x062D, 0xFEA1, 0xFEA2, 0xFEA3, 0xFEA4 }, { 0x062E, 0xFEA5, 0xFEA6, 0xFEA7, 0xFEA8 },
			{ 0x062F, 0xFEA9, 0xFEAA, 0, 0 }, { 0x0630, 0xFEAB, 0xFEAC, 0, 0 },
			{ 0x0631, 0xFEAD, 0xFEAE, 0, 0 }, { 0x0632, 0xFEAF, 0xFEB0, 0, 0 },
			{ 0x0633, 0xFEB1, 0xFEB2, 0xFEB3, 0xFEB4 }, { 0x0634, 0xFEB5, 0xFEB6, 0xFEB7, 0xFEB8 },
			{ 0x0635, 0xFEB9, 0xFEBA, 0xFEBB, 0xFEBC }, { 0x0636, 0xFEBD, 0xFEBE, 0xFEBF, 0xFEC0 },
			{ 0x0637, 0xFEC1, 0xFEC2, 0xFEC3, 0xFEC4 }, { 0x0638, 0xFEC5, 0xFEC6, 0xFEC7, 0xFEC8 },
			{ 0x0639, 0xFEC9, 0xFECA, 0xFECB, 0xFECC }, { 0x063A, 0xFECD, 0xFECE, 0xFECF, 0xFED0 },
			{ 0x0640, 0x0640, 0x0640, 0x0640, 0x0640 }, { 0x0641, 0xFED1, 0xFED2, 0xFED3, 0xFED4 },
			{ 0x0642, 0xFED5, 0xFED6, 0xFED7, 0xFED8 }, { 0x0643, 0xFED9, 0xFEDA, 0xFEDB, 0xFEDC },
			{ 0x0644, 0xFEDD, 0xFEDE, 0xFEDF, 0xFEE0 }, { 0x0645, 0xFEE1, 0xFEE2, 0xFEE3, 0xFEE4 },
			{ 0x0646, 0xFEE5, 0xFEE6, 0xFEE7, 0xFEE8 }, { 0x0647, 0xFEE9, 0xFEEA, 0xFEEB, 0xFEEC },
			{ 0x0648, 0xFEED, 0xFEEE, 0, 0 }, { 0x0649, 0xFEEF, 0xFEF0, 0, 0 },
			{ 0x064A, 0xFEF1, 0xFEF2, 0xFEF3, 0xFEF4 }, { 0x0671, 0xFB50, 0xFB51, 0, 0 },
			// letters that Urdu adds
			{ 0x0679, 0xFB66, 0xFB67, 0xFB68, 0xFB69 }, { 0x067E, 0xFB56, 0xFB57, 0xFB58, 0xFB59 },
			{ 0x0686, 0xFB7A, 0xFB7B, 0xFB7C, 0xFB7D }, { 0x0688, 0xFB88, 0xFB89, 0, 0 },
			{ 0x0691, 0xFB8C, 0xFB8D, 0, 0 }, { 0x0698, 0xFB8A, 0xFB8B, 0, 0 },
			{ 0x06A9, 0xFB8E, 0xFB8F, 0xFB90, 0xFB91 }, { 0x06AF, 0xFB92, 0xFB93, 0xFB94, 0xFB95 },
			{ 0x06BA, 0xFB9E, 0xFB9F, 0xFEE7, 0xFEE8 }, { 0x06BE, 0xFBAA, 0xFBAB, 0xFBAC, 0xFBAD },
			{ 0x06C0, 0xFBA4, 0xFBA5, 0, 0 }, { 0x06C1, 0xFBA6, 0xFBA7, 0xFBA8, 0xFBA9 },
			{ 0x06CC, 0xFBFC, 0xFBFD, 0xFBFE, 0xFBFF }, { 0x06D2, 0xFBAE, 0xFBAF, 0, 0 },
			{ 0x06D3, 0xFBB0, 0xFBB1, 0, 0 } };

	/** lam-alef ligatures by alef form: alef, isolated, final */
	private static final int[][] LAM_ALEF = { { 0x0622, 0xFEF5, 0xFEF6 }, { 0x0623, 0xFEF7, 0xFEF8 },
			{ 0x0625, 0xFEF9, 0xFEFA }, { 0x0627, 0xFEFB, 0xFEFC } };

	/**
	 * Keyed by base letter, so any char not in FORMS gives null, including the 0 that nextLetter
	 * returns at the end; the join tests read null as no join.
	 */
	private static final Map<Character, int[]> LETTERS = new HashMap<Character, int[]>();
	static {
		for (int[] forms : FORMS) {
			LETTERS.put((char) forms[0], forms);
		}
	}

	/** Harakat and Quranic marks: they sit on a letter and are skipped when joins are decided. */
	private static boolean isDiacritic(char c) {
		return (c >= 0x0610 && c <= 0x061A) || (c >= 0x064B && c <= 0x065F) || c == 0x0670
				|| (c >= 0x06D6 && c <= 0x06ED);
	}

	/**
	 * A non-zero initial form (column 3) means the letter can join the letter after it.
	 */
	private static boolean joinsNext(int[] forms) {
		return forms != null && forms[3] != 0;
	}

	/**
	 * A non-zero final form (column 2) means the letter can take a join from the letter before it;
	 * null means it can't.
	 */
	private static boolean joinsPrevious(int[] forms) {
		return forms != null && forms[2] != 0;
	}

	/** The next character after index i that is not a diacritic, or 0 at the end. */
	private static char nextLetter(String text, int i) {
		for (int j = i + 1; j < text.length(); j++) {
			if (!isDiacritic(text.charAt(j))) {
				return text.charAt(j);
			}
		}
		return 0;
	}

	/**
	 * Example with two beh (0x0628 twice): the first has no joined letter before it and the next
	 * letter takes joins, so it gets its initial form 0xFE91. The second is reached by the first
	 * and has nothing after it, so it gets its final form 0xFE90. A null text gives null.
	 */
	public static String reshape(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder shaped = new StringBuilder(text.length());
		// whether the last letter written joins the one that follows
		boolean previousJoins = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (isDiacritic(c)) {
				shaped.append(c);
				continue;
			}
			int[] forms = LETTERS.get(c);
			if (forms == null) {
				shaped.append(c);
				previousJoins = false;
				continue;
			}
			// Found past any diacritics, so a mark between two letters does not break their join.
			char next = nextLetter(text, i);
			if (c == 0x0644) {
				int[] ligature = lamAlef(next);
				if (ligature != null) {
					// The ligature has only isolated and final forms, chosen by whether the letter
					// before joins the lam.
					shaped.append((char) (previousJoins ? ligature[2] : ligature[1]));
					// the marks between lam and alef stay, the alef is part of the ligature
					int j = i + 1;
					// next came from nextLetter, so j stops on that alef after copying any
					// diacritics before it; setting i = j makes the loop go on after the alef.
					while (text.charAt(j) != next) {
						shaped.append(text.charAt(j++));
					}
					i = j;
					// An alef never joins the letter after it, so neither does the ligature.
					previousJoins = false;
					continue;
				}
			}
			// A join needs both sides: this letter must have an initial form and the next letter
			// must have a final form.
			boolean nextJoins = joinsNext(forms) && joinsPrevious(LETTERS.get(next));
			int form;
			// The medial or final form is used only when the letter before reaches this one and
			// this one accepts it; otherwise the initial or isolated form is used.
			if (previousJoins && joinsPrevious(forms)) {
				form = nextJoins ? forms[4] : forms[2];
			} else {
				form = nextJoins ? forms[3] : forms[1];
			}
			shaped.append((char) form);
			previousJoins = nextJoins;
		}
		return shaped.toString();
	}

	private static int[] lamAlef(char alef) {
		for (int[] ligature : LAM_ALEF) {
			if (ligature[0] == alef) {
				return ligature;
			}
		}
		return null;
	}
}
