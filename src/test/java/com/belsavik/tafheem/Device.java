package com.belsavik.tafheem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belsavik.tafheem.db.QuranDatabase;
import com.belsavik.tafheem.model.SharedData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a device would and drives it between tests. */
final class Device {

	private Device() {
	}

	/** A fresh app: no saved settings in memory and no open database. */
	static void reset() {
		SharedData.setmSharedData(null);
		QuranDatabase.setInstance(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches SplashActivity and lets its data load finish. */
	static ActivityController<SplashActivity> launch() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
		return splash;
	}

	/** Starts the activity that the given one asked for last. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
		}
		T activity = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return activity;
	}
}
