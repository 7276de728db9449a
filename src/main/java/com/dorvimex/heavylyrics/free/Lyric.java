/*
 * Shows one track's artist, album, number, title and lyric, all taken from the intent extras, with
 * a rights notice appended below the lyric.
 */
package com.dorvimex.heavylyrics.free;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Lyric extends Activity
{
	/**
	 * These defaults remain only when the intent has no extras; a key missing from present extras
	 * gives null.
	 */
	private String theArtist = "Artist";
	private String theAlbum = "Album";
	private String theTrackNo = "TrackNo";
	private String theTrackTitle = "TrackTitle";
	private String theLyric = "Lyric";
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.lyric);
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    setTitle("HeavyLyrics - Lyric");
	    
	    Bundle extras = getIntent().getExtras();
	    // Getting all extras involved
	    if (extras != null)
	    {
	      theArtist = extras.getString("TheArtist");
	      theAlbum = extras.getString("TheAlbum");
	      theTrackNo = extras.getString("TheTrackNo");
	      theTrackTitle = extras.getString("TheTrackTitle");
	      theLyric = extras.getString("Lyric");
	    }
	    
	    TextView artistText = (TextView)findViewById(R.id.artistText);
	    TextView albumText = (TextView)findViewById(R.id.albumText);
	    TextView trackText = (TextView)findViewById(R.id.trackText);
	    TextView lyricText = (TextView)findViewById(R.id.lyricText);
	    
	    // Four newlines put three blank lines between the lyric and the notice.
	    theLyric += "\n\n\n\nCopyright \u00a9 2011 All lyric are property and copyright of their respective owners.";	    
	    
	    artistText.setText(theArtist);
	    albumText.setText(theAlbum);
	    // Track number "3" with title "Intro" displays as "3. Intro".
	    trackText.setText(theTrackNo + ". " + theTrackTitle);
	    lyricText.setText(theLyric);
	}
}
