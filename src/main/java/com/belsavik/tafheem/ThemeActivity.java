/*
 * Lets the user pick an app theme from the themes string array, where the row index is the theme
 * number. A tap previews that theme's background and opens a restart question. Answering yes saves
 * the number in SharedData, sets the restart flag and returns up to SplashActivity. The pending
 * pick survives re-creation through the saved instance state. The checked row and the action bar
 * color still follow the saved theme, not the preview.
 */
package com.belsavik.tafheem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belsavik.tafheem.model.SharedData;
import com.belsavik.tafheem.util.Utils;

public class ThemeActivity extends SherlockFragmentActivity implements
		AdapterView.OnItemClickListener {

	private LinearLayout rootView;
	/**
	 * The picked theme number; until Yes is chosen it can differ from the theme saved in
	 * SharedData.
	 */
	private int selectedPosition;
	private ListView themesListView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_selection);
		rootView = (LinearLayout) findViewById(R.id.root_theme);
		// The pick and its preview outlive a re-creation, such as a rotation while the restart
		// question is open.
		selectedPosition = savedInstanceState == null ? SharedData.getInstance().getAppTheme()
				: savedInstanceState.getInt("selectedPosition");
		applyTheme(selectedPosition);

		// The check mark comes from the saved theme, so a restored preview pick is not shown as
		// checked.
		int checkedPos = SharedData.getInstance().getAppTheme();

		ArrayAdapter<String> themesAdapter = new ArrayAdapter<String>(this,
				R.layout.theme_list_item,
				getResources().getStringArray(R.array.themes));
		themesListView = (ListView) findViewById(R.id.ThemesListview);
		themesListView.setAdapter(themesAdapter);
		themesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		themesListView.setOnItemClickListener(this);
		themesListView.setItemChecked(checkedPos, true);

		ActionBar mSupportActionBar = getSupportActionBar();
		// This uses the saved theme, so a preview changes only the background and not the action
		// bar.
		mSupportActionBar.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(
						Utils.themes[SharedData.getInstance().getAppTheme()]
								.getColor())));

	}

	private void applyTheme(int appTheme) {
		rootView.setBackgroundResource(Utils.themes[appTheme].getDetailbg());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedPosition", selectedPosition);
	}

	/**
	 * The theme is saved and the restart flag set before navigating, so SplashActivity sees both.
	 * NavUtils.navigateUpTo finishes this activity on the way back.
	 */
	private void applyAndRestart() {
		SharedData.getInstance().setAppTheme(selectedPosition);
		SharedData.getInstance().setRestartApp(true);
		Intent upIntent = new Intent(this, SplashActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Each tap previews at once and shows a new dialog under the tag "fragment_restart".
		selectedPosition = position;
		applyTheme(selectedPosition);
		FragmentManager fm = getSupportFragmentManager();
		RestartDialogFragment restartDlgFragment = new RestartDialogFragment();
		restartDlgFragment.show(fm, "fragment_restart");
	}

	/**
	 * Yes saves the theme and restarts. No only dismisses, leaving the preview on screen with the
	 * old theme still saved. It is public and static so that the framework can re-create it.
	 */
	public static class RestartDialogFragment extends DialogFragment {

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.restart_msg)
					.setTitle(R.string.app_name)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The cast only works while the dialog is hosted by a
									// ThemeActivity.
									dialog.dismiss();
									((ThemeActivity) getActivity()).applyAndRestart();
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// User cancelled the dialog
									dialog.dismiss();
								}
							});
			// Create the AlertDialog object and return it
			return builder.create();
		}

	}
}
