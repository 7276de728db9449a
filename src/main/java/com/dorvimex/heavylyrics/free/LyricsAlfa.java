package com.dorvimex.heavylyrics.free;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Start screen listing A to Z and "#". A tap reads that letter's artists on a worker thread, then
 * opens ArtistList.
 */
public class LyricsAlfa extends ListActivity implements Runnable 
{
  private String theLetter = "A";		//The letter selected
  private String TAG = "LyricsAlfa";
  TextView pressedRow;					//The TextView at pressed row
  private ProgressDialog progDialog;	//Progress dialog
  private Intent myIntent;				//Intent to call ArtistList
  
   // Need handler for callbacks to the UI thread
   private Handler handler = new Handler() {
       // Runs on the UI thread, where the handler was created; the worker only sends an empty
       // message.
       @Override
       public void handleMessage(Message msg) {
    	   // Dismiss the progress dialog
    	   if (progDialog != null) progDialog.dismiss();
    	   // Change pressed letter color back to white
    	   pressedRow.setBackgroundColor(Color.WHITE);
       }
   };

/* On Create of activity life cycle */
  @Override
  public void onCreate(Bundle icicle) 
  {
      super.onCreate(icicle);
      // Manage screen titles and layout
      setContentView(R.layout.list);
      MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
      AdView mAdView = (AdView) findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder().build();
	  mAdView.loadAd(adRequest);
      setTitle("HeavyLyrics");
      
      // Each entry is also the database file stem, e.g. "A" opens A.db; "#" is mapped to "19" on
      // click.
      String[] listaLetteras = {"A","B","C","D","E","F","G","H","I","J","K","L","M",
    		  "N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
      setListAdapter(new ArrayAdapter<String>(this, R.layout.rowlayout, R.id.label ,listaLetteras));
  }
  
/*   Create load new list activity */
  private void loadList(View v)
  {
	  myIntent = new Intent(v.getContext(), ArtistList.class);
  	  myIntent.putExtra("TheLetter", theLetter);
  	  // Not cancelable, so Back does not close it while the worker reads.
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
	  theLetter = o.toString();
	  //If user selected "#" then it will query the db named "19"
	  if (theLetter.equals("#"))
		  theLetter = "19";
	  pressedRow = (TextView)v.findViewById(R.id.label);
	  pressedRow.setBackgroundColor(Color.LTGRAY);
	  // theLetter must be final before this call: the intent extra and the worker's query both
	  // read it.
	  loadList(v);
  }
  
/* Method of Runnable implemented */  
  @Override
  public void run() 
  {
	  // Start lengthy operation in a background thread
	  myIntent.putExtra("ArtistList", getListData(theLetter));
 	  // Send empty message to the handler to dismiss the progress dialog
      handler.sendEmptyMessage(0);
      // A sorted String[] of artists, which ArtistList reads with getStringArray.
      startActivityForResult(myIntent, 0);
  }
  
/* Retrieve list data from DB through DBHelper */
    private String[] getListData(String letter)
    {
    	Log.v(TAG,"getListData() . theLetter : "+theLetter);
    	// For "#" this opens 19.db.
    	DBHelper myDbHelper = new DBHelper(this, theLetter + ".db");
    	String[] s1;
        try 
        {
        	myDbHelper.openDataBase();
        	s1 = myDbHelper.retrieveArtists();
        } 
        catch (SQLException sqle)
        {
        	throw sqle;
        }
      myDbHelper.close();
      return s1;
    }

/* The pause of activity life cycle */ 
   @Override
   public void onPause()
   {
	   super.onPause();
	   // The dialog is also closed when ArtistList opening on top pauses this screen.
	   if (progDialog != null) progDialog.dismiss();
   }

}
