/*
 * Search tests: each one resets and launches so the data is loaded, then builds SearchActivity
 * from a search intent, or from a view intent for a suggestion. It checks the result count line,
 * the rows, and the surah and position a tap stores in SharedData. useEnglish points SharedData's
 * database file and name at another database and clears the QuranDatabase singleton that held the
 * first one. Suggestions are read through the app's content provider at the suggest path, which
 * supplies the id that a view intent then carries in its URI.
 */
package com.belsavik.tafheem;

import static com.belsavik.tafheem.Device.row;
import static com.belsavik.tafheem.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.widget.ListView;

import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		Device.reset();
		Device.launch();
	}

	private static SearchActivity search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static void useEnglish() {
		// Must run before the search it affects, since it changes the database that later lookups
		// use.
		SharedData.getInstance().databaseFileName = "131.sqlite";
		SharedData.getInstance().databaseName = "131";
		QuranDatabase.setInstance(null);
	}

	@Test
	public void anArabicWordListsTheAyahsThatHoldIt() {
		SearchActivity results = search("الرحمن");
		// Two ayahs of Al-Fatihah hold the word, listed in ayah order: 1, then 3.
		assertEquals("2 Results", text(results, R.id.search_area));
		ListView list = (ListView) results.findViewById(R.id.results_list);
		assertEquals("Found in [ Al-Fatihah, Ayah 1 ]", text(row(list, 0), R.id.searchRowReferenceText));
		assertEquals("Found in [ Al-Fatihah, Ayah 3 ]", text(row(list, 1), R.id.searchRowReferenceText));
		// Arabic in results is in presentation forms, as on the reading screen.
		assertTrue(text(row(list, 1), R.id.searchRowAyatArabicText).startsWith("\uFE8D\uFEDF"));
	}

	@Test
	public void anEnglishWordIsLookedUpInTheTranslation() {
		useEnglish();
		SearchActivity results = search("Lord");
		assertEquals("3 Results", text(results, R.id.search_area));
		ListView list = (ListView) results.findViewById(R.id.results_list);
		assertEquals("Found in [ Al-Falaq, Ayah 1 ]", text(row(list, 1), R.id.searchRowReferenceText));
		assertTrue(text(row(list, 1), R.id.searchRowTranslationText1).contains("Lord of the daybreak"));
		// a whole word only
		assertEquals("0 Results", text(search("Lor"), R.id.search_area));
	}

	@Test
	public void aWordFoundNowhereShowsNoResults() {
		assertEquals("0 Results", text(search("nowhere"), R.id.search_area));
		assertEquals("0 Results", text(search("زلزلة"), R.id.search_area));
	}

	@Test
	public void tappingAResultOpensThatAyah() {
		SearchActivity results = search("الناس");
		ListView list = (ListView) results.findViewById(R.id.results_list);
		// Five ayahs match; the third is surah 114, stored as position 3 because that surah's
		// header takes position 0.
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		Intent opened = shadowOf(results).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(114, SharedData.getInstance().getSelectedSurahNumber());
		assertEquals(3, SharedData.getInstance().getSelectedPosition());
		// Opening a result also finishes the search screen.
		assertTrue(results.isFinishing());
	}

	@Test
	public void aChosenSuggestionOpensItsAyah() {
		useEnglish();
		Uri suggest = Uri.parse("content://" + Utils.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		// The selection " ?" takes the search term as its argument; two ayahs are suggested for
		// "refuge", and the last one's intent data id is used.
		Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(suggest, null, " ?", new String[] { "refuge" }, null);
		assertEquals(2, suggestions.getCount());
		suggestions.moveToLast();
		String id = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));

		Intent view = new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://" + Utils.AUTHORITY + "/quran/" + id));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, view).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		assertEquals(114, SharedData.getInstance().getSelectedSurahNumber());
		assertEquals(1, SharedData.getInstance().getSelectedPosition());
	}

	@Test
	public void upReturnsToTheSurahList() {
		SearchActivity results = search("الله");
		// the host has no task to go up in, so the declared parent that Up goes to is checked
		assertEquals(SurahsActivity.class.getName(),
				NavUtils.getParentActivityIntent(results).getComponent().getClassName());
		// Pressing home as Up runs the activity's handler through its menu.
		Device.menu(results, android.R.id.home);
	}
}
