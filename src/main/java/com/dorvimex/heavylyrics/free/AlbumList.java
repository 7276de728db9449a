/*
 * Shows the albums of one artist, handed in through the intent, as custom rows of name, year and
 * type, and opens the track list for a tapped album. A tap greys the row, stores the album name,
 * builds the TrackList intent and shows a progress dialog. Then a worker thread running run()
 * reads the track titles from the letter's database, adds them to the intent and signals the
 * handler. The handler, on the UI thread, closes the dialog and turns the row white again. The
 * fields set on the UI thread before the thread starts are what the thread and handler read.
 */
package com.dorvimex.heavylyrics.free;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class AlbumList extends ListActivity implements Runnable
{
  /**
   * Also names the database file: getListData opens theLetter + ".db", so "A" reads "A.db".
   */
  private String theLetter = "A";		//The letter
  private String theArtist = "Artist";
  private String theAlbum = "Album";	//The album selected
  /**
   * Set in onListItemClick before the worker starts; the handler restores them, so it relies on a
   * click having set them first.
   */
  TextView pressedRow,pressedRow2,pressedRow3;		//The TextView at pressed row
  private ProgressDialog progDialog;	//Progress dialog
  /**
   * Created on the UI thread in loadList, then given its "TrackList" extra on the worker thread in
   * run before it is started.
   */
  private Intent myIntent;				//Intent to call TrackList
  /**
   * Stays null when the intent carries no extras.
   */
  private ArrayList<Album> albums = null;
  private AlbumAdapter m_adapter;
  
   // Need handler for callbacks to the UI thread
	private Handler handler = new Handler() {
       // The handler was created on the UI thread with the activity, so this runs there and may
       // touch views.
       @Override
       public void handleMessage(Message msg) {
    	   // Dismiss the progress dialog
    	   if (progDialog != null) progDialog.dismiss();
    	   // Change pressed album color back to white
    	   pressedRow.setBackgroundColor(Color.WHITE);
    	   pressedRow2.setBackgroundColor(Color.WHITE);
    	   pressedRow3.setBackgroundColor(Color.WHITE);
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
	    setTitle("HeavyLyrics - Albums");
	    
	    // ArtistList puts "TheLetter", "TheArtist" and "AlbumList" into this intent.
	    Bundle extras = getIntent().getExtras();
	    // Getting all extras involved
	    if (extras != null)
	    {
	      theLetter = extras.getString("TheLetter");
	      theArtist = extras.getString("TheArtist");
	      // Cast back to the album list that ArtistList stored under "AlbumList".
	      albums = (ArrayList<Album>)extras.get("AlbumList");	//New data set
	    }
	    // getView below inflates its own row layout, so the layout id given here does not shape
	    // the rows.
	    m_adapter = new AlbumAdapter(this, R.layout.list, albums);
	    setListAdapter(m_adapter);
	  }
  
  
/*   Create load new list activity */
	  private void loadList(View v)
	  {
		  myIntent = new Intent(v.getContext(), TrackList.class);
	  	  myIntent.putExtra("TheLetter", theLetter);
	  	  myIntent.putExtra("TheArtist", theArtist);
	  	  myIntent.putExtra("TheAlbum", theAlbum);
	  	  // Indeterminate and not cancelable; only the handler or onPause dismisses it.
	  	  progDialog = ProgressDialog.show(this, "", "Retrieving data ...", true,false);
	  	  // The thread runs this activity's run(), which reads theLetter, theArtist and theAlbum.
	  	  Thread thread = new Thread(this);
		  thread.start();
	  }
	  
/* On item click on list item */
	  @Override
	  protected void onListItemClick(ListView l, View v, int position, long id) 
	  {
		  super.onListItemClick(l, v, position, id);
		  // The adapter holds Album objects, so the item at the tapped position casts to Album.
		  Album o = (Album)this.getListAdapter().getItem(position);
		  theAlbum = o.getAlbumName();
		  // All three text views of the tapped row are greyed; the handler whitens the same three.
		  pressedRow = (TextView)v.findViewById(R.id.albumname);
		  pressedRow.setBackgroundColor(Color.LTGRAY);
		  pressedRow2 = (TextView)v.findViewById(R.id.albumyear);
		  pressedRow2.setBackgroundColor(Color.LTGRAY);
		  pressedRow3 = (TextView)v.findViewById(R.id.albumtype);
		  pressedRow3.setBackgroundColor(Color.LTGRAY);
		  // Must come after theAlbum is set, since loadList copies it into the intent.
		  loadList(v);
	  }
	  
/* Method of Runnable implemented */  
	  @Override
	  public void run() 
	  {
		  // Start lengthy operation in a background thread
		  myIntent.putExtra("TrackList", getListData(theLetter));
	 	  // Send empty message to the handler to dismiss the progress dialog
	      handler.sendEmptyMessage(0);
	      // Started from the worker after the message is queued, so the dialog may still be
	      // closing on the UI thread.
	      startActivityForResult(myIntent, 0);
	  }
	  
/* Retrieve list data from DB through DBHelper */
	    private String[] getListData(String letter)
	    {
	    	// DBHelper iniz with the right name
	    	DBHelper myDbHelper = new DBHelper(this, theLetter + ".db");
	    	String[] s1;
	        try 
	        {
	        	// Must come before retrieveTracks, which queries the database this opens.
	        	myDbHelper.openDataBase();
	        	s1 = myDbHelper.retrieveTracks(theArtist, theAlbum);
	        } 
	        catch (SQLException sqle)
	        {
	        	// SQLException is unchecked, so it leaves run() on the worker thread; no message
	        	// is sent and the dialog stays up until onPause.
	        	throw sqle;
	        }
	      myDbHelper.close();
	      return s1;
	    }

/* The pause of activity life cycle */ 
	   @Override
	   public void onPause()
	   {
		   // Closes a dialog still showing when the activity leaves the screen, for example when
		   // TrackList opens.
		   super.onPause();
		   // Dismisses the pending progress dialog (if any)
	       if (progDialog != null) progDialog.dismiss();
	   }
	 

/* Adding custom row */   
	   private class AlbumAdapter extends ArrayAdapter<Album>
	   {
		   /**
		    * The same list passed to super, read directly by getView.
		    */
		   private ArrayList<Album> items;

		   		public AlbumAdapter(Context context, int textViewResourceId, ArrayList<Album> items)
		   		{
		   			super(context, textViewResourceId, items);
		   			this.items = items;
		   		}
		  
		   		@Override
		   		public View getView(int position, View convertView, ViewGroup parent)
		   		{
		   			View v = convertView;
		   			// A recycled row is reused as is; a new one is inflated only when none is
		   			// supplied.
		   			if (v == null)
		   			{
		   				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   				v = vi.inflate(R.layout.rowlayout_album, null);
		   			}
		   			
		   			Album o = items.get(position);
		   			// For a null entry, a recycled row keeps the text it showed before.
		   			if (o != null)
		   			{
		   				TextView albumname = (TextView)v.findViewById(R.id.albumname);
		   				TextView albumyear = (TextView)v.findViewById(R.id.albumyear);
		   				TextView albumtype = (TextView)v.findViewById(R.id.albumtype);
		   				
		   				if (albumname != null)
		   				{
		   					albumname.setText(o.getAlbumName());
		   				}
		   				
		   				if (albumtype != null)
		   				{
		   					albumtype.setText(o.getAlbumType());
		   				}
		   				
		   				if (albumyear != null)
		   				{
		   					// A year of 1986 displays as "(1986)".
		   					albumyear.setText("(" + o.getAlbumYear() + ")");
		   				}
		   			}
		   			
		   			return v;
		   		}
	   	}
}
