/*
 * Lists every surah from QuranDatabase and opens the chosen one in MainActivity, with SharedData
 * as the hand-off. onCreate finds the root layout, applies the stored theme index, loads fonts and
 * then binds the list, so the fonts exist before any row is drawn. A tap stores the surah id and a
 * starting position in SharedData and then starts MainActivity with the action
 * "ACTION_VIEW_SURAH". Back either shows a rate dialog or finishes, depending on a SharedData
 * flag. The options menu offers search, settings, a store page and an error-report email.
 */
package com.belsavik.tafheem;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.Ayat;
import com.belsavik.tafheem.model.Parah;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.model.Surah;
import com.belsavik.tafheem.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SurahsActivity extends SherlockActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate before applyTheme, which dereferences it.
	 */
	private RelativeLayout rootView;

	private int selectedIndex;

	private ListView surahNamesListview;
	/**
	 * Filled once by setContents, then read by the surah adapter to draw rows and by onItemClick
	 * to map a tapped position to a Surah.
	 */
	private ArrayList<Surah> surahList;

	private ActionMode mMode;

	private SurahNamesListAdapter surahNamesListAdapter;

	/**
	 * Created once from assets in onCreate and shared by every adapter row, so getView never
	 * reloads a font file.
	 */
	private Typeface robotoFont, robotoFontBold, arabicFont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tableof_content_layout);
		rootView = (RelativeLayout) findViewById(R.id.root_toc);
		// The stored theme number indexes Utils.themes, so it must lie between 0 and the array
		// length minus one, or this throws.
		applyTheme(SharedData.getInstance().getAppTheme());
		ActionBar mSupportActionBar = getSupportActionBar();
		// The theme entry holds a color resource id, which getColor turns into the action bar's
		// color value.
		mSupportActionBar.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(
						Utils.themes[SharedData.getInstance().getAppTheme()]
								.getColor())));

		robotoFont = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		robotoFontBold = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-BoldCondensed.ttf");

		arabicFont = Typeface.createFromAsset(getAssets(),
				"fonts/me_quran22.ttf");

		surahNamesListview = (ListView) findViewById(R.id.tocSurahListview);
		surahNamesListview.setOnItemClickListener(this);

		// Runs last so that the list view, its listener and the fonts already exist when the
		// adapter is attached.
		setContents();

	}

	private void applyTheme(int appTheme) {
		rootView.setBackgroundResource(Utils.themes[appTheme].getDetailbg());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void onClick(View view) {

	}

	public void onItemClick(AdapterView<?> listview, View view, int position,
			long id) {

		// Switching on the view id lets one listener serve several lists; only the surah list acts
		// here and any other id is ignored.
		switch (listview.getId()) {
		case R.id.tocSurahListview:
			Intent intent = new Intent(this, MainActivity.class);
			intent.setAction("ACTION_VIEW_SURAH");

			// The Surah's own id is stored, not the row position, so the value stays correct if
			// list order and numbering differ.
			SharedData.getInstance().setSelectedSurahNumber(
					surahList.get(position).getId());

			// Surahs 9 and 1 start at position 1 and every other surah at 0; for example, tapping
			// the row whose surah id is 9 stores 1.
			if (SharedData.getInstance().getSelectedSurahNumber() == 9
					|| SharedData.getInstance().getSelectedSurahNumber() == 1) {
				SharedData.getInstance().setSelectedPosition(1);
			} else {
				SharedData.getInstance().setSelectedPosition(0);
			}
			startActivity(intent);
			// Android applies a custom transition only when it is called right after
			// startActivity, so these two lines must stay together in this order.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}

	}

	/**
	 * Loads all surahs, wraps them in the row adapter and scrolls the list to the row given by the
	 * intent extra "surahId". When the extra is missing, the list stays at the top.
	 */
	private void setContents() {
		QuranDatabase db = QuranDatabase.getInstance(getApplicationContext());
		surahList = db.getAllSurahs();
		surahNamesListAdapter = new SurahNamesListAdapter(
				getApplicationContext(), R.layout.toc_surah_names_row_layout,
				surahList);
		surahNamesListview.setAdapter(surahNamesListAdapter);

		// The extra is used as a list position, not as a surah id, so it must count from 0 in
		// surahList order.
		surahNamesListview.setSelection(getIntent().getIntExtra("surahId", 0));
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * super is not called, so back never closes the screen directly; showRateDialog decides.
	 */
	@Override
	public void onBackPressed() {

		showRateDialog();
	}

	/**
	 * When the flag is set, only the dialog is shown and the activity stays open; otherwise it
	 * finishes at once.
	 */
	private void showRateDialog() {
		if (SharedData.getInstance().isShowRateDialog()) {
			ExitDialog dialog = new ExitDialog(this);
			dialog.show();
		} else {
			this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Get the MenuInflater
		MenuInflater inflater = getSupportMenuInflater();
		// Inflate the menu hierarchy from the XML
		inflater.inflate(R.menu.activity_toc, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids that match none of the branches below.
		if (item.getItemId() == R.id.menu_toc_search) {
			onSearchRequested();
		} else if (item.getItemId() == R.id.menu_toc_setting) {
			startActivity(new Intent(SurahsActivity.this, SettingsActivity.class));
		} else if (item.getItemId() == R.id.menu_toc_rate) {
			// Open the store page to rate the app.
			try {
				// Builds a market: URI from this app's package name. If no app can handle it, the
				// exception is caught and printed, and nothing else happens.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException e) {
				// No app-store app is installed.
				e.printStackTrace();
			}
		} else if (item.getItemId() == R.id.menu_toc_report_error) {
			// Email the error to the support team.

			Intent mailFeedBackIntent = new Intent(Intent.ACTION_SEND);
			mailFeedBackIntent.setType("text/html");
			// EXTRA_EMAIL expects a String array, even for a single recipient.
			mailFeedBackIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@mail.example" });
			mailFeedBackIntent
					.putExtra(Intent.EXTRA_SUBJECT, "Error Report: "
							+ getResources().getString(R.string.app_name));
			// The body leaves blank lines for the user's text, then appends manufacturer and
			// product in upper case and the OS release.
			mailFeedBackIntent.putExtra(Intent.EXTRA_TEXT,
					"Add Detail here:\n\n\n\n\n" + "Device Build:"
							+ android.os.Build.MANUFACTURER.toUpperCase()
							+ "\nProduct:"
							+ android.os.Build.PRODUCT.toUpperCase()
							+ "\nDevice OS:" + android.os.Build.VERSION.RELEASE);
			startActivity(mailFeedBackIntent);
		}

		return true;
	}

	/**
	 * Draws rows from the parah row layout, taking each Arabic title image from the parah_names
	 * resource array by row position.
	 */
	private class ParahNamesListAdapter extends ArrayAdapter<Parah> {

		public ParahNamesListAdapter(Context context, int textViewResourceId,
				List<Parah> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused as it is; inflating happens only when the list has none to
			// offer.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.toc_parah_names_row_layout,
						null);

			}

			TextView nameNumberText = (TextView) row
					.findViewById(R.id.parahNumberText);
			ImageView arabicName = (ImageView) row
					.findViewById(R.id.parahNameArabicImage);

			TypedArray parah_names = getResources().obtainTypedArray(
					R.array.parah_names);

			arabicName.setImageDrawable(parah_names.getDrawable(position));

			nameNumberText.setTypeface(robotoFont);

			nameNumberText.setText((surahList.get(position).getId()) + ".");

			TextView nameText = (TextView) row.findViewById(R.id.parahText);

			TextView nameTotalAyasText = (TextView) row
					.findViewById(R.id.parahTotalAyatText);

			nameTotalAyasText
					.setText(" ." + (surahList.get(position).getId()));

			nameText.setTypeface(robotoFontBold);

			return row;
		}
	}

	/**
	 * Draws surah rows with the same row layout as the parah adapter. A surah with id 2 shows "2."
	 * and ".2", its English name, and the image at position 2 of surah_names. The image array must
	 * therefore follow the same order as surahList.
	 */
	private class SurahNamesListAdapter extends ArrayAdapter<Surah> {

		public SurahNamesListAdapter(Context context, int textViewResourceId,
				List<Surah> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.toc_parah_names_row_layout,
						null);

			}

			TextView nameNumberText = (TextView) row
					.findViewById(R.id.parahNumberText);
			nameNumberText.setTypeface(robotoFont);

			nameNumberText.setText((surahList.get(position).getId()) + ".");

			TextView nameText = (TextView) row.findViewById(R.id.parahText);

			TextView nameTotalAyasText = (TextView) row
					.findViewById(R.id.parahTotalAyatText);
			ImageView arabicName = (ImageView) row
					.findViewById(R.id.parahNameArabicImage);

			TypedArray surah_names = getResources().obtainTypedArray(
					R.array.surah_names);

			arabicName.setImageDrawable(surah_names.getDrawable(position));

			nameTotalAyasText.setTypeface(robotoFont);
			nameTotalAyasText.setText("." + (surahList.get(position).getId()));

			nameText.setTypeface(robotoFontBold);
			nameText.setText((surahList.get(position).getEnglishName()));

			return row;
		}
	}

	/**
	 * Reuses or inflates a notes row, sets the image from surah_names by position and applies
	 * fonts; it sets no text values.
	 */
	private class NotesListAdapter extends ArrayAdapter<Ayat> {

		public NotesListAdapter(Context context, int textViewResourceId,
				List<Ayat> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.toc_notes_row_layout, null);
			}

			TextView nameText = (TextView) row
					.findViewById(R.id.notesSurahNameText);
			ImageView arabicName = (ImageView) row
					.findViewById(R.id.notesSurahNameArabicImage);

			TypedArray surah_names = getResources().obtainTypedArray(
					R.array.surah_names);

			arabicName.setImageDrawable(surah_names.getDrawable(position));

			nameText.setTypeface(robotoFontBold);

			TextView numberText = (TextView) row
					.findViewById(R.id.noteAyatNumberText);
			numberText.setTypeface(robotoFont);

			TextView noteText = (TextView) row.findViewById(R.id.noteText);
			noteText.setTypeface(robotoFont);
			return row;
		}
	}

	/**
	 * Reuses or inflates a bookmarks row and applies fonts to its name and number texts; it sets
	 * no image or text values.
	 */
	private class BookmarksListAdapter extends ArrayAdapter<Ayat> {

		public BookmarksListAdapter(Context context, int textViewResourceId,
				List<Ayat> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.toc_bookmarks_row_layout, null);
			}

			TextView nameText = (TextView) row
					.findViewById(R.id.bookmarkSurahNameText);
			ImageView arabicName = (ImageView) row
					.findViewById(R.id.bookmarkSurahNameArabicImage);

			nameText.setTypeface(robotoFontBold);

			TextView numberText = (TextView) row
					.findViewById(R.id.bookmarkAyatNumberText);
			numberText.setTypeface(robotoFont);

			return row;
		}
	}

	/**
	 * Custom themed dialog that shows the rate-this-app message; both buttons send their clicks to
	 * this dialog's own onClick.
	 */
	class ExitDialog extends Dialog implements android.view.View.OnClickListener {

		private Button okButton;
		private Button cancelButton;
		private TextView msgText;
		private CheckBox showAgainCheckBox;

		public ExitDialog(Context context) {
			super(context, R.style.Theme_Styled_Dialog);
			// The views are looked up only after setContentView, because before that findViewById
			// would return null.
			setContentView(R.layout.exit_dialog_layout);
			setTitle(R.string.app_name);
			okButton = (Button) findViewById(R.id.dialogOk);
			okButton.setOnClickListener(this);
			msgText = (TextView) findViewById(R.id.dialogMessageText);
			msgText.setText(R.string.rate_this_app);
			cancelButton = (Button) findViewById(R.id.dialogCancel);
			cancelButton.setOnClickListener(this);
			showAgainCheckBox = (CheckBox) findViewById(R.id.dialogCheckbox);

		}

		public void onClick(View view) {

		}
	}

}
