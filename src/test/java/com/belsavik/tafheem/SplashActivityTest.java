/*
 * Launches the splash screen under Robolectric and checks that it starts from the bundled data,
 * with no error dialog left showing. It then checks that each of its four menu buttons opens its
 * own screen.
 */
package com.belsavik.tafheem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.belsavik.tafheem.db.QuranDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		Device.reset();
	}

	@Test
	public void startsWithTheBundledDataAndEachButtonOpensItsScreen() {
		SplashActivity splash = Device.launch().get();
		// The latest dialog must be the loading ProgressDialog, already hidden, since any dialog
		// shown after it would be the latest instead.
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue("the loading dialog has gone and no 'data not found' dialog shows",
				latest instanceof ProgressDialog && !latest.isShowing());
		// The bundled data holds 114 surahs, and surah 1 has seven ayat.
		assertEquals(114, QuranDatabase.getInstance(splash).getAllSurahs().size());
		assertEquals(7, QuranDatabase.getInstance(splash).getAyatsOfOneSurah(1, false).size());

		int[] buttons = { R.id.menuSurah, R.id.menuSettings, R.id.menuNotes, R.id.menuMadudi };
		Class<?>[] screens = { SurahsActivity.class, SettingsActivity.class, NotesTabbedActivity.class,
				ModudiTabbedActivity.class };
		// The two arrays pair by index, and every button is clicked from the same splash screen.
		for (int i = 0; i < buttons.length; i++) {
			splash.findViewById(buttons[i]).performClick();
			@SuppressWarnings("unchecked")
			Activity opened = Device.follow(splash, (Class<Activity>) screens[i]);
			assertFalse(opened.isFinishing());
		}
	}
}
