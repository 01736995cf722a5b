/*
 * Shows the user's bookmarked verses as a list and opens the main reader at the tapped one.
 * onCreateView loads two fonts, the bookmark list and the full surah list from QuranDatabase,
 * applies the theme background, and attaches the inner adapter. The adapter reads those fragment
 * fields to label each row, so they must be set before the adapter exists. On a tap, onItemClick
 * writes the chosen surah and verse number into SharedData and then starts MainActivity. The
 * intent carries only an action, so the selection reaches the next screen through that shared
 * state.
 */
package com.belsavik.tafheem.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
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
import com.belsavik.tafheem.MainActivity;
import com.belsavik.tafheem.R;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.Ayat;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.model.Surah;
import com.belsavik.tafheem.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BookmarksListFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

	private ArrayList<Ayat> bookmarksList;
	private ArrayList<Surah> surahList;
	private ListView listView;
	private LinearLayout rootLayout;

	/**
	 * Both parameters are ignored and the argument bundle stays empty.
	 */
	public static BookmarksListFragment newInstance(String param1,
			String param2) {
		BookmarksListFragment fragment = new BookmarksListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public BookmarksListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private Typeface robotoFont;
	private Typeface robotoFontBold;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fonts are created before the adapter is built because getView applies them to every
		// row.
		robotoFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		robotoFontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");
		View rootView = inflater.inflate(R.layout.fragment_bookmarks_list, container,
				false);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.root_bookmarks_list);
		// The lists are reloaded each time the view is created, so coming back to this fragment
		// picks up bookmarks changed in the meantime.
		bookmarksList = QuranDatabase.getInstance(getActivity().getApplicationContext()).getBookmarksList();
		surahList = QuranDatabase.getInstance(getActivity().getApplicationContext()).getAllSurahs();
		listView = (ListView) rootView.findViewById(R.id.BookmarksListview);
		// rootLayout must already be assigned here, since applyTheme dereferences it.
		applyTheme(SharedData.getInstance().getAppTheme());

		BookmarksListAdapter bookmarksListAdapter = new BookmarksListAdapter(getActivity().getApplicationContext(), R.layout.toc_bookmarks_row_layout, bookmarksList);

		listView.setAdapter(bookmarksListAdapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	private void applyTheme(int appTheme) {
		// appTheme indexes Utils.themes directly, so a value outside the array's range throws
		// ArrayIndexOutOfBoundsException.
		rootLayout.setBackgroundResource(Utils.themes[appTheme].getDetailbg());
	}


	private class BookmarksListAdapter extends ArrayAdapter<Ayat> {

		public BookmarksListAdapter(Context context, int textViewResourceId, List<Ayat> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and each view in it is overwritten below.
			View row = convertView;

			if (row == null)
			{
				LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.toc_bookmarks_row_layout, null);
			}
			TextView nameText = (TextView) row.findViewById(R.id.bookmarkSurahNameText);
			ImageView arabicName = (ImageView) row.findViewById(R.id.bookmarkSurahNameArabicImage);
			nameText.setTypeface(robotoFontBold);
			// Linear scan for the surah whose id equals the bookmark's surah number. Each miss
			// blanks the name, and a match sets it and stops the loop. If nothing matches, the
			// name ends up empty.
			for (int i = 0; i < surahList.size(); i++)
			{
				if (surahList.get(i).getId() == bookmarksList.get(position).getSurahNumber())
				{
					nameText.setText(surahList.get(i).getEnglishName());
					TypedArray names = getResources().obtainTypedArray(R.array.surah_names);
					// The drawable array is zero-based while surah numbers start at 1. For
					// example, surah 2 reads index 1.
					arabicName.setImageDrawable(names.getDrawable(bookmarksList.get(position).getSurahNumber() - 1));
					// Releases the TypedArray right after the single lookup it was obtained for.
					names.recycle();
					break;
				}
				else
				{
					nameText.setText("");
				}
			}
			TextView numberText = (TextView) row.findViewById(R.id.bookmarkAyatNumberText);
			numberText.setTypeface(robotoFont);
			// For example, a bookmark on verse 7 shows "Verse Number : 7".
			numberText.setText("Verse Number : " + bookmarksList.get(position).getNumber());

			return row;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
		Intent intent = null;
		// Switches on the list's id, so only clicks from the bookmarks list navigate.
		switch (listview.getId())
		{
		case R.id.BookmarksListview:
			intent = new Intent(getActivity(), MainActivity.class);
			intent.setAction("ACTION_VIEW_SURAH");
			// The selection is stored before startActivity so it is already in place when
			// MainActivity is launched.
			SharedData.getInstance().setSelectedSurahNumber(bookmarksList.get(position).getSurahNumber());
			SharedData.getInstance().setSelectedPosition(bookmarksList.get(position).getNumber());
			startActivity(intent);
			// Called right after startActivity so that launch uses the push-left animation pair.
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		}

	}

}
