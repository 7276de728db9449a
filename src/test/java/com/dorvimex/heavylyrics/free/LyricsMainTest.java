/*
 * Exercises LyricsMain's first-start flow under Robolectric: the storage permission request, the
 * destination dialog, the copy of the 27 database files, and the preferences that record the
 * result. A later start compares CurrentVersion with the installed versionName, together with
 * StoreDBDestinationOK, to decide whether to copy again or to open the letter list at once. The
 * copy runs off the main thread, so every test waits through Screens.started or Screens.until. The
 * last two tests call the static helpers formatSize and deleteDirectory directly.
 */
package com.dorvimex.heavylyrics.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LyricsMainTest {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("HeavyLyrics", 0);
	}

	/**
	 * Counts the entries in the heavylyrics subfolder; list() returns null when that folder is
	 * missing, so this throws NullPointerException rather than returning 0.
	 */
	private static int copied(File folder) {
		return new File(folder, "heavylyrics").list().length;
	}

	/** Records a completed copy made by the given versionName. */
	private static void recordCopy(String version) {
		// Writes the same two keys that a successful copy sets, so the next launch behaves like a
		// later start.
		prefs(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("StoreDBDestinationOK", true).putString("CurrentVersion", version).commit();
	}

	private static String installedVersion() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Reads the versionName of the package under test, the value LyricsMain compares against
		// CurrentVersion.
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
	}

	/** Starts with the storage permission granted and the SD card mounted: the destination prompt shows. */
	private static LyricsMain launchGranted() throws Exception {
		// The permission is granted and the card is mounted before launch; the destination dialog
		// is the first thing checked after setup.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LyricsMain main = Screens.launch();
		assertEquals("Extract lyric database", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		return main;
	}

	private static void choose(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void firstStartAsksForStorageAndCopiesInternallyWhenDeclined() throws Exception {
		LyricsMain main = Screens.launch();
		PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		// The request code must be 200, because Screens.decline answers with that code.
		assertEquals(200, request.requestCode);

		Screens.decline(main);
		Screens.started(main, LyricsAlfa.class);

		// Internal storage ends up with 27 entries, one for each row of the letter list.
		assertEquals(27, copied(main.getFilesDir()));
		assertEquals("Internal", prefs(main).getString("StoreDBDestination", null));
		assertTrue(prefs(main).getBoolean("StoreDBDestinationOK", false));
	}

	@Test
	public void grantedStorageCopiesToSdCardAndLettersAreReadFromThere() throws Exception {
		LyricsMain main = launchGranted();
		// The negative button picks the SD card; in the next tests the positive button picks
		// internal storage.
		choose(AlertDialog.BUTTON_NEGATIVE);
		Intent letters = Screens.started(main, LyricsAlfa.class);

		assertEquals(27, copied(Environment.getExternalStorageDirectory()));
		// Choosing the SD card leaves no copy in internal storage.
		assertFalse(new File(main.getFilesDir(), "heavylyrics").exists());
		assertEquals("SDCard", prefs(main).getString("StoreDBDestination", null));
		Intent artists = Screens.tap(Screens.open(LyricsAlfa.class, letters), 0, ArtistList.class);
		assertArrayEquals(new String[] {"Abyss Engine", "Aldric's Hammer", "Ashen Crown"},
				artists.getStringArrayExtra("ArtistList"));
	}

	@Test
	public void grantedStorageCopiesInternallyWhenChosen() throws Exception {
		LyricsMain main = launchGranted();
		choose(AlertDialog.BUTTON_POSITIVE);
		Screens.started(main, LyricsAlfa.class);

		assertEquals(27, copied(main.getFilesDir()));
		assertEquals("Internal", prefs(main).getString("StoreDBDestination", null));
	}

	@Test
	public void laterStartWithSameVersionOpensLettersStraightAway() throws Exception {
		recordCopy(installedVersion());
		LyricsMain main = Screens.launch();

		// No permission request means the copy step was skipped entirely.
		assertNull(shadowOf(main).getLastRequestedPermission());
		Screens.started(main, LyricsAlfa.class);
	}

	@Test
	public void newerVersionCopiesAgain() throws Exception {
		// A recorded 1.0.0 counts as a different version, so the prompt and the copy run again,
		// and CurrentVersion is then rewritten.
		recordCopy("1.0.0");
		LyricsMain main = Screens.launch();
		assertNotNull(shadowOf(main).getLastRequestedPermission());
		Screens.decline(main);
		Screens.started(main, LyricsAlfa.class);

		assertEquals(27, copied(main.getFilesDir()));
		assertEquals(installedVersion(), prefs(main).getString("CurrentVersion", null));
	}

	@Test
	public void olderVersionWithMoreDigitsCopiesAgain() throws Exception {
		recordCopy("1.0.10");
		// Only checks that the permission prompt shows again for a recorded 1.0.10.
		assertNotNull(shadowOf(Screens.launch()).getLastRequestedPermission());
	}

	@Test
	public void failedCopyShowsErrorReportsItAndOkCloses() throws Exception {
		// The parent folder "missing" is never created, so copying to this external directory
		// fails.
		File unreachable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing/sdcard");
		ShadowEnvironment.setExternalStorageDirectory(unreachable.toPath());
		LyricsMain main = launchGranted();
		choose(AlertDialog.BUTTON_NEGATIVE);
		// The failure shows up in the log only after the worker has run, so the test polls for the
		// crash-log line.
		Screens.until(() -> ShadowLog.getLogsForTag("FirebaseCrash").stream()
				.anyMatch(log -> log.msg.contains("StoreDBDestinationOK = FALSE")));

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(error).getMessage().toString().startsWith("All lyric could not be copied to sd card."));
		assertFalse(prefs(main).getBoolean("StoreDBDestinationOK", true));
		// Pressing OK on the error dialog finishes LyricsMain; idling the looper first lets the
		// click's posted work run.
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void formatSizeScalesToKbAndMbWithCommas() {
		// Below 1024 a value stays in bytes with a grouping comma.
		assertEquals("512", LyricsMain.formatSize(512));
		assertEquals("1,023", LyricsMain.formatSize(1023));
		// 2048 / 1024 = 2 gives 2KB.
		assertEquals("2KB", LyricsMain.formatSize(2048));
		// 1023 * 1024 is still under 1024 KB, so it stays at 1,023KB.
		assertEquals("1,023KB", LyricsMain.formatSize(1023 * 1024));
		// 5368709120 is 5 * 1024^3, which gives 5,120MB, so MB is the largest unit used.
		assertEquals("5,120MB", LyricsMain.formatSize(5368709120L));
	}

	@Test
	public void deleteDirectoryRemovesNestedFoldersAndFailsOnMissingPath() throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree");
		new File(root, "sub").mkdirs();
		new File(root, "A.db").createNewFile();
		new File(root, "sub/B.db").createNewFile();

		assertTrue(LyricsMain.deleteDirectory(root));
		assertFalse(root.exists());
		// A second call on the now missing path returns false instead of throwing.
		assertFalse(LyricsMain.deleteDirectory(root));
	}
}
