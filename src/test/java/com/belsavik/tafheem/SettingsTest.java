/*
 * Drives the settings screen under Robolectric, opened from the splash screen's settings button,
 * and checks each choice in two places: the SharedData singleton and what a freshly built reading
 * screen shows. The choose helper opens a row's list dialog and can pick an item. readSurah
 * selects a surah and builds a new MainActivity, so each call reflects the settings current at
 * that moment. The theme tests go through ThemeActivity and its restart question, then back to the
 * splash screen. The last test checks which values outlast Device.reset() and a new launch.
 */
package com.belsavik.tafheem;

import static com.belsavik.tafheem.Device.row;
import static com.belsavik.tafheem.Device.shown;
import static com.belsavik.tafheem.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

import net.simonvt.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Kept as a controller rather than the activity so tests can drive its lifecycle, as the theme
	 * test does with pause and resume and the restart test does with destroy.
	 */
	private ActivityController<SplashActivity> splash;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		Device.reset();
		splash = Device.launch();
		// In Robolectric a click that starts an activity only records the intent, so the screen
		// itself comes from Device.follow.
		splash.get().findViewById(R.id.menuSettings).performClick();
		settings = Device.follow(splash.get(), SettingsActivity.class);
	}

	/** Opens a choice dialog from its settings row and picks the item at position. */
	private ListView choose(int rowId, int position) {
		settings.findViewById(rowId).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		// A negative position only opens the dialog and returns its list, so a test can read the
		// count and checked item; that test must then dismiss the dialog itself.
		if (position >= 0) {
			shadowOf(items).performItemClick(position);
			Device.idle();
			// The tests find the pick already stored after this, so closing with the negative
			// button does not undo it.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		return items;
	}

	private static ListView readSurah(int surah) {
		// The surah is set before the activity is built so that the reading screen opens on it.
		SharedData.getInstance().setSelectedSurahNumber(surah);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.idle();
		return (ListView) main.findViewById(R.id.mainAyatListview);
	}

	@Test
	public void reciterDialogListsTheRecitersAndKeepsTheChoice() {
		assertEquals("Alafasy", text(settings, R.id.reciterName));
		ListView reciters = choose(R.id.reciterName, -1);
		// Three reciters, with the starting one, Alafasy, checked at position 2.
		assertEquals(3, reciters.getCount());
		assertEquals(2, reciters.getCheckedItemPosition());
		// Dismissed by hand because the call with -1 left the dialog open.
		ShadowDialog.getLatestDialog().dismiss();
		// Item 0 is Abdul Basit, whose id is 1.
		choose(R.id.reciterName, 0);
		assertEquals(1, SharedData.getInstance().getReciter().getId());
		assertEquals("Abdul Basit", text(settings, R.id.reciterName));
		// Its URLs point at recitations.example, a host the RecitationServer stub answers when the
		// JVM proxy settings send HTTP to it.
		assertTrue(SharedData.getInstance().getReciter().getUrl().startsWith("http://recitations.example/"));
	}

	@Test
	public void choosingTheOtherTranslationOpensItsDatabase() {
		ListView translations = choose(R.id.languageSelectedText, -1);
		assertEquals(3, translations.getCount());
		// Two translations come first, then None at position 2.
		assertEquals("None", translations.getAdapter().getItem(2));
		ShadowDialog.getLatestDialog().dismiss();

		// Item 1 is English, id 131, and the database name is that id as text.
		choose(R.id.languageSelectedText, 1);
		assertEquals(131, SharedData.getInstance().getTranslater().getId());
		assertEquals("131", SharedData.getInstance().getDatabaseName());
		assertEquals("English", text(settings, R.id.languageSelectedText));
		assertTrue(settings.findViewById(R.id.tafseerText).isEnabled());
		// Row 1 of surah 1 now reads its translation from that database.
		assertEquals("In the name of Allah, the Most Gracious, the Most Merciful.",
				text(row(readSurah(1), 1), R.id.rowTranslationText1));
	}

	@Test
	public void switchingToEnglishWhileReadingThenLeavingClosesTheReadingScreen() {
		// setup() leaves it resumed; the controller is kept so the test can pause, resume and
		// destroy it later.
		ActivityController<MainActivity> reading = Robolectric.buildActivity(MainActivity.class).setup();
		Device.idle();
		Device.menu(reading.get(), R.id.menu_setting);
		// Paused, as leaving for settings would leave it, before the settings screen is taken from
		// it.
		settings = Device.follow(reading.pause().get(), SettingsActivity.class);
		choose(R.id.languageSelectedText, 1);
		settings.finish();
		// Coming back after the translation changed, a back press must finish the reading screen,
		// and the full teardown must then complete.
		reading.resume().get().onBackPressed();
		assertTrue(reading.get().isFinishing());
		reading.pause().stop().destroy();
		assertTrue(reading.get().isDestroyed());
	}

	@Test
	public void noneTurnsTranslationAndTafseerOff() {
		// Tafseer is switched on first so the test can see None turn it off.
		SharedData.getInstance().setShowTafseer(true);
		choose(R.id.languageSelectedText, 2);
		assertFalse(SharedData.getInstance().isEnableTranslation());
		assertFalse(SharedData.getInstance().isShowTafseer());
		assertFalse(settings.findViewById(R.id.tafseerText).isEnabled());
		assertEquals("None", text(settings, R.id.languageSelectedText));
		// With translation off, the first row shows no translation line.
		assertFalse(shown(row(readSurah(1), 1), R.id.rowTranslationText1));
	}

	@Test
	public void tafseerAndNotesBoxesShowOrHideThemInTheReadingScreen() {
		CheckedTextView tafseer = (CheckedTextView) settings.findViewById(R.id.tafseerText);
		CheckedTextView notes = (CheckedTextView) settings.findViewById(R.id.showNoteText);
		// Tafseer starts unchecked, so the first click turns it on and the second turns it off.
		assertFalse(tafseer.isChecked());
		tafseer.performClick();
		assertTrue(tafseer.isChecked());
		assertTrue(SharedData.getInstance().isShowTafseer());
		assertTrue(shown(row(readSurah(1), 1), R.id.rowTafseerText));
		tafseer.performClick();
		assertFalse(SharedData.getInstance().isShowTafseer());
		assertFalse(shown(row(readSurah(1), 1), R.id.rowTafseerText));

		// Writes a note on ayah 4 of surah 1 so that the notes box has something to show; the note
		// appears in that row's rowTranslationText2.
		com.belsavik.tafheem.db.QuranDatabase.getInstance(settings).updateNote(
				com.belsavik.tafheem.db.QuranDatabase.getInstance(settings).getAyat(1, 4).getId(), "judgement");
		assertFalse("notes start hidden", notes.isChecked());
		assertFalse(shown(row(readSurah(1), 4), R.id.rowTranslationText2));
		notes.performClick();
		assertTrue(SharedData.getInstance().isShowNotes());
		assertTrue(shown(row(readSurah(1), 4), R.id.rowTranslationText2));
	}

	@Test
	public void repeatCountRowSetsHowOftenARecitationRepeats() {
		settings.findViewById(R.id.repeatCountText).performClick();
		NumberPicker picker = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker);
		// The picker runs from 1 to 25 and opens on the current count, 1. Choosing 7 and then
		// Cancel must leave the count unchanged, while the same choice with OK stores it.
		assertEquals(1, picker.getMinValue());
		assertEquals(25, picker.getMaxValue());
		assertEquals(1, picker.getValue());
		picker.setValue(7);
		ShadowDialog.getLatestDialog().findViewById(R.id.repeatButtonCancel).performClick();
		assertEquals(1, SharedData.getInstance().getNumberOfRepeatation());
		settings.findViewById(R.id.repeatCountText).performClick();
		// Looked up again because reopening the row shows a new dialog.
		picker = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker);
		picker.setValue(7);
		ShadowDialog.getLatestDialog().findViewById(R.id.repeatButtonOk).performClick();
		assertEquals(7, SharedData.getInstance().getNumberOfRepeatation());
	}

	@Test
	public void aNewThemeIsPreviewedAndAppliedAfterARestart() throws Exception {
		// Maroon is the starting theme and is checked at position 3.
		assertEquals("Maroon", text(settings, R.id.themeSelectedText));
		settings.findViewById(R.id.themeSelectedText).performClick();
		ThemeActivity themes = Device.follow(settings, ThemeActivity.class);
		ListView list = (ListView) themes.findViewById(R.id.ThemesListview);
		assertEquals(3, list.getCheckedItemPosition());

		// No keeps the old theme
		shadowOf(list).performItemClick(0);
		Device.idle();
		// Picking an item previews it at once: the root's background becomes that theme's detail
		// drawable before anything is stored.
		assertEquals(Utils.themes[0].getDetailbg(),
				shadowOf(themes.findViewById(R.id.root_theme).getBackground()).getCreatedFromResId());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, SharedData.getInstance().getAppTheme());

		shadowOf(list).performItemClick(1);
		Device.idle();
		// Yes stores theme 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals(1, SharedData.getInstance().getAppTheme());

		// back on the splash screen, it recreates itself in the new theme
		SplashActivity before = splash.get();
		// Pausing and resuming is what lets the splash screen act on the stored change. It clears
		// the restart flag, and Robolectric hands back a new activity instance.
		splash.pause().resume();
		Device.idle();
		assertFalse(SharedData.getInstance().isRestartApp());
		SplashActivity after = splash.get();
		assertNotSame(before, after);
		// Theme 1 gives golden resources to both the Maududi button and the action bar.
		assertEquals(R.drawable.golden_maududi,
				shadowOf(after.findViewById(R.id.menuMadudi).getBackground()).getCreatedFromResId());
		assertEquals(after.getResources().getColor(R.color.golden), actionBarColour(after));
	}

	@Test
	public void theRestartQuestionAndItsPreviewOutliveARotation() {
		settings.findViewById(R.id.themeSelectedText).performClick();
		// Built from the recorded intent rather than through Device.follow, so that the test holds
		// a controller it can recreate.
		ActivityController<ThemeActivity> themes = Robolectric.buildActivity(ThemeActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		shadowOf((ListView) themes.get().findViewById(R.id.ThemesListview)).performItemClick(1);
		Device.idle();
		// recreate() stands for a rotation; afterwards the preview background must still be theme
		// 1's and the restart question must still be there to answer.
		themes.recreate();
		Device.idle();
		assertEquals(Utils.themes[1].getDetailbg(),
				shadowOf(themes.get().findViewById(R.id.root_theme).getBackground()).getCreatedFromResId());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals(1, SharedData.getInstance().getAppTheme());
	}

	/**
	 * Reads the action bar's colour by reflection. It finds the platform's action_bar_container
	 * view by its id and reads its private mBackground field as a ColorDrawable, so it depends on
	 * that field in the framework Robolectric runs.
	 */
	private static int actionBarColour(SplashActivity activity) throws Exception {
		View container = activity.getWindow().getDecorView().findViewById(
				activity.getResources().getIdentifier("action_bar_container", "id", "android"));
		Field background = container.getClass().getDeclaredField("mBackground");
		background.setAccessible(true);
		return ((ColorDrawable) background.get(container)).getColor();
	}

	@Test
	public void savedSettingsSurviveARestart() {
		SharedData.getInstance().setAppTheme(2);
		SharedData.getInstance().setFontSize(30);
		choose(R.id.languageSelectedText, 1);
		SharedData.getInstance().setResumeApp(true);
		// The splash screen is destroyed and the device reset before the relaunch, so only values
		// that outlast the reset can pass.
		splash.pause().stop().destroy();

		Device.reset();
		SplashActivity again = Device.launch().get();
		assertEquals(2, SharedData.getInstance().getAppTheme());
		assertEquals(30, SharedData.getInstance().getFontSize());
		assertEquals(131, SharedData.getInstance().getTranslater().getId());
		assertEquals("131", SharedData.getInstance().getDatabaseName());
		assertTrue(SharedData.getInstance().isResumeApp());
		// Theme 2 gives the surah button its green drawable.
		assertEquals(R.drawable.green_surah,
				shadowOf(again.findViewById(R.id.menuSurah).getBackground()).getCreatedFromResId());
	}
}
