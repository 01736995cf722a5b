package com.belsavik.tafheem;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belsavik.tafheem.fragments.BookmarksListFragment;
import com.belsavik.tafheem.fragments.NotesListFragment;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

/**
 * The user's bookmarks and notes, one action bar tab each.
 */
public class NotesTabbedActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar mSupportActionBar = getSupportActionBar();
		mSupportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				Utils.themes[SharedData.getInstance().getAppTheme()].getColor())));
		mSupportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(this, R.string.bookmarks, BookmarksListFragment.class);
		addTab(this, R.string.notes, NotesListFragment.class);
	}

	/**
	 * Adds a tab whose fragment is created on its first selection and attached while the tab is
	 * selected.
	 */
	static void addTab(final SherlockFragmentActivity activity, final int title,
			final Class<? extends Fragment> fragmentClass) {
		ActionBar bar = activity.getSupportActionBar();
		bar.addTab(bar.newTab().setText(title).setTabListener(new ActionBar.TabListener() {
			private Fragment fragment;

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				if (fragment == null) {
					fragment = Fragment.instantiate(activity, fragmentClass.getName());
					ft.add(android.R.id.content, fragment, activity.getString(title));
				} else {
					ft.attach(fragment);
				}
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
				if (fragment != null) {
					ft.detach(fragment);
				}
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		}));
	}
}
