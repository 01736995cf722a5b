/*
 * Test helper that builds the app's activities under Robolectric and moves through them as a user
 * would. reset clears the SharedData and QuranDatabase singletons before a test. launch brings up
 * SplashActivity, and follow builds whichever activity the previous one last asked for by Intent.
 * openSurah chains the two through the surah list. Every step that posts work to the main looper
 * ends in idle, so queued callbacks have run before assertions read views or SharedData.
 */
package com.belsavik.tafheem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.SharedData;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a device would and drives it between tests. */
final class Device {

	/**
	 * Only static helpers; never instantiated.
	 */
	private Device() {
	}

	/** A fresh app: no saved settings in memory and no open database. */
	static void reset() {
		// Both singletons are set to null so a test does not start with settings or a database
		// handle kept from an earlier test in the same run; reset has to come before launch.
		SharedData.setmSharedData(null);
		QuranDatabase.setInstance(null);
		// AsyncTask work runs one task after another, as a device's serial executor does.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/**
	 * Runs every task queued on the paused main looper; without it, posted callbacks and AsyncTask
	 * results would not yet have reached the views.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches SplashActivity and lets its data load finish. */
	static ActivityController<SplashActivity> launch() {
		// setup drives create, start, resume and visible in one call.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
		return splash;
	}

	/** Starts the activity that the given one asked for last. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started
		// activity can be followed once only.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails with the intent that was actually started, so a test never goes on with the wrong
		// screen.
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
		}
		// The recorded intent is handed to the new activity so it sees the same action and extras.
		T activity = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return activity;
	}

	/** Opens a surah from the surah list, as a tap on its row does. */
	static MainActivity openSurah(int surah) {
		SplashActivity splash = launch().get();
		splash.findViewById(R.id.menuSurah).performClick();
		SurahsActivity surahs = follow(splash, SurahsActivity.class);
		ListView list = (ListView) surahs.findViewById(R.id.tocSurahListview);
		// List positions are zero-based, so surah 1 is position 0 and surah 112 is position 111;
		// the item id is set to the same value.
		list.performItemClick(null, surah - 1, surah - 1);
		return follow(surahs, MainActivity.class);
	}

	/** The row that the list shows at position, as its adapter draws it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so the result reflects the current
		// data rather than a recycled view.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static boolean shown(View parent, int id) {
		return parent.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static boolean shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	static void menu(Activity activity, int id) {
		// clickMenuItem goes through the activity's options item handling; idle afterwards lets
		// its effects land.
		shadowOf(activity).clickMenuItem(id);
		idle();
	}
}
