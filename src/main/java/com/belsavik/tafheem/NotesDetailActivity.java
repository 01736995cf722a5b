/*
 * Shows the selected ayat's note in an editor themed from SharedData's app theme and closes on
 * either button. Before closing, Save writes the note through QuranDatabase. The Ayat is the
 * object SharedData holds, so a successful save also changes what other screens get from
 * SharedData.
 */
package com.belsavik.tafheem;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.Ayat;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

/**
 * Edits the note of SharedData's selected ayat. Save stores it, and an empty note removes it from
 * the notes list; Cancel leaves it as it was.
 */
public class NotesDetailActivity extends SherlockActivity implements View.OnClickListener {

	private EditText notesText;
	private Ayat ayat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_notes_layout);
		// The theme index picks both the window background and, below, the action bar colour from
		// the same Utils.themes entry.
		getWindow().setBackgroundDrawableResource(Utils.themes[SharedData.getInstance().getAppTheme()].getDetailbg());
		ActionBar mSupportActionBar = getSupportActionBar();
		mSupportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				Utils.themes[SharedData.getInstance().getAppTheme()].getColor())));

		// SharedData must hold a selected ayat before this screen starts, because ayat is used
		// below without a null check.
		ayat = SharedData.getInstance().getSelectedAyat();
		notesText = (EditText) findViewById(R.id.mainNotesEditText);
		notesText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
		notesText.setText(ayat.getNotes());

		findViewById(R.id.mainNotesButtonSave).setOnClickListener(this);
		findViewById(R.id.mainNotesButtonCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Any other click, which is Cancel, skips saving and only finishes.
		if (view.getId() == R.id.mainNotesButtonSave) {
			String note = notesText.getText().toString();
			// As in the reading screen, the ayat keeps the note only if the database took it.
			if (QuranDatabase.getInstance(getApplicationContext()).updateNote(ayat.getId(), note)) {
				ayat.setNotes(note);
			}
		}
		finish();
	}
}
