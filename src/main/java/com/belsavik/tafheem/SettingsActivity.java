/*
 * Shows and edits reading and audio preferences, all kept on the SharedData singleton. onCreate
 * parses two raw XML resources into reciter and translation lists, wires the setting rows to
 * onClick, and calls updateViews to copy SharedData into the widgets. Each dialog writes its
 * choice to SharedData and calls updateViews again. Choosing a translation also points SharedData
 * at that translator's database file and rebuilds QuranDatabase on a background task. The theme
 * rows open ThemeActivity, and onResume reapplies the theme on return.
 */
package com.belsavik.tafheem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.QuranReader;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;
import com.google.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;

import net.simonvt.widget.NumberPicker;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This Setting activity display all setting which available to user. It
 * includes setting for recitation, translation, notes, tafseer and themes.
 * 
 * @see SharedData
 * 
 * 
 */
public class SettingsActivity extends SherlockActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private LinearLayout listenOptionsPanel;
	/**
	 * Tag used for this activity's log lines; the KEY_ constants below are the XML element names
	 * readXML matches, ignoring case.
	 */
	static final String TAG = "Settings";
	static final String KEY_ITEM = "item";
	static final String KEY_ID = "id";
	static final String KEY_NAME = "name";
	static final String KEY_URL = "url";
	static final String KEY_AUDIO = "audio";
	static final String KEY_AYAHS = "ayahs";
	private AdView adView;
	private ArrayList<QuranReader> readers;
	private ArrayList<QuranReader> translations;
	/**
	 * Start as empty arrays and are refilled in onCreate from the parsed lists; dialog positions
	 * index these arrays.
	 */
	private String[] reciterNames = new String[0];
	private String[] translatorNames = new String[0];
	private TextView reciterNameText;
	private TextView translationNameText;
	private CheckedTextView notesCheckBox;
	private CheckedTextView tafseerCheckbox;
	private TextView listenTranslationText;
	private TextView selectedTheme;
	private LinearLayout rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		rootView = (LinearLayout) findViewById(R.id.root_settings);

		// The reciter list's order fixes dialog positions, which onClick maps from reciter ids.
		InputStream raw = getResources().openRawResource(Utils.readersFileName);
		int i = 0;
		this.readers = this.readXML(raw, true);
		this.reciterNames = new String[this.readers.size()];
		for (QuranReader d : this.readers) {
			this.reciterNames[i] = d.getName();
			i++;
		}
		raw = getResources().openRawResource(Utils.translaterFileName);
		int j = 0;
		this.translations = this.readXML(raw, true);
		// One slot longer than the translation list; index 2 is then set to "None", the position
		// showTranslationDialog treats as turning translation off.
		this.translatorNames = new String[this.translations.size() + 1];
		for (QuranReader d : this.translations) {
			this.translatorNames[j] = d.getName();
			j++;
		}
		this.translatorNames[2] = "None";
		reciterNameText = (TextView) findViewById(R.id.reciterName);
		reciterNameText.setOnClickListener(this);

		translationNameText = (TextView) findViewById(R.id.languageSelectedText);
		translationNameText.setOnClickListener(this);

		notesCheckBox = (CheckedTextView) findViewById(R.id.showNoteText);
		notesCheckBox.setOnClickListener(this);

		tafseerCheckbox = (CheckedTextView) findViewById(R.id.tafseerText);
		tafseerCheckbox.setChecked(SharedData.getInstance().isShowTafseer());
		notesCheckBox.setChecked(SharedData.getInstance().isShowNotes());
		tafseerCheckbox.setOnClickListener(this);

		listenTranslationText = (TextView) findViewById(R.id.languageSelectedText);
		TextView changeThemeText = (TextView) findViewById(R.id.changeThemeText);

		selectedTheme = (TextView) findViewById(R.id.themeSelectedText);
		changeThemeText.setOnClickListener(this);
		findViewById(R.id.repeatCountText).setOnClickListener(this);
		selectedTheme.setOnClickListener(this);

		// Called after selectedTheme is found, since applyTheme writes the theme name into it.
		applyTheme(SharedData.getInstance().getAppTheme());
		ActionBar mActionBar = getSupportActionBar();

		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(
						Utils.themes[SharedData.getInstance().getAppTheme()]
								.getColor())));

		updateViews();
	}

	/**
	 * Sets the background from Utils.themes and the theme label from the themes string array at
	 * the same index, so both must list themes in the same order.
	 */
	private void applyTheme(int theme) {

		this.rootView.setBackgroundResource(Utils.themes[theme].getDetailbg());
		selectedTheme.setText(getResources().getStringArray(R.array.themes)[theme]);
	}

	/**
	 * This method read information from Readers xml file, and save its record
	 * in QuranReader Class. It store result in array list and this list is used
	 * later to select reader.
	 * 
	 * @param in
	 *            : Input stream of QuranReader xml file, closed once it is read.
	 * @param isRecitation
	 *            : Value set as the recitation flag of every QuranReader read.
	 * @return An array list of QuranReader containing information form xml
	 *         file.
	 */
	public ArrayList<QuranReader> readXML(InputStream in, boolean isRecitation) {

		ArrayList<QuranReader> readers = new ArrayList<QuranReader>();

		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, null);
			int eventType = xpp.getEventType();
			// Holds the item being built; id, name, url and audio tags fill its fields. A field
			// tag that comes before any item tag throws on the null reader, and the catch then
			// returns only the items already collected.
			QuranReader reader = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					Log.d(TAG, "In start document");
				} else if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equalsIgnoreCase(KEY_ITEM)) {
						reader = new QuranReader();
						reader.setRecitation(isRecitation);

						Log.d(TAG, "In start tag = " + xpp.getName());
					} else if (xpp.getName().equalsIgnoreCase(KEY_ID)) {
						reader.setId(Integer.parseInt(xpp.nextText()));
					} else if (xpp.getName().equalsIgnoreCase(KEY_NAME)) {
						reader.setName(xpp.nextText());
					} else if (xpp.getName().equalsIgnoreCase(KEY_URL)) {
						reader.setUrl(xpp.nextText());
					} else if (xpp.getName().equalsIgnoreCase(KEY_AUDIO)) {
						// Boolean.parseBoolean yields true only for "true" in any case; any other
						// text gives false.
						reader.setAudio(Boolean.parseBoolean(xpp.nextText()));
					} else if (xpp.getName().equalsIgnoreCase(KEY_AYAHS)) {
						// An item is added only when its ayahs tag is met, so an item without that
						// tag never reaches the list.
						reader.setHasAyahs(Boolean.parseBoolean(xpp.nextText()));
						// the ayahs tag closes an item's record
						readers.add(reader);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					Log.d(TAG, "In end tag = " + xpp.getName());
				} else if (eventType == XmlPullParser.TEXT) {
					Log.d(TAG, "Have text = " + xpp.getText());
				}
				eventType = xpp.next();
			}
			in.close();
			return readers;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return readers;
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyTheme(SharedData.getInstance().getAppTheme());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reciterName) {

			// Reciter ids start at 1 while dialog positions start at 0, e.g. id 3 preselects
			// position 2.
			showReciterDialog(SharedData.getInstance().getReciter().getId() - 1);
			// Runs right after the dialog opens, before any choice; the dialog's listener calls
			// updateViews again when an entry is tapped.
			updateViews();
		} else if (v.getId() == R.id.languageSelectedText) {

			showTranslationDialog(SharedData.getInstance()
					.getLastSelectTranslation());

			updateViews();

		} else if (v.getId() == R.id.changeThemeText
				|| v.getId() == R.id.themeSelectedText) {
			startActivity(new Intent(this, ThemeActivity.class));

		} else if (v.getId() == R.id.tafseerText) {
			SharedData.getInstance().setShowTafseer(
					!SharedData.getInstance().isShowTafseer());
			updateViews();

		} else if (v.getId() == R.id.showNoteText) {
			SharedData.getInstance().setShowNotes(
					!SharedData.getInstance().isShowNotes());
			updateViews();

		} else if (v.getId() == R.id.repeatCountText) {
			showRepeatDialog();
		}
	}

	/**
	 * The preselected position is the last chosen translation, or 2 ("None") when translation is
	 * disabled.
	 */
	private void showTranslationDialog(final int selected) {
		int sel = selected;

		// index 2 is the "None" entry
		if (!SharedData.getInstance().isEnableTranslation()) {
			sel = 2;
		}
		AlertDialog.Builder adb = new AlertDialog.Builder(SettingsActivity.this);

		adb.setSingleChoiceItems(translatorNames, sel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface d, int n) {
						// Any position except 2 selects a translation: it is stored, translation
						// is enabled, and the database names come from the translator id, e.g. id
						// 5 gives "5.sqlite" and "5".
						if (n != 2) {

							SharedData.getInstance().setLastSelectTranslation(n);
							SharedData.getInstance().setTranslater(
									translations.get(n));

							SharedData.getInstance().setEnableTranslation(true);
							tafseerCheckbox.setEnabled(true);
							SharedData.getInstance().databaseFileName = SharedData
									.getInstance().getTranslater().getId()
									+ ".sqlite";
							SharedData.getInstance().databaseName = SharedData
									.getInstance().getTranslater().getId() + "";
							new AsyncTask<Void, Void, Boolean>() {
								private ProgressDialog progressDialog;

								protected void onPreExecute() {
									super.onPreExecute();

									progressDialog = new ProgressDialog(
											SettingsActivity.this);
									progressDialog.setCancelable(false);
									progressDialog
											.setCanceledOnTouchOutside(false);
									progressDialog
											.setIcon(R.drawable.ic_launcher);
									progressDialog
											.setMessage("Loading data...");
									progressDialog.show();
								}

								@Override
								protected Boolean doInBackground(
										Void... params) {
									// Clearing the singleton makes getInstance build a new
									// database from the file name just set; this runs off the main
									// thread behind a non-cancelable progress dialog.
									QuranDatabase.setInstance(null);
									return QuranDatabase.getInstance(
											getApplicationContext()).isDataExists;
								}

								@Override
								protected void onPostExecute(Boolean result) {
									super.onPostExecute(result);
									progressDialog.dismiss();
									// When the new data is missing, a non-cancelable alert is
									// shown whose OK button finishes the activity.
									if (result) {
										updateViews();
									} else {
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												SettingsActivity.this);
										alertDialogBuilder
												.setMessage("Application Data not found. Please, clear data from app settings and try again.");
										alertDialogBuilder.setCancelable(false);
										alertDialogBuilder.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														finish();
													}
												});
										AlertDialog alert = alertDialogBuilder
												.create();
										alert.setTitle(R.string.app_name);
										alert.setIcon(R.drawable.ic_launcher);
										alert.show();
									}
								}
							}.execute();

							// Refreshes the labels at once, before the background load finishes; a
							// successful load refreshes them again.
							updateViews();
						} else {
							// The "None" choice turns translation and tafseer off and disables the
							// tafseer row so it cannot be switched on without a translation.
							SharedData.getInstance().setEnableTranslation(
									false);
							SharedData.getInstance().setShowTafseer(false);
							tafseerCheckbox.setEnabled(false);
							updateViews();
						}
					}
				});
		// The OK button only closes the dialog; each choice already took effect when tapped.
		adb.setNegativeButton(android.R.string.ok, null);
		adb.setTitle(R.string.select_translation);
		adb.show();
	}

	/**
	 * Opens a dialog whose picker spans 1 to 25 and starts at the stored repeat count; OK saves
	 * the picker's current value and refreshes the labels, Cancel discards it.
	 */
	private void showRepeatDialog() {

		class RepeatDialog extends Dialog implements View.OnClickListener {

			private Button okButton;
			private TextView msgText;
			private Button cancelButton;
			private NumberPicker picker;
			private int number;

			public RepeatDialog(Context context) {
				super(context, R.style.Theme_Styled_Dialog);

				setContentView(R.layout.repeat_layout);
				setTitle(R.string.app_name);
				okButton = (Button) findViewById(R.id.repeatButtonOk);
				okButton.setOnClickListener(this);

				msgText = (TextView) findViewById(R.id.repeateInfoText);
				msgText.setText(R.string.recitation_repeatition);

				cancelButton = (Button) findViewById(R.id.repeatButtonCancel);
				cancelButton.setOnClickListener(this);
				picker = (NumberPicker) findViewById(R.id.numberPicker);
				picker.setMinValue(1);
				picker.setMaxValue(25);
				picker.setValue(SharedData.getInstance()
						.getNumberOfRepeatation());
				picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {

						number = newVal;
					}
				});
			}

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.repeatButtonOk) {
					SharedData.getInstance().setNumberOfRepeatation(
							picker.getValue());
					updateViews();

					dismiss();
				} else if (v.getId() == R.id.repeatButtonCancel) {
					dismiss();
				}
			}
		}
		RepeatDialog dialog = new RepeatDialog(this);
		dialog.show();
	}

	/**
	 * Lists the reciter names with the given position preselected; each tap stores that reciter
	 * and refreshes the labels without closing the dialog.
	 */
	private void showReciterDialog(final int selected) {
		AlertDialog.Builder adb = new AlertDialog.Builder(SettingsActivity.this);

		adb.setSingleChoiceItems(reciterNames, selected,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface d, int n) {

						SharedData.getInstance().setReciter(readers.get(n));
						updateViews();
					}
				});
		adb.setNegativeButton(android.R.string.ok, null);
		adb.setTitle(R.string.select_reciter);
		adb.show();
	}

	/**
	 * Reads only SharedData: the reciter name is shown when one is set, the translation shows
	 * "None" unless a translator is set and enabled, the reciter row is enabled only while
	 * recitation listening is on, and both checkboxes mirror their flags.
	 */
	private void updateViews() {

		if (SharedData.getInstance().getReciter() != null) {

			reciterNameText.setText(SharedData.getInstance().getReciter()
					.getName());
		}
		if (SharedData.getInstance().getTranslater() != null
				&& SharedData.getInstance().isEnableTranslation()) {

			translationNameText.setText(SharedData.getInstance()
					.getTranslater().getName());
		} else {
			translationNameText.setText("None");
		}

		if (SharedData.getInstance().isListenRecitation()) {

			reciterNameText.setEnabled(true);
		} else {
			reciterNameText.setEnabled(false);
		}

		notesCheckBox.setChecked(SharedData.getInstance().isShowNotes());
		tafseerCheckbox.setChecked(SharedData.getInstance().isShowTafseer());
	}

	/**
	 * Reacts only to the notes view's id, storing the new state and refreshing the labels; other
	 * buttons are ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.showNoteText) {
			SharedData.getInstance().setShowNotes(isChecked);
			updateViews();

		}
	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed only when one exists, before the superclass teardown.
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

}
