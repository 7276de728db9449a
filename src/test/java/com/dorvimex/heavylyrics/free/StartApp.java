/*
 * Runs the full first start, declining the storage prompt and waiting for the copy, then opens the
 * letter screen and prints its title followed by every row of its list. The output is meant to be
 * read by a person, so it asserts nothing.
 */
package com.dorvimex.heavylyrics.free;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the app as a phone's launcher would, declines the storage
 * prompt, lets the copy finish, and prints the screen that opens. Not named as a test, so the
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		LyricsAlfa letters = Screens.open(LyricsAlfa.class, Screens.install());
		System.out.println(letters.getTitle());
		ListAdapter rows = letters.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println(rows.getItem(i));
		}
	}
}
