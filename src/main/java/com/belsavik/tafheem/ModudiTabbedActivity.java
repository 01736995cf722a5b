package com.belsavik.tafheem;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belsavik.tafheem.fragments.DebachaFragment;
import com.belsavik.tafheem.fragments.MolanaFragment;
import com.belsavik.tafheem.fragments.MuqadmaFragment;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

/**
 * Maududi's writings: the preface, the introduction and the author, one action bar tab each.
 */
public class ModudiTabbedActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar mSupportActionBar = getSupportActionBar();
		mSupportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				Utils.themes[SharedData.getInstance().getAppTheme()].getColor())));
		mSupportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		NotesTabbedActivity.addTab(this, R.string.debacha, DebachaFragment.class);
		NotesTabbedActivity.addTab(this, R.string.muqadma, MuqadmaFragment.class);
		NotesTabbedActivity.addTab(this, R.string.molana, MolanaFragment.class);
	}
}
