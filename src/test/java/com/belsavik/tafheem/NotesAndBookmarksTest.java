/*
 * Tests bookmarks and notes end to end. Each test starts on surah 1's reading screen, long-presses
 * an ayah row to open the contextual action mode and runs one of its actions. It then checks the
 * row icons, the stored ayah and the matching tab of NotesTabbedActivity. The tab screen is
 * rebuilt for each check so its list comes from the data as it is then. The share test uses
 * reflection on ActionBarSherlock's chooser model to read the intent that the action mode set up.
 */
package com.belsavik.tafheem;

import static com.belsavik.tafheem.Device.row;
import static com.belsavik.tafheem.Device.shown;
import static com.belsavik.tafheem.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class NotesAndBookmarksTest {

	/**
	 * Reassigned when a test rebuilds MainActivity, because ayahAction long-presses on whatever
	 * these fields hold.
	 */
	private MainActivity main;
	private ListView ayahs;

	@Before
	public void setUp() {
		Device.reset();
		main = Device.openSurah(1);
		ayahs = (ListView) main.findViewById(R.id.mainAyatListview);
	}

	/** Long-presses the ayah row at position and picks an action of the action mode. */
	private void ayahAction(int position, int action) {
		// Called directly with a null view; the handler starts the action mode that mMode then
		// holds.
		main.onItemLongClick(ayahs, null, position, position);
		// Flags 0 run the item as a plain menu tap would.
		main.mMode.getMenu().performIdentifierAction(action, 0);
		Device.idle();
	}

	private NotesTabbedActivity tabs(int tab) {
		// A new NotesTabbedActivity on every call, so the list is loaded afresh; tab 0 holds
		// bookmarks and tab 1 notes.
		NotesTabbedActivity tabs = Robolectric.buildActivity(NotesTabbedActivity.class).setup().get();
		tabs.getSupportActionBar().selectTab(tabs.getSupportActionBar().getTabAt(tab));
		Device.idle();
		return tabs;
	}

	private static ListView list(NotesTabbedActivity tabs, int title, int list) {
		// Each tab's fragment is tagged with its title string.
		return (ListView) tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(title)).getView()
				.findViewById(list);
	}

	@Test
	public void bookmarkingAnAyahShowsItInTheBookmarksTabAndOpensItAgain() {
		// Position 2 is ayah 2, because position 0 of the ayah list is the header row.
		ayahAction(2, R.id.menu_item_bookmark);
		assertTrue(shown(row(ayahs, 2), R.id.rowBookmarkImage));
		assertTrue(QuranDatabase.getInstance(main).getAyat(1, 2).isBookmark());

		NotesTabbedActivity tabs = tabs(0);
		ListView bookmarks = list(tabs, R.string.bookmarks, R.id.BookmarksListview);
		assertEquals(1, bookmarks.getAdapter().getCount());
		assertEquals("Al-Fatihah", text(row(bookmarks, 0), R.id.bookmarkSurahNameText));
		assertEquals("Verse Number : 2", text(row(bookmarks, 0), R.id.bookmarkAyatNumberText));
		// Tapping the bookmark stores surah 1 and position 2 in SharedData, then starts
		// MainActivity with the view-surah action.
		bookmarks.performItemClick(null, 0, 0);
		Intent opened = shadowOf(tabs).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("ACTION_VIEW_SURAH", opened.getAction());
		assertEquals(1, SharedData.getInstance().getSelectedSurahNumber());
		assertEquals(2, SharedData.getInstance().getSelectedPosition());

		// The same action again toggles the bookmark off, in the row, in the database and in a
		// freshly built tab.
		ayahAction(2, R.id.menu_item_bookmark);
		assertFalse(shown(row(ayahs, 2), R.id.rowBookmarkImage));
		assertFalse(QuranDatabase.getInstance(main).getAyat(1, 2).isBookmark());
		assertEquals(0, list(tabs(0), R.string.bookmarks, R.id.BookmarksListview).getAdapter().getCount());
	}

	@Test
	public void aNoteWrittenOnAnAyahShowsInTheReadingScreenAndTheNotesTab() {
		// Turned on so the reading row checked below shows the note text.
		SharedData.getInstance().setShowNotes(true);
		ayahAction(3, R.id.menu_item_notes);
		assertEquals(3, SharedData.getInstance().getSelectedAyat().getNumber());
		NotesDetailActivity detail = Device.follow(main, NotesDetailActivity.class);
		((EditText) detail.findViewById(R.id.mainNotesEditText)).setText("mercy twice");
		detail.findViewById(R.id.mainNotesButtonSave).performClick();
		// Save both stores the note and finishes the detail screen.
		assertTrue(detail.isFinishing());

		// A new MainActivity, so its rows are built from the updated data.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.idle();
		ayahs = (ListView) main.findViewById(R.id.mainAyatListview);
		assertEquals("Notes: mercy twice", text(row(ayahs, 3), R.id.rowTranslationText2));
		assertTrue(shown(row(ayahs, 3), R.id.rowNotesImage));

		NotesTabbedActivity tabs = tabs(1);
		ListView notes = list(tabs, R.string.notes, R.id.NotesListview);
		assertEquals(1, notes.getAdapter().getCount());
		assertEquals("Verse Number : 3", text(row(notes, 0), R.id.noteAyatNumberText));
		assertEquals("Note : mercy twice", text(row(notes, 0), R.id.noteText));
		notes.performItemClick(null, 0, 0);
		NotesDetailActivity again = Device.follow(tabs, NotesDetailActivity.class);
		assertEquals("mercy twice", text(again, R.id.mainNotesEditText));

		// Cancel keeps it; an empty note saved takes it off the list
		((EditText) again.findViewById(R.id.mainNotesEditText)).setText("");
		// Cancel after clearing the text leaves the stored note, so the list still has one entry.
		// Save with the empty text on the same screen then removes it.
		again.findViewById(R.id.mainNotesButtonCancel).performClick();
		assertEquals(1, list(tabs(1), R.string.notes, R.id.NotesListview).getAdapter().getCount());
		again.findViewById(R.id.mainNotesButtonSave).performClick();
		assertEquals(0, list(tabs(1), R.string.notes, R.id.NotesListview).getAdapter().getCount());
	}

	@Test
	public void shareOffersTheAyahTextAndTranslation() throws Exception {
		// Only the long press is needed: creating the action mode prepares the share intent.
		main.onItemLongClick(ayahs, null, 2, 2);
		// ActivityChooserModel and its get and getIntent methods are not public, so they are
		// reached by reflection. get takes the history file name used by ShareActionProvider and
		// returns the model holding the intent.
		Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		Method get = model.getDeclaredMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Object chooser = get.invoke(null, main, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		Method intent = model.getDeclaredMethod("getIntent");
		intent.setAccessible(true);
		Intent share = (Intent) intent.invoke(chooser);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the ayah's Arabic, a newline, then its translation.
		assertTrue(text.startsWith("الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ\nساری تعریف اللہ کی ہے"));
	}
}
