/*
 * Finds the launcher activity through the package manager instead of naming it and builds it on a
 * 480x320 screen. It walks the window's view tree, printing each clickable leaf that has an id,
 * then draws the whole decor view into a bitmap saved as PNG. NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package com.evsavel;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, prints the buttons of its first screen and saves a
 * picture of it to target/start.png: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evsavel");
		// The class name comes from the launch intent's component, so this follows whichever
		// activity the manifest marks as launcher.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		View root = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch)
				.setup().get().getWindow().getDecorView();
		System.out.println("Started " + launcher.getSimpleName() + "; its buttons:");
		printButtons(root);
		// The size comes from layout done during setup; createBitmap throws if either side is 0.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, which under Maven is the project root.
		try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	private static void printButtons(View view) {
		// Groups are only descended into; a clickable group itself is never printed.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.isClickable() && view.getId() != View.NO_ID) {
			// A TextView, such as a button, is labelled by its text, and other views by their
			// content description, which may be null.
			CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
			System.out.println("  [" + label + "] " + view.getResources().getResourceEntryName(view.getId()));
		}
	}
}
