package com.belsavik.tafheem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
		assertNull("no 'data not found' dialog", ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		assertEquals(114, QuranDatabase.getInstance(splash).getAllSurahs().size());

		int[] buttons = { R.id.menuSurah, R.id.menuSettings, R.id.menuNotes, R.id.menuMadudi };
		Class<?>[] screens = { SurahsActivity.class, SettingsActivity.class, NotesTabbedActivity.class,
				ModudiTabbedActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			splash.findViewById(buttons[i]).performClick();
			@SuppressWarnings("unchecked")
			Activity opened = Device.follow(splash, (Class<Activity>) screens[i]);
			assertFalse(opened.isFinishing());
		}
	}
}
