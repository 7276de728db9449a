/*
 * Drives the app's browse screens under Robolectric, one screen per test, against the sample
 * databases that a first start copies in. The helpers chain together: artistsOfA installs and taps
 * letter A, albumsOfAshenCrown then taps the third artist, and tracksOfEmbers taps that artist's
 * first album. Each tap returns the intent that the next screen was started with, and that intent
 * is opened as a real activity. Each test checks the list contents and also checks that the tapped
 * row has turned white.
 */
package com.dorvimex.heavylyrics.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Walks from the letter list down to a lyric, one tap a test, on the sample databases. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Every screen opened this way must carry an AdView under R.id.adView, so a layout that drops
	 * the banner fails every browse test.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T opened = Screens.open(screen, intent);
		assertTrue(opened.findViewById(R.id.adView) instanceof AdView);
		return opened;
	}

	/**
	 * Casts the background to ColorDrawable, so a view with any other background throws
	 * ClassCastException instead of failing the assertion.
	 */
	private static void assertWhite(View view) {
		assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Copies the adapter's items in position order so they can be compared with assertArrayEquals;
	 * an empty adapter gives an empty array.
	 */
	private static Object[] rows(ListAdapter adapter) {
		Object[] rows = new Object[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) rows[i] = adapter.getItem(i);
		return rows;
	}

	/**
	 * Row 0 of the letter list is "A", so this lands on A's artists.
	 */
	private static ArtistList artistsOfA() throws Exception {
		LyricsAlfa letters = open(LyricsAlfa.class, Screens.install());
		return open(ArtistList.class, Screens.tap(letters, 0, ArtistList.class));
	}

	/**
	 * A's artists are sorted as Abyss Engine, Aldric's Hammer, Ashen Crown, so row 2 is Ashen
	 * Crown.
	 */
	private static AlbumList albumsOfAshenCrown() throws Exception {
		ArtistList artists = artistsOfA();
		return open(AlbumList.class, Screens.tap(artists, 2, AlbumList.class));
	}

	/**
	 * Albums are listed in year order, so row 0 is Embers (1998) rather than the 2003 live album.
	 */
	private static TrackList tracksOfEmbers() throws Exception {
		AlbumList albums = albumsOfAshenCrown();
		return open(TrackList.class, Screens.tap(albums, 0, TrackList.class));
	}

	@Test
	public void letterOpensItsArtistsSortedOnceEach() throws Exception {
		LyricsAlfa letters = open(LyricsAlfa.class, Screens.install());
		assertArrayEquals(new Object[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
				"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"}, rows(letters.getListAdapter()));

		Intent artists = Screens.tap(letters, 0, ArtistList.class);
		assertWhite(Screens.row(letters, 0).findViewById(R.id.label));
		assertEquals("A", artists.getStringExtra("TheLetter"));
		assertArrayEquals(new Object[] {"Abyss Engine", "Aldric's Hammer", "Ashen Crown"},
				rows(open(ArtistList.class, artists).getListAdapter()));

		// Row 26 is the "#" row, and its intent carries "19" as TheLetter rather than "#". The
		// artist names travel in the ArtistList extra, so the test reads them without opening the
		// screen.
		Intent numbers = Screens.tap(letters, 26, ArtistList.class);
		assertEquals("19", numbers.getStringExtra("TheLetter"));
		assertArrayEquals(new String[] {"1000 Lanterns", "7th Gate"}, numbers.getStringArrayExtra("ArtistList"));
	}

	@Test
	public void artistOpensAlbumsInYearOrder() throws Exception {
		ArtistList artists = artistsOfA();
		AlbumList albums = open(AlbumList.class, Screens.tap(artists, 2, AlbumList.class));
		assertWhite(Screens.row(artists, 2).findViewById(R.id.label));

		assertEquals(2, albums.getListAdapter().getCount());
		View first = Screens.row(albums, 0);
		View second = Screens.row(albums, 1);
		assertEquals("Embers (1998) Album", text(first, R.id.albumname) + " " + text(first, R.id.albumyear) + " " + text(first, R.id.albumtype));
		assertEquals("Live in Ruins (2003) Live", text(second, R.id.albumname) + " " + text(second, R.id.albumyear) + " " + text(second, R.id.albumtype));
	}

	@Test
	public void albumOpensTracksInTrackOrder() throws Exception {
		AlbumList albums = albumsOfAshenCrown();
		TrackList tracks = open(TrackList.class, Screens.tap(albums, 0, TrackList.class));
		// The row is read after the tap, so all three of its text views should already have been
		// painted white.
		View row = Screens.row(albums, 0);
		assertWhite(row.findViewById(R.id.albumname));
		assertWhite(row.findViewById(R.id.albumyear));
		assertWhite(row.findViewById(R.id.albumtype));

		assertArrayEquals(new Object[] {"Cinder Road", "Kindled", "Black Ash"}, rows(tracks.getListAdapter()));
	}

	@Test
	public void trackOpensItsLyric() throws Exception {
		TrackList tracks = tracksOfEmbers();
		Lyric lyric = open(Lyric.class, Screens.tap(tracks, 1, Lyric.class));
		assertWhite(Screens.row(tracks, 1).findViewById(R.id.label));
		View page = lyric.getWindow().getDecorView();

		assertEquals("Ashen Crown", text(page, R.id.artistText));
		assertEquals("Embers", text(page, R.id.albumText));
		// Row 1 is shown with the number 2, so the track number is one above the row index.
		assertEquals("2. Kindled", text(page, R.id.trackText));
		assertEquals("A spark, a flame, a kindled heart\nBurning bright right from the start\n\n\n\n"
				+ "Copyright \u00a9 2011 All lyric are property and copyright of their respective owners.",
				text(page, R.id.lyricText));
	}
}
