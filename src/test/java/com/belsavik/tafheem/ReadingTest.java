/*
 * Tests reading with a freshly reset app. They cover the surah list and its menu, and Back with
 * the rate and exit dialogs. They also cover MainActivity's ayah list with its header,
 * translation, tafseer, notes and bookmark views, and moving between surahs. The remaining tests
 * check the introduction flip, the ayah and font seek bars, and that tafseer cursors are closed.
 * Screens pass the chosen surah and position to each other through SharedData, which is where most
 * assertions look. A restart is imitated by destroying the splash screen, resetting, and launching
 * again.
 */
package com.belsavik.tafheem;

import static com.belsavik.tafheem.Device.row;
import static com.belsavik.tafheem.Device.shown;
import static com.belsavik.tafheem.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	@Before
	public void setUp() {
		Device.reset();
	}

	private static ListView ayahs(MainActivity main) {
		return (ListView) main.findViewById(R.id.mainAyatListview);
	}

	@Test
	public void surahListShowsEverySurahAndOpensTheTappedOne() {
		SplashActivity splash = Device.launch().get();
		splash.findViewById(R.id.menuSurah).performClick();
		SurahsActivity surahs = Device.follow(splash, SurahsActivity.class);
		ListView list = (ListView) surahs.findViewById(R.id.tocSurahListview);
		// One row per surah; row 111 is surah 112.
		assertEquals(114, list.getAdapter().getCount());
		View row = row(list, 111);
		assertEquals("112.", text(row, R.id.parahNumberText));
		assertEquals("Al-Ikhlas", text(row, R.id.parahText));
		assertEquals(".112", text(row, R.id.parahTotalAyatText));
		assertNotNull(((ImageView) row.findViewById(R.id.parahNameArabicImage)).getDrawable());

		// Surah 9 opens at position 1 and surah 112 at 0. Position 0 is the header row, which
		// surah 9 does not show, so its first ayah is at 1.
		list.performItemClick(null, 8, 8);
		assertEquals(9, SharedData.getInstance().getSelectedSurahNumber());
		assertEquals(1, SharedData.getInstance().getSelectedPosition());
		// Takes the first tap's intent off the queue so that follow below receives the second one.
		shadowOf(surahs).getNextStartedActivity();

		list.performItemClick(null, 111, 111);
		assertEquals(0, SharedData.getInstance().getSelectedPosition());
		MainActivity main = Device.follow(surahs, MainActivity.class);
		assertEquals("Sura : Al-Ikhlas", text(main, R.id.mainVerseNumberText));
		// Four ayahs plus the header row at position 0.
		assertEquals(4 + 1, ayahs(main).getAdapter().getCount());
	}

	@Test
	public void surahListMenuOpensSettingsRatingAndErrorReport() {
		SurahsActivity surahs = Robolectric.buildActivity(SurahsActivity.class).setup().get();
		// Each menu item is checked by the intent it starts, removed from the queue before the
		// next click.
		Device.menu(surahs, R.id.menu_toc_setting);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(surahs).getNextStartedActivity().getComponent().getClassName());

		Device.menu(surahs, R.id.menu_toc_rate);
		Intent rate = shadowOf(surahs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.belsavik.tafheem", rate.getDataString());

		Device.menu(surahs, R.id.menu_toc_report_error);
		Intent report = shadowOf(surahs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, report.getAction());
		// One recipient address, with device build details in the body.
		assertEquals(1, report.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("Device Build:"));
	}

	@Test
	public void backLeavesTheSurahListUnlessTheRatePromptIsOn() {
		SurahsActivity surahs = Robolectric.buildActivity(SurahsActivity.class).setup().get();
		// With the prompt on, Back shows a dialog and leaves the list open; with it off, Back
		// finishes.
		SharedData.getInstance().setShowRateDialog(true);
		surahs.onBackPressed();
		assertFalse(surahs.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		SharedData.getInstance().setShowRateDialog(false);
		surahs.onBackPressed();
		assertTrue(surahs.isFinishing());
	}

	@Test
	public void readingScreenShowsTheAyahsWithTranslationTafseerAndNotes() {
		MainActivity main = Device.openSurah(1);
		assertEquals("Sura : Al-Fatihah", text(main, R.id.mainVerseNumberText));
		assertNotNull(((ImageView) main.findViewById(R.id.mainButtonSurahTitle)).getDrawable());
		ListView list = ayahs(main);
		// Seven ayahs plus position 0, which surah 1 keeps but hides.
		assertEquals(7 + 1, list.getAdapter().getCount());
		assertEquals("no header in surah 1", View.GONE, list.getAdapter().getView(0, null, list).getVisibility());

		View first = row(list, 1);
		assertTrue("shaped: beh takes its initial form", text(first, R.id.rowAyatArabicText).startsWith("\uFE91"));
		assertTrue(shown(first, R.id.rowTranslationText1));
		assertTrue(text(first, R.id.rowTranslationText1).startsWith("اللہ کے نام سے"));
		// With default settings and nothing stored, tafseer, note text and both icons are hidden.
		assertFalse(shown(first, R.id.rowTafseerText));
		assertFalse(shown(first, R.id.rowTranslationText2));
		assertFalse(shown(first, R.id.rowBookmarkImage));
		assertFalse(shown(first, R.id.rowNotesImage));

		// tafseer on, a note and a bookmark stored, notes shown: the surah read again shows them
		QuranDatabase database = QuranDatabase.getInstance(main);
		// Note and bookmark are written straight to the database by ayah id; the screen is then
		// rebuilt so its adapter reads them.
		int id = database.getAyat(1, 1).getId();
		database.updateNote(id, "read slowly");
		database.updateBookmark(id, true);
		SharedData.getInstance().setShowTafseer(true);
		SharedData.getInstance().setShowNotes(true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.idle();
		first = row(ayahs(main), 1);
		String tafseer = text(first, R.id.rowTafseerText);
		// Both hashiya entries of ayah 1 show together in the one tafseer view.
		assertTrue(tafseer.contains("نمونہ حاشیہ ۱") && tafseer.contains("نمونہ حاشیہ ۲"));
		assertEquals("Notes: read slowly", text(first, R.id.rowTranslationText2));
		assertTrue(shown(first, R.id.rowBookmarkImage));
		assertTrue(shown(first, R.id.rowNotesImage));
		assertFalse("no tafseer on an ayah without hashiya", shown(row(ayahs(main), 3), R.id.rowTafseerText));
	}

	@Test
	public void tafseerIsReadWithoutLeavingCursorsOpen() throws InterruptedException {
		// The splash load runs first so the MainActivity instances below have their data.
		Device.launch();
		SharedData.getInstance().setShowTafseer(true);
		final List<String> leaks = new ArrayList<String>();
		// Leaked SQLite objects go to the listener; Runnable::run as executor calls it on whatever
		// thread reports the leak, hence the lock on leaks.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, leak -> {
					synchronized (leaks) {
						leaks.add(leak.getMessage());
					}
				}).build());
		try {
			// Three openings with tafseer on, so any hashiya cursor left open would be left
			// several times.
			for (int open = 0; open < 3; open++) {
				Robolectric.buildActivity(MainActivity.class).setup();
				Device.idle();
			}
			// a cursor left open is reported when the collector finalizes it
			for (int pass = 0; pass < 5; pass++) {
				// Several passes with a short sleep give the finalizer time, since a single gc
				// call does not promise finalization.
				System.gc();
				System.runFinalization();
				Thread.sleep(100);
			}
		} finally {
			// Restored to LAX in finally so the policy does not carry over into other tests.
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
		synchronized (leaks) {
			for (String leak : leaks) {
				// Only leaks naming the hashiya table fail the test; other reports are ignored.
				assertFalse(leak, leak.contains("table = hashiya"));
			}
		}
	}

	@Test
	public void headerShowsExceptInSurahsOneAndNine() {
		MainActivity main = Device.openSurah(112);
		// This same header object is checked again at surah 9, so the adapter is expected to keep
		// one header view whose visibility follows the current surah.
		View header = ayahs(main).getAdapter().getView(0, null, ayahs(main));
		assertEquals(View.VISIBLE, header.getVisibility());
		main.findViewById(R.id.mainButtonLeft).performClick();
		Device.idle();
		assertEquals(111, SharedData.getInstance().getSelectedSurahNumber());
		// 102 more presses from surah 111 reach 9 (111 − 102 = 9); one idle afterwards runs all
		// their queued work.
		for (int i = 0; i < 102; i++) {
			main.findViewById(R.id.mainButtonLeft).performClick();
		}
		Device.idle();
		assertEquals(9, SharedData.getInstance().getSelectedSurahNumber());
		assertEquals(View.GONE, header.getVisibility());
	}

	@Test
	public void leftAndRightButtonsWrapAroundTheQuran() {
		MainActivity main = Device.openSurah(1);
		// Left from surah 1 wraps round to 114, opened at position 0 because that surah shows the
		// header.
		main.findViewById(R.id.mainButtonLeft).performClick();
		Device.idle();
		assertEquals(114, SharedData.getInstance().getSelectedSurahNumber());
		assertEquals(0, SharedData.getInstance().getSelectedPosition());
		assertEquals("Sura : An-Nas", text(main, R.id.mainVerseNumberText));
		assertEquals(6 + 1, ayahs(main).getAdapter().getCount());

		// Right from 114 wraps round to 1, at position 1 since surah 1 hides the header. The next
		// press opens surah 2 at 0.
		main.findViewById(R.id.mainButtonRight).performClick();
		Device.idle();
		assertEquals(1, SharedData.getInstance().getSelectedSurahNumber());
		assertEquals(1, SharedData.getInstance().getSelectedPosition());
		main.findViewById(R.id.mainButtonRight).performClick();
		Device.idle();
		assertEquals(2, SharedData.getInstance().getSelectedSurahNumber());
		assertEquals(0, SharedData.getInstance().getSelectedPosition());
	}

	@Test
	public void surahTitleFlipsToTheIntroductionAndBack() {
		MainActivity main = Device.openSurah(113);
		ViewAnimator flipper = (ViewAnimator) main.findViewById(R.id.main_flipper);
		// Each title tap flips between child 1, the introduction, and child 0, the ayah list.
		main.findViewById(R.id.mainButtonSurahTitle).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(text(main, R.id.introText).contains("پناہ مانگنے کی دو سورتوں میں پہلی"));
		main.findViewById(R.id.mainButtonSurahTitle).performClick();
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void draggingTheAyahBarShowsTheAyahAndMovesThere() {
		MainActivity main = Device.openSurah(1);
		SeekBar bar = (SeekBar) main.findViewById(R.id.mainSurahSeekBar);
		// Max equals surah 1's seven ayahs.
		assertEquals(7, bar.getMax());
		// The listener methods are called by hand, with fromUser true as a drag would report it.
		main.onStartTrackingTouch(bar);
		assertTrue(shown(main, R.id.mainAyahInfoPanel));
		bar.setProgress(5);
		main.onProgressChanged(bar, 5, true);
		assertEquals("AYAH\n5", text(main, R.id.ayahInfoText));
		assertEquals(5, SharedData.getInstance().getSelectedPosition());
		bar.setProgress(0);
		main.onProgressChanged(bar, 0, true);
		assertEquals("not below ayah 1 in surah 1", 1, SharedData.getInstance().getSelectedPosition());
		main.onStopTrackingTouch(bar);
		assertFalse(shown(main, R.id.mainAyahInfoPanel));

		// Surah 2 shows the header, so progress 0 maps to position 0 there.
		main.findViewById(R.id.mainButtonRight).performClick();
		Device.idle();
		bar.setProgress(0);
		main.onProgressChanged(bar, 0, true);
		assertEquals(0, SharedData.getInstance().getSelectedPosition());
	}

	@Test
	public void resizeItemShowsAndHidesTheFontPanelWhoseBarSetsTheTextSize() {
		MainActivity main = Device.openSurah(1);
		assertFalse(shown(main, R.id.mainFontSettingPanel));
		Device.menu(main, R.id.menu_resize_text);
		assertTrue(shown(main, R.id.mainFontSettingPanel));
		Device.menu(main, R.id.menu_resize_text);
		assertFalse(shown(main, R.id.mainFontSettingPanel));
		SeekBar bar = (SeekBar) main.findViewById(R.id.resizeTextSeekBar);
		// Progress 58 gives 70 and 0 gives 12, so the size is progress plus 12.
		assertEquals(58, bar.getMax());
		main.onProgressChanged(bar, 58, true);
		assertEquals(70, SharedData.getInstance().getFontSize());
		// A row built after the change already uses the new size.
		assertEquals(70f, ((TextView) row(ayahs(main), 1).findViewById(R.id.rowAyatArabicText)).getTextSize(), 0.01);
		main.onProgressChanged(bar, 0, true);
		assertEquals(12, SharedData.getInstance().getFontSize());
	}

	@Test
	public void backAsksToContinueAndTheNextStartResumesThere() {
		ActivityController<SplashActivity> splash = Device.launch();
		// Stored after the splash load so MainActivity is built with these values.
		SharedData.getInstance().setShowExitDialog(true);
		SharedData.getInstance().setSelectedSurahNumber(113);
		SharedData.getInstance().setSelectedPosition(3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.idle();
		main.onBackPressed();
		ShadowDialog dialog = shadowOf(ShadowDialog.getLatestDialog());
		assertEquals(main.getString(R.string.text_continue_msg),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogMessageText));
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dialogCheckbox)).setChecked(true);
		// OK with the box ticked finishes the reading screen, goes to the surah list, marks the
		// app to resume and turns the dialog off.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		assertNotNull(dialog);
		assertTrue(main.isFinishing());
		assertEquals(SurahsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(SharedData.getInstance().isResumeApp());
		assertFalse("ticked: not asked again", SharedData.getInstance().isShowExitDialog());

		// a restart: the settings are saved when the splash screen goes, and read back at the next start
		splash.pause().stop().destroy();
		// Clearing the singletons means the second launch can only get these values from what was
		// saved.
		Device.reset();
		SplashActivity again = Device.launch().get();
		// With resume marked, the splash goes straight on to MainActivity at the saved surah and
		// position.
		Intent resumed = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), resumed.getComponent().getClassName());
		assertEquals(113, SharedData.getInstance().getSelectedSurahNumber());
		assertEquals(3, SharedData.getInstance().getSelectedPosition());

		// with the dialog disabled Back just finishes
		MainActivity plain = Robolectric.buildActivity(MainActivity.class, resumed).setup().get();
		Device.idle();
		// The tick turned the dialog off and that setting survived the restart, so Back starts
		// nothing further.
		plain.onBackPressed();
		assertTrue(plain.isFinishing());
		assertNull(shadowOf(plain).getNextStartedActivity());
	}

	@Test
	public void cancelInTheExitDialogStartsAfreshNextTime() {
		Device.launch();
		SharedData.getInstance().setShowExitDialog(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.idle();
		main.onBackPressed();
		// Cancel also finishes to the surah list, but clears resume and leaves the dialog on.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancel).performClick();
		assertTrue(main.isFinishing());
		assertEquals(SurahsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(SharedData.getInstance().isResumeApp());
		assertTrue(SharedData.getInstance().isShowExitDialog());
	}
}
