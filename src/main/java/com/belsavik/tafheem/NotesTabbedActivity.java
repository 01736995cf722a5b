/*
 * Builds tabbed screens. showTabs colours the action bar from the theme, switches it to tab
 * navigation and adds one tab per title, and each tab's listener owns that tab's fragment. The
 * first selection of a tab creates its fragment and adds it into the activity's content view.
 * Later selections reattach it and leaving the tab detaches it, so each fragment instance lives on
 * across tab switches.
 */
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
		showTabs(this, new int[] { R.string.bookmarks, R.string.notes }, BookmarksListFragment.class,
				NotesListFragment.class);
	}

	/**
	 * Gives the activity's action bar the theme colour and one tab for each title and fragment.
	 */
	static void showTabs(SherlockFragmentActivity activity, int[] titles, Class<?>... fragmentClasses) {
		ActionBar mSupportActionBar = activity.getSupportActionBar();
		mSupportActionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(
				Utils.themes[SharedData.getInstance().getAppTheme()].getColor())));
		mSupportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// titles sets the count, so fragmentClasses needs at least as many entries. titles[i]
		// pairs with fragmentClasses[i]; for example, bookmarks goes with BookmarksListFragment.
		for (int i = 0; i < titles.length; i++) {
			addTab(activity, titles[i], fragmentClasses[i]);
		}
	}

	/**
	 * Adds a tab whose fragment is created on its first selection and attached while the tab is
	 * selected.
	 */
	private static void addTab(final SherlockFragmentActivity activity, final int title,
			final Class<?> fragmentClass) {
		ActionBar bar = activity.getSupportActionBar();
		bar.addTab(bar.newTab().setText(title).setTabListener(new ActionBar.TabListener() {
			// One fragment per tab, held by this listener; it stays null until the tab is first
			// selected.
			private Fragment fragment;

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				if (fragment == null) {
					fragment = Fragment.instantiate(activity, fragmentClass.getName());
					// The tab's title string also serves as the fragment's tag.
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
