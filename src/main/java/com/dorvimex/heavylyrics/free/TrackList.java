/*
 * Shows the track titles handed over by the previous screen and, when one is tapped, reads its
 * lyric from a per-letter database on a background thread before opening the Lyric screen. The tap
 * stores the title and its 1-based track number in fields and builds the intent. It then shows a
 * progress dialog and starts a thread whose run queries the database, adds the lyric to that
 * intent and posts to the handler, which clears the dialog and row highlight.
 */
package com.dorvimex.heavylyrics.free;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class TrackList extends ListActivity implements Runnable {
	 
	private ProgressDialog progDialog;
	private String theLetter = "A";
	private String theArtist = "Artist";
	private String theAlbum  = "Album";
	private String theTrackTitle = "TrackTitle";
	private String theTrackNo = "TrackNo";
	private Intent myIntent;
	String[] tracks = null;
	TextView pressedRow;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list);
		
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// The above layout contains a list id "android:list"  
		// which will be given the automatic ListView treatment
		setTitle("HeavyLyrics - Tracks");
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null){
			// The letter, artist and album given here select the database file and the lyric row
			// when a track is later tapped.
			theLetter = extras.getString("TheLetter");
			theArtist = extras.getString("TheArtist");
			theAlbum = extras.getString("TheAlbum");
			tracks = extras.getStringArray("TrackList");
		}		
		setListAdapter(new ArrayAdapter<String>(this, R.layout.rowlayout, R.id.label, tracks));
	}
	
	private void loadList(final View v){
		myIntent = new Intent(v.getContext(), Lyric.class);
		myIntent.putExtra("TheArtist", theArtist);
		myIntent.putExtra("TheAlbum", theAlbum);
		myIntent.putExtra("TheTrackTitle", theTrackTitle);
		myIntent.putExtra("TheTrackNo", theTrackNo);
		progDialog = ProgressDialog.show(TrackList.this, "", "Retrieving data ...", true, false);
	    Thread thread = new Thread(TrackList.this);
	    thread.start();
	}
	
	@Override
	  protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    Object o = this.getListAdapter().getItem(position);
	    theTrackTitle = o.toString();
	    pressedRow = (TextView)v.findViewById(R.id.label); 
	    pressedRow.setBackgroundColor(Color.LTGRAY);
	    // The loop never breaks, so with duplicate titles the last match wins: a title at indices
	    // 1 and 3 gives track number "4".
	    for(int x=0; x<tracks.length; x++){
	    	if(tracks[x].equals(theTrackTitle)){
	    		theTrackNo = String.valueOf(x + 1);
	    	}
	    }
	    loadList(v);
	}
	    
	    @Override
		public void run(){
			// This runs off the UI thread, so the dialog and row are not touched here but through
			// a message to the handler.
			myIntent.putExtra("Lyric",getListData(theLetter));
			handler.sendEmptyMessage(0);
			startActivityForResult(myIntent, 0);
		}
		
		/**
		 * Created with the activity, this handler runs handleMessage on the main thread, where
		 * dialog and view changes are allowed.
		 */
		private Handler handler = new Handler() {
	        @Override public void handleMessage(Message msg) {
	        progDialog.dismiss();
	        pressedRow.setBackgroundColor(Color.WHITE);
	        }
	    };
	    
		private String getListData(String letter){
			String lyric = "";
			// The file name comes from the letter, so "B" opens "B.db"; the field and the
			// parameter hold the same value here.
			DBHelper myDbHelper = new DBHelper(this, theLetter + ".db");		
				try {
					myDbHelper.openDataBase();
					lyric = myDbHelper.retrieveTrackLyric(theArtist,theAlbum,theTrackNo);
				}catch(SQLException sqle){
					throw sqle;
				}
				myDbHelper.close();
				return lyric;
		}
			
		@Override
		public void onPause(){
			super.onPause();
			 // The dialog is null until the first tap, hence the check.
			 if (progDialog != null){
				 progDialog.dismiss();
			 }
		}
}
