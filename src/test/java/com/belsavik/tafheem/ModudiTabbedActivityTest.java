/*
 * Opens the Maududi screen from the splash menu and checks that it builds three action bar tabs.
 * Selecting each tab must show a fragment, looked up by its title string as tag, whose text starts
 * with that tab's sample writing. That text must also take the font size and theme stored in
 * SharedData before the screen was created.
 */
package com.belsavik.tafheem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModudiTabbedActivityTest {

	@Before
	public void setUp() {
		Device.reset();
	}

	@Test
	public void eachTabShowsItsOwnWritingInTheThemeAndFontSize() {
		SplashActivity splash = Device.launch().get();
		// Set after the splash load but before the click, so they are already stored when the
		// tabbed screen is built.
		SharedData.getInstance().setFontSize(24);
		SharedData.getInstance().setAppTheme(2);
		splash.findViewById(R.id.menuMadudi).performClick();
		ModudiTabbedActivity modudi = Device.follow(splash, ModudiTabbedActivity.class);
		ActionBar bar = modudi.getSupportActionBar();
		assertEquals(3, bar.getTabCount());

		int[] titles = { R.string.debacha, R.string.muqadma, R.string.molana };
		int[] roots = { R.id.root_debacha, R.id.root_muqadma, R.id.root_molana };
		int[] texts = { R.id.debachaText, R.id.muqadmaText, R.id.molanaText };
		String[] starts = { "نمونہ دیباچہ", "نمونہ مقدمہ", "نمونہ تعارف مولانا" };
		for (int i = 0; i < 3; i++) {
			bar.selectTab(bar.getTabAt(i));
			Device.idle();
			assertEquals(modudi.getString(titles[i]), bar.getSelectedTab().getText());
			// Fragments are found by a tag equal to the tab title, so titles and tags must remain
			// the same strings.
			View page = modudi.getSupportFragmentManager().findFragmentByTag(modudi.getString(titles[i])).getView();
			TextView text = (TextView) page.findViewById(texts[i]);
			assertTrue(text.getText().toString().startsWith(starts[i]));
			// The stored size 24 shows as 22 on these pages; this assertion fixes that mapping.
			assertEquals(22f, text.getTextSize(), 0.01);
			// Theme index 2's detail background resource must be the one each page root's
			// background was created from.
			assertEquals(Utils.themes[2].getDetailbg(),
					shadowOf(page.findViewById(roots[i]).getBackground()).getCreatedFromResId());
		}
	}
}
