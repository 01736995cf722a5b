/*
 * Opens three tabs through NotesTabbedActivity.showTabs, so this screen gets the same themed
 * action bar and lazily created fragments, detached while hidden, as the notes screen. Titles and
 * fragment classes pair up by position.
 */
package com.belsavik.tafheem;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belsavik.tafheem.fragments.DebachaFragment;
import com.belsavik.tafheem.fragments.MolanaFragment;
import com.belsavik.tafheem.fragments.MuqadmaFragment;

/**
 * Maududi's writings: the preface, the introduction and the author, one action bar tab each.
 */
public class ModudiTabbedActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotesTabbedActivity.showTabs(this, new int[] { R.string.debacha, R.string.muqadma, R.string.molana },
				DebachaFragment.class, MuqadmaFragment.class, MolanaFragment.class);
	}
}
