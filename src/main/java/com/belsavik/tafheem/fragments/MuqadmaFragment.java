/*
 * Fills a single text view with what QuranDatabase.getSurahIntro returns for the fixed key 116. It
 * uses the current theme's detail background and a text size two sp under the shared font setting.
 * The view is built, themed and filled entirely in onCreateView.
 */
package com.belsavik.tafheem.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.tafheem.R;
import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

public class MuqadmaFragment extends SherlockFragment {

	private LinearLayout rootLayout;

	/**
	 * The two parameters are dropped and an empty bundle is set as arguments.
	 */
	public static MuqadmaFragment newInstance(String param1, String param2) {
		MuqadmaFragment fragment = new MuqadmaFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Key passed to getSurahIntro. The neighbouring text fragments use 115 and 117.
	 */
	private final int ID = 116;

	public MuqadmaFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_muqadma, container, false);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.root_muqadma);
		// Needs rootLayout from the line above, since applyTheme changes that layout's background.
		applyTheme(SharedData.getInstance().getAppTheme());

		TextView muqadmaTextView = (TextView) rootView
				.findViewById(R.id.muqadmaText);
		// Text size is the shared font setting less 2 sp. For example, 16 becomes 14 sp.
		muqadmaTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedData
				.getInstance().getFontSize() - 2);
		muqadmaTextView.setText(QuranDatabase.getInstance(getActivity())
				.getSurahIntro(ID));
		return rootView;
	}

	private void applyTheme(int appTheme) {
		// The theme index is used unchecked, so it must lie within the bounds of Utils.themes.
		rootLayout.setBackgroundResource(Utils.themes[appTheme].getDetailbg());
	}

}
