/*
 * Checks DBHelper's queries and its choice of folder, using the databases that a first start
 * copies to internal storage before each test. A helper must have openDataBase called before it is
 * queried. The folder it opens from follows the StoreDBDestination preference, so the test writes
 * that preference and moves the files to match.
 */
package com.dorvimex.heavylyrics.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.SQLException;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBHelper's rules, on the databases that a first start copies to internal storage. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	/**
	 * openDataBase throws SQLException when the file is absent from the folder that the preference
	 * names, so this helper can itself be the throwing call.
	 */
	private DBHelper open(String dbName) {
		DBHelper helper = new DBHelper(app, dbName);
		helper.openDataBase();
		return helper;
	}

	private void storeIn(String destination) {
		// commit writes the preference synchronously, so the very next DBHelper sees the new
		// destination.
		app.getSharedPreferences("HeavyLyrics", 0).edit().putString("StoreDBDestination", destination).commit();
	}

	@Test
	public void queriesTakeApostrophesAndGiveEmptyLyricWhereNoTrackMatches() {
		DBHelper helper = open("A.db");
		ArrayList<Album> albums = helper.retrieveAlbums("Aldric's Hammer");
		assertEquals(1, albums.size());
		assertEquals("Wolves' Night", albums.get(0).getAlbumName());
		assertEquals("EP", albums.get(0).getAlbumType());
		assertEquals(2010, albums.get(0).getAlbumYear());
		// Names and titles containing apostrophes must come back intact from both the album and
		// the track queries.
		assertArrayEquals(new String[] {"Howl", "Moon's Edge"}, helper.retrieveTracks("Aldric's Hammer", "Wolves' Night"));
		assertTrue(helper.retrieveTrackLyric("Aldric's Hammer", "Wolves' Night", "2").startsWith("Run along the moon's cold edge"));

		// A track number with no matching row yields an empty string, not null and not an
		// exception.
		assertEquals("", helper.retrieveTrackLyric("Ashen Crown", "Embers", "9"));
		helper.close();
	}

	@Test
	public void preferencePicksTheFolderAndAMissingFileThrows() throws Exception {
		File sdCard = new File(Environment.getExternalStorageDirectory(), "heavylyrics");
		// Moves the copied folder out of internal storage, so only the SDCard setting can still
		// find A.db.
		Files.move(new File(app.getFilesDir(), "heavylyrics").toPath(), sdCard.toPath());

		storeIn("SDCard");
		assertEquals(3, open("A.db").retrieveArtists().length);

		storeIn("Internal");
		// With Internal chosen, the folder was moved away, so opening fails.
		assertThrows(SQLException.class, () -> open("A.db"));
	}
}
