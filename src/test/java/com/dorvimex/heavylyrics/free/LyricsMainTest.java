package com.dorvimex.heavylyrics.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class LyricsMainTest {

	@Test
	public void firstStartAsksForStorageAndCopiesInternallyWhenDeclined() throws Exception {
		LyricsMain main = Screens.launch();
		PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		assertEquals(200, request.requestCode);

		Screens.decline(main);
		Screens.started(main, LyricsAlfa.class);

		assertEquals(27, new File(main.getFilesDir(), "heavylyrics").list().length);
		SharedPreferences prefs = main.getSharedPreferences("HeavyLyrics", 0);
		assertEquals("Internal", prefs.getString("StoreDBDestination", null));
		assertTrue(prefs.getBoolean("StoreDBDestinationOK", false));
	}
}
