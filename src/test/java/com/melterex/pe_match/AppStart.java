/*
 * Runs the app under Robolectric with native graphics on a 360×640 dp xhdpi screen. Everything
 * happens in order on the test thread: the server replacement first, then MainActivity through
 * AppHost, then a wait for rows and the top image, then a depth-first walk that prints the texts,
 * and last the window drawn into a PNG.
 */
package com.melterex.pe_match;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host does here (README): waits for the first news list, prints the texts
 * that the screen shows and saves a screenshot as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// startServer sets the server property before launch, so the app's first requests already
		// go to the replacement.
		System.out.println("server replacement: " + AppHost.startServer().getAddress());
		Activity activity = AppHost.launch().get();
		ListView news = activity.findViewById(R.id.newsList);
		ImageView top = activity.findViewById(R.id.topImageView);
		// launch waits only until the loading image is gone; the rows and the top picture can
		// still be arriving through the image loader's threads.
		AppHost.waitFor(() -> news.getCount() > 0 && top.getDrawable() != null);
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// The decor view's size comes from the qualifiers: 360×640 dp at xhdpi (density 2.0) gives
		// a 720×1280 px bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// target/ must already exist, or FileOutputStream throws.
		try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
		// Only the server is stopped; the activity is left as it is.
		AppHost.stopServer();
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// Children are visited in order, so texts print parent first and then top to bottom
		// through the tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
