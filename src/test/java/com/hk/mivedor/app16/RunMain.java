/*
 * Starts Main with the app's own starting position, not one a test picks, and prints the position
 * shown and whether photo_view holds a bitmap; it prints but asserts nothing.
 */
package com.hk.mivedor.app16;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android does and prints what the screen holds: mvn -B test -Dtest=RunMain */
@RunWith(RobolectricTestRunner.class)
public class RunMain {

	@Test
	public void start() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ImageView photo = (ImageView) main.findViewById(R.id.photo_view);
		// Throws ClassCastException if the drawable is not a BitmapDrawable.
		boolean loaded = ((BitmapDrawable) photo.getDrawable()).getBitmap() != null;
		System.out.println("Image " + main.mTheApp.mCurPos + " shown, picture " + (loaded ? "loaded" : "missing"));
	}
}
