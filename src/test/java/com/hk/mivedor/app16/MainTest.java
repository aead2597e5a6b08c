/*
 * Robolectric tests of the Main activity. Each test sets the application's shared mCurPos, builds
 * and sets up Main, then checks the bitmap in photo_view, the prev/next buttons, both menu actions
 * and cleanup on destroy. Menu actions finish through a message on the main looper, so pick idles
 * that looper until the progress dialog closes. A replacement WallpaperManager shadow records the
 * bitmap instead of setting a wallpaper.
 */
package com.hk.mivedor.app16;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * NATIVE graphics decodes real pixels, so the sameAs comparison checks actual image content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainTest.ShadowWallpaper.class)
public class MainTest {

	/** Takes the place of Robolectric's wallpaper shadow, which can't load at SDK 35. */
	@Implements(WallpaperManager.class)
	public static class ShadowWallpaper {
		/**
		 * Holds the last bitmap given to setBitmap, so a test can compare object identity.
		 */
		static Bitmap wallpaper;

		/**
		 * Only this four-argument overload is replaced; it stores the bitmap and returns 1 as the
		 * wallpaper id.
		 */
		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
			wallpaper = bitmap;
			return 1;
		}
	}

	private TheApplication app = (TheApplication) RuntimeEnvironment.getApplication();

	private Main start(int position) {
		// Must be set before setup, because Main reads the position while it is created.
		app.mCurPos = position;
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private static Bitmap shown(Main main) {
		return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.photo_view)).getDrawable()).getBitmap();
	}

	/** Picks the menu item and waits until the worker's message has closed the progress dialog. */
	private static void pick(Main main, int itemId) throws InterruptedException {
		shadowOf(main).clickMenuItem(itemId);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Polls every 10 ms for up to 10 s, idling the main looper so the posted result is
		// handled; on timeout the assertion below fails.
		for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("progress dialog closes", dialog.isShowing());
	}

	@Test
	public void startShowsThePictureOfTheCurrentPosition() throws Exception {
		Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open("57.jpg"));
		assertTrue(asset.sameAs(shown(start(57))));
	}

	@Test
	public void nextAndPrevRestartMainAndWrapAround() {
		// Rows are {start position, button, expected position}: 142 plus next wraps to 1 and 1
		// minus prev wraps to 142.
		int[][] cases = {{1, R.id.next_image, 2}, {142, R.id.next_image, 1}, {5, R.id.prev_image, 4}, {1, R.id.prev_image, 142}};
		for (int[] c : cases) {
			Main main = start(c[0]);
			main.findViewById(c[1]).performClick();
			assertEquals(c[2], app.mCurPos);
			assertTrue(main.isFinishing());
			// Main moves by finishing and starting a fresh copy of itself, not by swapping the
			// image in place.
			assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void optionsMenuOffersWallpaperThenSave() {
		Main main = start(1);
		// Invalidating and then idling makes the menu get built before it is read.
		main.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(main).getOptionsMenu();
		assertEquals(2, menu.size());
		assertEquals("Set as Wallpaper", menu.getItem(0).getTitle());
		assertEquals("Save to sdcard", menu.getItem(1).getTitle());
	}

	@Test
	public void setAsWallpaperSetsTheShownPicture() throws Exception {
		Main main = start(3);
		pick(main, 1);
		assertSame(shown(main), ShadowWallpaper.wallpaper);
	}

	@Test
	public void saveWritesTheShownPictureAndReplacesAnEarlierFile() throws Exception {
		Main main = start(7);
		File saved = new File(Environment.getExternalStorageDirectory(), "GalleryPics16_7.jpg");
		pick(main, 2);
		assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
		pick(main, 1);
		// Overwrites the saved file with bytes that are not an image; the next save must replace
		// them, or decoding gives other dimensions.
		try (FileOutputStream old = new FileOutputStream(saved)) {
			old.write("old".getBytes());
		}
		pick(main, 2);
		Bitmap file = BitmapFactory.decodeStream(new FileInputStream(saved));
		assertEquals(shown(main).getWidth(), file.getWidth());
		assertEquals(shown(main).getHeight(), file.getHeight());
		// Points storage at a folder that does not exist, so the save fails and shows the failure
		// toast.
		ShadowEnvironment.setExternalStorageDirectory(new File(saved.getParentFile(), "missing").toPath());
		pick(main, 2);
		assertEquals("Save to sdcard failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheScreenFreesThePicture() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Bitmap picture = shown(controller.get());
		controller.destroy();
		assertTrue(picture.isRecycled());
	}
}
