/*
 * Builds the app's home menu and prepares the shared app state before anything else runs. onCreate
 * first writes default settings into the SharedData singleton. It then calls readFile, which
 * replaces that singleton with the JSON saved by an earlier run when one exists, so the defaults
 * only hold on a first run or when the file is missing. loadData then checks the database on a
 * background thread and may jump straight to MainActivity. On destruction, saveData writes the
 * singleton back to the same private file, which closes the save/restore cycle.
 */
package com.belsavik.tafheem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.QuranReader;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends SherlockActivity implements
		View.OnClickListener {

	private RelativeLayout rootView;
	private ImageView tafheemLogo;
	private Button modudiButton, surahButton, settingsButton, notesButton;

	/**
	 * Name of the private app file that holds the SharedData JSON; readFile and saveData must use
	 * the same name.
	 */
	private final String FILENAME = "AppData";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		rootView = (RelativeLayout) findViewById(R.id.root_splash);
		tafheemLogo = (ImageView) findViewById(R.id.mainTafheemLogo);

		modudiButton = (Button) findViewById(R.id.menuMadudi);
		surahButton = (Button) findViewById(R.id.menuSurah);
		settingsButton = (Button) findViewById(R.id.menuSettings);
		notesButton = (Button) findViewById(R.id.menuNotes);

		modudiButton.setOnClickListener(this);
		surahButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		notesButton.setOnClickListener(this);

		// These first database names are overwritten further down with values derived from the
		// translater's id.
		SharedData.getInstance().databaseFileName = "118.sqlite";
		SharedData.getInstance().databaseName = "118";

		// getDatabasePath gives the path of a database file, so getParent plus a slash yields the
		// app's databases folder.
		Utils.databasePath = getDatabasePath(SharedData.getInstance().databaseName).getParent() + "/";

		Utils.databaseZipFileId = R.raw.data;
		Utils.readersFileName = R.raw.readers;
		Utils.translaterFileName = R.raw.translaters;
		QuranReader reciter = new QuranReader(3, "Alafasy", "http://recitations.example/tafheem/Alafasy_64kbps/");

		SharedData.getInstance().setReciter(reciter);

		QuranReader translater = new QuranReader(Utils.URDU_ID, "Urdu", "http://recitations.example/tafheem/translation/");

		translater.setHasAyahs(false);
		translater.setAudio(true);
		translater.setRecitation(false);

		SharedData.getInstance().setAppTheme(3);
		SharedData.getInstance().setShowExitDialog(false);
		SharedData.getInstance().setShowNotes(false);
		SharedData.getInstance().setShowRateDialog(false);

		SharedData.getInstance().setTranslater(translater);

		// The database file is named after the translater id, for example an id of 7 gives
		// "7.sqlite" and a database name of "7".
		SharedData.getInstance().databaseFileName =
				String.valueOf(SharedData.getInstance().getTranslater().getId()) + ".sqlite";
		SharedData.getInstance().databaseName = String.valueOf(SharedData.getInstance().getTranslater().getId());

		// This must run after the defaults are set and before loadData and applyTheme. On success
		// it swaps in the saved singleton, so the theme and the old-database flag read later come
		// from the saved state.
		readFile();

		loadData();

		applyTheme(SharedData.getInstance().getAppTheme());

		// set background of action bar
		ActionBar mSupportActionBar = getSupportActionBar();
		// The same theme index that applyTheme uses also picks the action bar colour, so it must
		// be a valid index into Utils.themes.
		mSupportActionBar.setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						Utils.themes[SharedData.getInstance().getAppTheme()]
								.getColor())));
	}


	/**
	 * Reskins the background, logo and all four menu buttons from one Utils.themes entry. position
	 * indexes that array directly.
	 */
	private void applyTheme(int position) {
		rootView.setBackgroundResource(Utils.themes[position].getBg());
		tafheemLogo.setImageResource(Utils.themes[position].getTafheem());

		modudiButton.setBackgroundResource(Utils.themes[position].getMaududi());
		settingsButton.setBackgroundResource(Utils.themes[position]
				.getSettings());
		surahButton.setBackgroundResource(Utils.themes[position].getSurahs());
		notesButton.setBackgroundResource(Utils.themes[position].getNotes());
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is cleared before restarting so the recreated activity does not restart again
		// on its own onResume.
		if(SharedData.getInstance().isRestartApp()) {
			SharedData.getInstance().setRestartApp(false);
			
			// recreate only exists from Honeycomb on, so older devices simply finish this activity
			// instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				finish();
			} else {
				recreate();
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.menuSettings) {

			startActivity(new Intent(this, SettingsActivity.class));

		} else if (v.getId() == R.id.menuSurah) {

			startActivity(new Intent(this, SurahsActivity.class));

		} else if (v.getId() == R.id.menuNotes) {

			startActivity(new Intent(this, NotesTabbedActivity.class));

		} else if (v.getId() == R.id.menuMadudi) {

			startActivity(new Intent(this, ModudiTabbedActivity.class));

		}

	}
	

	/**
	 * Rebuilds SharedData from the saved JSON file. It returns false when the file is absent or an
	 * I/O error occurs, and in those cases it leaves the current singleton untouched.
	 */
	private boolean readFile() {

		File file = getFileStreamPath(FILENAME);

		if (!file.exists()) {
			return false;
		}

		InputStream inputStream = null;

		try {

			inputStream = new BufferedInputStream(new FileInputStream(file));
			DataInputStream dis = new DataInputStream(inputStream);
			String line, res = "";
			// readLine strips line terminators, so the lines are joined into a single string
			// without breaks. That is fine for Gson, which ignores whitespace between JSON tokens.
			while (dis.available() != 0) {
				line = dis.readLine();
				res += line;
			}

			inputStream.close();
			dis.close();

			Gson gson = new Gson();

			// This replaces the whole singleton, so every value set in onCreate before this call
			// is discarded when a saved file exists.
			SharedData.setmSharedData(gson.fromJson(res, SharedData.class));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream may already be closed above; this second close covers the path where an
			// exception skipped the first one.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * Serialises the current SharedData singleton with Gson and overwrites the private file in
	 * MODE_PRIVATE. Failures are only printed, so a failed save leaves the previous file or none.
	 */
	public void saveData() {

		Gson gson = new Gson();
		String json = gson.toJson(SharedData.getInstance());

		FileOutputStream fos;
		try {

			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Saving happens here, so state changed during this session persists only when the
		// activity is destroyed normally.
		saveData();

		super.onDestroy();
	}

	private void loadData() {
		// The dialog is created in onPreExecute on the UI thread and dismissed in onPostExecute.
		// File deletion and the database check run in doInBackground off the UI thread.
		new AsyncTask<Void, Void, Boolean>() {

			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				progressDialog = new ProgressDialog(SplashActivity.this);
				// The dialog cannot be cancelled or dismissed by touch, so the user waits until
				// the check finishes.
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setIcon(R.drawable.ic_launcher);

				progressDialog.setMessage("Loading data...");
				progressDialog.show();
			}

			@Override
			protected Boolean doInBackground(Void... params) {

				// This cleanup runs once per saved state: the flag is set after deletion and
				// persisted later by saveData. It empties the app's databases folder under the
				// data directory and skips it when list() returns null, for example when the
				// folder does not exist.
				if (!SharedData.getInstance().isOldDBDeleted()) {
					File old = new File(Environment.getDataDirectory(), "/data/" + getPackageName() + "/databases/");
					
					if(old.list() != null) {
						for (File file : old.listFiles()) {
							file.delete();
						}
					}
					
					SharedData.getInstance().setOldDBDeleted(true);
				}

				// The result decides the branch in onPostExecute: true means the database data is
				// present.
				return QuranDatabase.getInstance(getApplicationContext()).isDataExists;
			}


			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				
				progressDialog.dismiss();

				if (result) {
					// When the resume flag is set, the app opens MainActivity with the
					// "ACTION_VIEW_SURAH" action instead of staying on the menu.
					if(SharedData.getInstance().isResumeApp()) {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						intent.setAction("ACTION_VIEW_SURAH");
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				} else {
					// Without data the activity cannot be used. The non-cancelable dialog's only
					// button finishes the activity.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
					// set dialog message
					alertDialogBuilder.setMessage("Application Data not found. Please, clear data from app settings and try again.");
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// close the activity
							finish();
						}
					});

					AlertDialog alert = alertDialogBuilder.create();
					alert.setTitle(R.string.app_name);
					alert.setIcon(R.drawable.ic_launcher);
					alert.show();
				}
			}

		}.execute();

	}

}
