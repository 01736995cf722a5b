/*
 * Takes search intents, runs the query through a content URI, lists the matching ayat and opens
 * the chosen one in MainActivity. onCreate loads the fonts and selected display options before
 * handleIntent, because showResults builds an adapter whose rows read arabicFont, robotoFont and
 * optionList. An ACTION_SEARCH intent lists results. An ACTION_VIEW intent resolves an ayat id
 * from the data URI's last path segment and jumps straight to that ayat. The target surah and
 * position reach MainActivity through the SharedData singleton, not intent extras, and this
 * activity then finishes.
 */
package com.belsavik.tafheem;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.CursorLoader;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belsavik.tafheem.arabic.ArabicUtilities;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.Ayat;
import com.belsavik.tafheem.model.Option;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Search Activity is responsible to get search results from user and perform
 * searching on database and display all results to user.
 * 
 */
public class SearchActivity extends SherlockActivity {

	private Typeface arabicFont;
	private LinearLayout rootLayout;
	private TextView textView;
	private Typeface robotoFont;
	/**
	 * Results of the last search, also handed to the adapter, so a list position from the click
	 * listener indexes the same Ayat the row shows.
	 */
	private ArrayList<Ayat> res;
	/**
	 * Options from getSelectedOptions; each row reads the entry at index 1 to pick its second
	 * text, so the list needs at least two entries once results are shown.
	 */
	private ArrayList<Option> optionList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		textView = (TextView) findViewById(R.id.search_area);
		QuranDatabase qdb = QuranDatabase.getInstance(getApplicationContext());
		arabicFont = Typeface.createFromAsset(getAssets(),
				"fonts/me_quran22.ttf");
		robotoFont = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");

		// Fetched before handleIntent, since a result list built there reads these options and the
		// two fonts above in every row.
		optionList = qdb.getSelectedOptions();

		handleIntent(getIntent());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.rootLayout = (LinearLayout) findViewById(R.id.root_search);

		ActionBar mActionBar = getSupportActionBar();

		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(
						Utils.themes[SharedData.getInstance().getAppTheme()]
								.getColor())));

		// Must come after rootLayout is assigned, as applyTheme sets its background.
		applyTheme(SharedData.getInstance().getAppTheme());
	}

	/**
	 * Override this method to handle intent after activity creation
	 */

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes later getIntent calls return this search instead of
		// the one that first started the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * This method is responsible to handler intent and read intent number of
	 * parameters from current intent. It also performs them according to user
	 * demand.
	 * 
	 * @param intent
	 */
	private void handleIntent(Intent intent) {

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			showResults(query);

		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			String query = intent
					.getStringExtra(SearchManager.QUERY);
			// With no QUERY extra, the text falls back to the USER_QUERY extra, but only when it
			// is a SpannableString; any other type leaves query null.
			if (query == null) {
				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					Object object = bundle.get(SearchManager.USER_QUERY);
					if (object != null) {
						if (object instanceof SpannableString) {
							
							SpannableString spname = ((SpannableString) object);
							query = spname.toString();
						}
					}

				}
			}
			Integer ayatNumber = null;
			try {

				// The last path segment is read as the ayat id, e.g. a URI ending in "/1234" gives
				// 1234; a non-numeric segment is logged and leaves ayatNumber null.
				if (data.getLastPathSegment() != null) {
					String ayatText = data.getLastPathSegment();
					ayatNumber = Integer.valueOf(ayatText);

				} else {
					ayatNumber = null;
				}

			} catch (NumberFormatException e) {
				Log.i("QDB", e.getMessage());
			}
			Log.i("Ayat Number", ayatNumber + "");
			Ayat ayat = QuranDatabase.getInstance(getApplicationContext())
					.getAyatById(ayatNumber);
			Log.i("Ayat", ayat.toString());
			// A view intent skips the result list and goes directly to the ayat's surah and
			// number.
			jumpToResult(ayat.getSurahNumber(), ayat.getNumber());

		}
	}

	/**
	 * Stores the target in SharedData, starts MainActivity with the "ACTION_VIEW_SURAH" action and
	 * a slide animation, then finishes so Back does not return to the search screen.
	 */
	private void jumpToResult(int surahNumber, int ayatNumber) {

		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction("ACTION_VIEW_SURAH");
		SharedData.getInstance().setSelectedSurahNumber(surahNumber);
		SharedData.getInstance().setSelectedPosition(ayatNumber);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();

	}

	/**
	 * This method perform search and show result to user in list view.
	 * 
	 * @param query
	 *            : It is user query, which can be passed to search ayat.
	 */
	private void showResults(String query) {

		// loadInBackground runs synchronously on the calling thread; the query is passed as the
		// only selection argument, with null projection, selection and sort order.
		Cursor cursor = new CursorLoader(getApplicationContext(),
				Utils.SEARCH_URI, null, null, new String[] { query }, null)
				.loadInBackground();
		if (cursor != null) {
			int length = cursor.getCount();
			// e.g. a cursor of 7 rows shows "7 Results"; a null cursor leaves the count text and
			// list untouched.
			String result = length + " Results";
			textView.setText(result);

			QuranDatabase qdb = QuranDatabase.getInstance(getApplicationContext());
			// Converts the cursor rows into Ayat objects; the same list backs the adapter and the
			// click lookup below.
			res = qdb.getCursorToAyah(cursor);

			ListView listView = (ListView) findViewById(R.id.results_list);

			SearchListAdapter adapter = new SearchListAdapter(
					getApplicationContext(), R.layout.ayat_row_layout, res);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Ayat a = res.get(position);
					jumpToResult(a.getSurahNumber(), a.getNumber());
				}
			});
		}
	}

	/**
	 * Builds each result row: a reference line, the reshaped Arabic text, an optional translation,
	 * an optional option-driven second text and bookmark and note icons.
	 */
	private class SearchListAdapter extends ArrayAdapter<Ayat> {

		private List<Ayat> objects;

		public SearchListAdapter(Context context, int textResourceId,
				List<Ayat> objects) {
			super(context, textResourceId, objects);
			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view is reused as is; only a missing one is inflated, with no parent,
			// and every field below is reset so stale values from another ayat do not remain.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.search_ayat_row_layout, null);
			}

			Ayat ayat = this.objects.get(position);

			// e.g. for ayat 5 of a surah whose English name is returned as X, the text reads
			// found_in_sura + " [ X, " + quran_ayah + " 5 ]".
			String text = getContext().getString(R.string.found_in_sura)
					+ " [ "
					+ QuranDatabase.getInstance(getContext())
							.getSelectedSurah(ayat.getSurahNumber())
							.getEnglishName() + ", "
					+ getContext().getString(R.string.quran_ayah) + " "
					+ ayat.getNumber() + " ]";

			TextView refRowTextView = (TextView) v
					.findViewById(R.id.searchRowReferenceText);
			refRowTextView.setText(text);

			TextView arabicTextView = (TextView) v
					.findViewById(R.id.searchRowAyatArabicText);
			arabicTextView.setTypeface(arabicFont);
			arabicTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			arabicTextView.setText(ArabicUtilities.reshape(objects.get(
					position).getArabicText()));

			TextView translationText1 = (TextView) v
					.findViewById(R.id.searchRowTranslationText1);
			translationText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			translationText1.setTypeface(robotoFont);
			String txt = "";
			// Translation text is shown only when both the show and enable flags are set;
			// otherwise txt stays empty and the view is hidden.
			if (SharedData.getInstance().isShowTranslation()
					&& SharedData.getInstance().isEnableTranslation()) {
				txt = ayat.getTranslation();
			}
			if (txt.equalsIgnoreCase("")) {
				translationText1.setVisibility(View.GONE);
			} else {
				translationText1.setVisibility(View.VISIBLE);
			}
			translationText1.setText(Html.fromHtml(txt));

			TextView translationText2 = (TextView) v
					.findViewById(R.id.searchRowTranslationText2);
			translationText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			translationText2.setTypeface(robotoFont);

			// The option name at index 1 selects which string of the ayat fills the second text
			// view.
			String note = ayat.getSelectedString(optionList.get(1).getName(),
					getApplicationContext());
			// A null or empty value hides the view, so rows without this text take no space.
			if (note == null || note.equalsIgnoreCase("")) {
				translationText2.setVisibility(View.GONE);
			} else {
				translationText2.setVisibility(View.VISIBLE);
			}
			// Utils.IS_SPANNABLE decides whether the value is rendered as HTML or set as plain
			// text; a null note always takes the plain branch.
			if (Utils.IS_SPANNABLE && note != null) {
				translationText2.setText(Html.fromHtml(note));
			} else {
				translationText2.setText(note);
			}

			ImageView bookmarkImage = (ImageView) v
					.findViewById(R.id.searchRowBookmarkImage);
			if (ayat.isBookmark()) {
				bookmarkImage.setVisibility(View.VISIBLE);
			} else {
				bookmarkImage.setVisibility(View.GONE);
			}

			ImageView notesImage = (ImageView) v
					.findViewById(R.id.searchRowNotesImage);

			// The notes icon appears only when the ayat has non-empty notes.
			if (ayat.getNotes() == null || ayat.getNotes().equalsIgnoreCase("")) {
				notesImage.setVisibility(View.GONE);
			} else {
				notesImage.setVisibility(View.VISIBLE);
			}

			return v;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added keeps the action bar free of menu entries while the
		// up button still works.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		
		case android.R.id.home:
			// The home button goes up to the parent activity in the same task.
			NavUtils.navigateUpFromSameTask(this);
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;
	}

	/**
	 * The theme value indexes Utils.themes directly, so it must be a valid index into that array.
	 */
	private void applyTheme(int theme) {

		this.rootLayout.setBackgroundResource(Utils.themes[theme].getDetailbg());

	}
}
