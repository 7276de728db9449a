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

import java.util.ArrayList;

/**
 * Artist screen for one letter. Tapping a row loads that artist's albums on a worker thread, then
 * opens AlbumList.
 */
public class ArtistList extends ListActivity implements Runnable
{
  private String theLetter = "A";		//The letter
  private String theArtist = "Artist";	//The artist selected
  TextView pressedRow;					//The TextView at pressed row
  private ProgressDialog progDialog;	//Progress dialog
  private Intent myIntent;				//Intent to call AlbumList

   // Need handler for callbacks to the UI thread
	private Handler handler = new Handler() {
       // Runs on the UI thread, where the handler was created; the worker only sends an empty
       // message.
       @Override
       public void handleMessage(Message msg) {
    	   // Dismiss the progress dialog
    	   if (progDialog != null) progDialog.dismiss();
    	   // Change pressed artist color back to white
    	   pressedRow.setBackgroundColor(Color.WHITE);
       }
   };
  
  @Override
  public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list);
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    setTitle("HeavyLyrics - Artists");
	      // The things we need from LyricsAlfa activity
	      String[] artistsArray = null;
	      // Get the extras (stuff sent from LyricsAlfa)
	      Bundle extras = getIntent().getExtras();
	      // Getting all extras involved
	      if (extras != null)
	      {
	        theLetter = extras.getString("TheLetter");
	        // Sorted, distinct artist names that LyricsAlfa.run read from this letter's file.
	        artistsArray = extras.getStringArray("ArtistList");	//Constructed array
	      }
	      
	      // Rows show their text in R.id.label, and onListItemClick looks up that same id.
	      setListAdapter(new ArrayAdapter<String>(this, R.layout.rowlayout, R.id.label, artistsArray));
	  }
  
/*   Create load new list activity */
	  private void loadList(View v)
	  {
		  // Built before the thread starts; run() adds the "AlbumList" extra to this object.
		  myIntent = new Intent(v.getContext(), AlbumList.class);
	  	  myIntent.putExtra("TheLetter", theLetter);
	  	  myIntent.putExtra("TheArtist", theArtist);
	  	  progDialog = ProgressDialog.show(this, "", "Retrieving data ...", true,false);
	  	  Thread thread = new Thread(this);
		  thread.start();
	  }
	  
/* On item click on list item */
	  @Override
	  protected void onListItemClick(ListView l, View v, int position, long id) 
	  {
		  super.onListItemClick(l, v, position, id);
		  Object o = this.getListAdapter().getItem(position);
		  // The row text is the stored artist name, so the album query can use it unchanged.
		  theArtist = o.toString();
		  pressedRow = (TextView)v.findViewById(R.id.label);
		  pressedRow.setBackgroundColor(Color.LTGRAY);
		  loadList(v);
	  }

/* Method of Runnable implemented */  
	  @Override
	  public void run() 
	  {
		  // Start lengthy operation in a background thread
		  myIntent.putExtra("AlbumList", getListData(theLetter));
		  // Send empty message to the handler to dismiss the progress dialog
	      handler.sendEmptyMessage(0);
	      startActivityForResult(myIntent, 0);
	  }
	  
/* Retrieve list data from DB through DBHelper */
	    private ArrayList<Album> getListData(String letter)
	    {
	 	// DBHelper iniz with the right name
	    	DBHelper myDbHelper = new DBHelper(this, theLetter + ".db");
	    	ArrayList<Album> albums;
	        try 
	        {
	        	myDbHelper.openDataBase();
	        	// Filters by the tapped artist held in theArtist.
	        	albums = myDbHelper.retrieveAlbums(theArtist);
	        } 
	        catch (SQLException sqle)
	        {
	        	throw sqle;
	        }
	      myDbHelper.close();
	      return albums;
	    }

/* The pause of activity life cycle */ 
	   @Override
	   public void onPause()
	   {
		   // The dialog is also closed when AlbumList opening on top pauses this screen.
		   super.onPause();
		   // Dismisses the pending progress dialog (if any)
		   if (progDialog != null) progDialog.dismiss();
	   }
	   

}
