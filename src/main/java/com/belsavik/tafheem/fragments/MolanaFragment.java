/*
 * Shows the text that QuranDatabase.getSurahIntro returns for the fixed key 117. It sits on the
 * theme's detail background and is sized two sp below the shared font setting. onCreateView does
 * everything: it inflates the layout, themes the root, sizes the text view and fills it.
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

public class MolanaFragment extends SherlockFragment {

	private LinearLayout rootLayout;
	/**
	 * Neither parameter is read, and the fragment gets an empty argument bundle.
	 */
	public static MolanaFragment newInstance(String param1, String param2) {
		MolanaFragment fragment = new MolanaFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Lookup key for getSurahIntro. DebachaFragment and MuqadmaFragment use 115 and 116 in the
	 * same way.
	 */
	private final int ID = 117;
	
	public MolanaFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_molana, container, false);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.root_molana);
		// rootLayout has to be found first, since applyTheme writes its background.
		applyTheme(SharedData.getInstance().getAppTheme());
		
		TextView molanaTextView = (TextView) rootView
				.findViewById(R.id.molanaText);
		// Two sp smaller than the user's setting, so a setting of 20 yields 18 sp.
		molanaTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedData
				.getInstance().getFontSize() - 2);
		molanaTextView.setText(QuranDatabase.getInstance(getActivity())
				.getSurahIntro(ID));
		return rootView;
	}

	private void applyTheme(int appTheme) {
		rootLayout.setBackgroundResource(Utils.themes[appTheme].getDetailbg());
	}

}
