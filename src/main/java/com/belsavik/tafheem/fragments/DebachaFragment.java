/*
 * Displays one block of text that QuranDatabase.getSurahIntro returns for the fixed key 115. The
 * text sits on the current theme's detail background, two sp smaller than the user's font size
 * setting. All the work happens in onCreateView, and onCreate only defers to the base class.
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

public class DebachaFragment extends SherlockFragment {

	private LinearLayout rootLayout;
	/**
	 * The key handed to getSurahIntro. The sibling text fragments pass 116 and 117.
	 */
	private final int ID = 115;

	/**
	 * The parameters are unused and the attached bundle is empty.
	 */
	public static DebachaFragment newInstance(String param1, String param2) {
		DebachaFragment fragment = new DebachaFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public DebachaFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_debacha, container, false);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.root_debacha);
		// Runs after rootLayout is found, because applyTheme sets that layout's background.
		applyTheme(SharedData.getInstance().getAppTheme());

		TextView debachaTextView = (TextView) rootView
				.findViewById(R.id.debachaText);
		// The size is the shared font setting minus 2 sp. For example, a setting of 18 gives 16
		// sp.
		debachaTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedData
				.getInstance().getFontSize() - 2);
		debachaTextView.setText(QuranDatabase.getInstance(getActivity())
				.getSurahIntro(ID));
		return rootView;
	}

	private void applyTheme(int appTheme) {
		rootLayout.setBackgroundResource(Utils.themes[appTheme].getDetailbg());
	}

}
