/*
 * Shows each ayat that has a note as a list, and opens a detail screen when a row is tapped.
 * onCreateView loads the notes and all surahs from QuranDatabase, sets the themed background, and
 * gives the notes to an inner ArrayAdapter. The adapter fills each row with the surah's English
 * name, its name image, the verse number and the note text. A tap copies the row's surah number,
 * verse number and ayat into the SharedData singleton before it starts NotesDetailActivity.
 */
package com.belsavik.tafheem.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.tafheem.NotesDetailActivity;
import com.belsavik.tafheem.R;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.Ayat;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.model.Surah;
import com.belsavik.tafheem.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotesListFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
	private Typeface robotoFont;
	private Typeface robotoFontBold;
	private ListView listView;	
	/**
	 * This is the same list object passed to the adapter, so a ListView position indexes straight
	 * into it in both getView and onItemClick.
	 */
	private ArrayList<Ayat> notesList;
	/**
	 * Searched in order by id to find each row's English surah name.
	 */
	private ArrayList<Surah> surahList;
	private LinearLayout  rootLayout;

	public static NotesListFragment newInstance(String param1, String param2) {
		NotesListFragment fragment = new NotesListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public NotesListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both typefaces are built before the adapter exists, because getView applies them to
		// every row it fills.
		robotoFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		robotoFontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");

		View rootView = inflater.inflate(R.layout.fragment_notes_list, container, false);
		// This must be looked up before applyTheme runs, since applyTheme sets this layout's
		// background.
		rootLayout = (LinearLayout) rootView.findViewById(R.id.root_notes_list);
		// notes list
		notesList = QuranDatabase.getInstance(getActivity().getApplicationContext()).getNotesList();
		// surah names list
		surahList = QuranDatabase.getInstance(getActivity().getApplicationContext()).getAllSurahs();
		// list view ui settings
		listView = (ListView) rootView.findViewById(R.id.NotesListview);
		applyTheme(SharedData.getInstance().getAppTheme());
		// adapter to display notes list
		NotesListAdapter notesListAdapter = new NotesListAdapter(getActivity().getApplicationContext(), R.layout.toc_bookmarks_row_layout, notesList);
		listView.setAdapter(notesListAdapter);
		listView.setOnItemClickListener(this);
		applyTheme(SharedData.getInstance().getAppTheme());
		return rootView;
	}
	
	/**
	 * Looks up the theme by index in Utils.themes, so appTheme must be a valid index into that
	 * array.
	 */
	private void applyTheme(int appTheme){
		rootLayout.setBackgroundResource(Utils.themes[appTheme].getDetailbg());
	}
	
	@Override
	public void onItemClick(AdapterView<?> listview, View arg1, int position, long arg3) {
		// Reacts only to taps on the notes list view.
		if (listview.getId() == R.id.NotesListview) {
			Intent intent = new Intent(getActivity(), NotesDetailActivity.class);
			intent.setAction("ACTION_VIEW_SURAH");

			// The selection is stored in the singleton before startActivity, so it is already in
			// place when the detail screen starts; the ayat is read again from the database by
			// surah and verse number rather than taken from the list.
			SharedData.getInstance().setSelectedSurahNumber(notesList.get(position).getSurahNumber());
			SharedData.getInstance().setSelectedPosition(notesList.get(position).getNumber());
			SharedData.getInstance().setSelectedAyat(QuranDatabase.getInstance(getActivity())
					.getAyat(notesList.get(position).getSurahNumber(), notesList.get(position).getNumber()));
			startActivity(intent);
			// Replaces the default transition with the push animations, and it must come after
			// startActivity to apply to that launch.
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		}
	}

	private class NotesListAdapter extends ArrayAdapter<Ayat> {
		public NotesListAdapter(Context context, int textViewResourceId, List<Ayat> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when the list offers one, so every view below is set again
			// to overwrite the previous note's values.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.toc_notes_row_layout, null);
			}
			
			TextView nameText = (TextView) row.findViewById(R.id.notesSurahNameText);
			ImageView arabicName = (ImageView) row.findViewById(R.id.notesSurahNameArabicImage);

			// Image set by the note's surah first, as the match below sets it; it stays only if no
			// surah in surahList matches the note.
			TypedArray array = getResources().obtainTypedArray(R.array.surah_names);
			// The drawable array is indexed from zero while surah numbers start at one, so surah 2
			// reads item 1.
			Drawable drawable = array.getDrawable(notesList.get(position).getSurahNumber() - 1);
			arabicName.setImageDrawable(drawable);
			array.recycle();

			nameText.setTypeface(robotoFontBold);
			// Each surah before the match blanks the name, so if surahList has entries but none
			// match, the name ends empty; a match sets the English name and stops the loop.
			for (int i = 0; i < surahList.size(); i++) {
				if (surahList.get(i).getId() == notesList.get(position).getSurahNumber()) {
					nameText.setText(surahList.get(i).getEnglishName());
					TypedArray array2 = getResources().obtainTypedArray(R.array.surah_names);
					Drawable drawable2 = array2.getDrawable(notesList.get(position).getSurahNumber() - 1);
					arabicName.setImageDrawable(drawable2);
					array2.recycle();
					break;
				} else {
					nameText.setText("");
				}
			}

			TextView numberText = (TextView) row.findViewById(R.id.noteAyatNumberText);
			numberText.setTypeface(robotoFont);
			// The label uses the ayat's number within its surah, for example "Verse Number : 5".
			numberText.setText("Verse Number : " + notesList.get(position).getNumber());

			TextView noteText = (TextView) row.findViewById(R.id.noteText);
			noteText.setTypeface(robotoFont);
			noteText.setText("Note : " + notesList.get(position).getNotes());
			return row;
		}
	}

}
