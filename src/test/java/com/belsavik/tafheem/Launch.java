/*
 * Runs as a test but serves as a start command: it launches the splash screen, prints each menu
 * button's label with the drawable resource its background came from, then renders the whole
 * window into a PNG. Native graphics mode is set so that drawing the view puts actual pixels into
 * the bitmap.
 */
package com.belsavik.tafheem;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as a device's launcher would, prints the
 * splash menu and saves a picture of the screen to target/splash.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Device.launch().get();
		for (int id : new int[] { R.id.menuMadudi, R.id.menuSurah, R.id.menuSettings, R.id.menuNotes }) {
			Button button = (Button) splash.findViewById(id);
			// A value of 0 or less means the drawable was not created from a resource, hence the
			// "no art" branch.
			int art = shadowOf(button.getBackground()).getCreatedFromResId();
			System.out.println("[menu] " + button.getText() + " on "
					+ (art > 0 ? splash.getResources().getResourceEntryName(art) : "no art"));
		}
		View screen = splash.getWindow().getDecorView();
		// Sized to the decor view as laid out by setup; ARGB_8888 keeps full colour with alpha.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// FileOutputStream does not create missing directories, so target must already exist.
		FileOutputStream out = new FileOutputStream("target/splash.png");
		// PNG is lossless, so the quality argument of 100 has no effect.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[screen] target/splash.png");
	}
}
