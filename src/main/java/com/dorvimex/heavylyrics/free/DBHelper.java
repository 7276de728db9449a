/*
 * Opens a prebuilt SQLite file read-only, one per letter, from a folder chosen by a stored
 * preference, and queries its lyrics table. Callers construct it with a file name, call
 * openDataBase, run the retrieve methods and then call close. Each retrieve method walks a cursor
 * into a list, array or string and closes the cursor. onCreate and onUpgrade are empty, since the
 * file is opened by path rather than through the helper's own create path.
 */
package com.dorvimex.heavylyrics.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper
{
	/**
	 * Static, so the folder picked by the most recently constructed helper applies to every
	 * instance.
	 */
	private static String DB_PATH = Environment.getExternalStorageDirectory().getPath() + "/heavylyrics/";	//on sd card
    private static final int DATABASE_VERSION = 1;
    private String dbName = "19.db";
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    private String TAG = "DBHelper";
	
    /*Constructor
    Keeps a reference of the passed context and picks the database folder from the stored preference
      @param context*/
    public DBHelper(Context context, String dbName) 
    {
	// The name is also handed to SQLiteOpenHelper, though openDataBase opens the file by its full
	// path.
	super(context, dbName, null, DATABASE_VERSION);
        this.myContext = context;
        this.dbName = dbName;
        
        SharedPreferences prefs = context.getSharedPreferences("HeavyLyrics", Context.MODE_PRIVATE);
        // An unset preference counts as "Internal".
        String storeDBDestination = prefs.getString("StoreDBDestination","Internal");
        Log.v(TAG,"DBHelper . storeDBDestination : "+storeDBDestination);
        // With "Internal" and name "A.db", the file is filesDir/heavylyrics/A.db; a value matching
        // neither branch keeps the previous DB_PATH.
        if (storeDBDestination.equalsIgnoreCase("Internal"))
        	DB_PATH = context.getFilesDir().getPath() + "/heavylyrics/";	//on internal memory
        if (storeDBDestination.equalsIgnoreCase("SDCard"))
        	DB_PATH = Environment.getExternalStorageDirectory().getPath() + "/heavylyrics/";	//on sd card
    }   
    
    /*Open the database that is needed.
    */
    public void openDataBase() throws SQLException
    {
    	String myPath =DB_PATH + dbName;
    	// Read-only; a missing or unreadable file raises SQLiteException, which is a subclass of
    	// SQLException.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }
	
	@Override
	public synchronized void close()
	{
		    // The null check lets close() run even if openDataBase was never called.
		    if(myDataBase != null) myDataBase.close();
		    super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{}
	
	public String [] retrieveArtists() throws SQLException
	{
		Log.v(TAG,"retrieveArtists() . ");
        // DISTINCT gives each artist once, in sorted order.
        String sql = "SELECT DISTINCT Artist FROM lyrics ORDER BY Artist";
        Cursor c = myDataBase.rawQuery(sql,null);
        List<String> sl = new ArrayList<String>();
        int column1 = c.getColumnIndex("Artist");
        // An empty result leaves the list empty, so the returned array has length zero.
        if (c != null && c.moveToFirst())
        {
	            do
	            {
	            	sl.add(c.getString(column1));
	
	            }while (c.moveToNext());
        }
        if (c != null)
            c.close();
        Log.v(TAG,"retrieveArtists() . DONE!");
        return sl.toArray(new String[0]);
	}
	
	public ArrayList<Album>retrieveAlbums(String artist) throws SQLException
	{
		Log.v(TAG,"retrieveAlbums() . artist : "+artist);
		ArrayList<Album> albums = new ArrayList<Album>();
        // sqlEscapeString quotes the value and doubles inner quotes, so O'Brien becomes
        // 'O''Brien'. Rows with the same album name but a different type or year come back as
        // separate albums.
        String sql = "SELECT DISTINCT AlbumName,AlbumType,AlbumYear FROM lyrics WHERE Artist=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY AlbumYear";
        Cursor c = myDataBase.rawQuery(sql,null);
        int column1 = c.getColumnIndex("AlbumName");
        int column2 = c.getColumnIndex("AlbumType");
        int column3 = c.getColumnIndex("AlbumYear");
        if (c != null && c.moveToFirst())
        {
	            do
	            {
	            	Album album = new Album();
	            	album.setAlbumName(c.getString(column1));
	            	album.setAlbumType(c.getString(column2));
	            	// AlbumYear is read as an int.
	            	album.setAlbumYear(c.getInt(column3));
	            	albums.add(album);
	
	            }while (c.moveToNext());
        }
        if (c != null)
            c.close();
        Log.v(TAG,"retrieveAlbums() . DONE!");
        return albums;
	}
	
	public String [] retrieveTracks(String artist,String album) throws SQLException
	{
		Log.v(TAG,"retrieveTracks() . artist : "+artist+". album : "+album);
        // Titles come back in TrackNo order, so array position follows the track order.
        String sql = "SELECT TrackTitle FROM lyrics WHERE Artist=" + DatabaseUtils.sqlEscapeString(artist) + " AND AlbumName=" + DatabaseUtils.sqlEscapeString(album) + " ORDER BY TrackNo";
        Cursor c = myDataBase.rawQuery(sql,null);
        List<String> sl = new ArrayList<String>();
        int column1 = c.getColumnIndex("TrackTitle");
        if (c != null && c.moveToFirst())
        {
	            do
	            {
	            	sl.add(c.getString(column1));
	            }while (c.moveToNext());
        }
        if (c != null)
            c.close();
        Log.v(TAG,"retrieveTracks() . DONE!");
        return sl.toArray (new String[0]);
	}
	
	public String retrieveTrackLyric(String artist,String album,String trackNo) throws SQLException
	{
		Log.v(TAG,"retrieveTrackLyric() . artist : "+artist+". album : "+album+". trackNo : "+trackNo);
        // trackNo is compared as a quoted string literal.
        String sql = "SELECT TrackLyrics FROM lyrics WHERE Artist=" + DatabaseUtils.sqlEscapeString(artist) + " AND AlbumName=" + DatabaseUtils.sqlEscapeString(album) + " AND TrackNo=" + DatabaseUtils.sqlEscapeString(trackNo);
        Cursor c = myDataBase.rawQuery(sql,null);
        String sl = "";
        int column1 = c.getColumnIndex("TrackLyrics");
        // If several rows match, the loop keeps the last lyric; if none match, the result is "".
        if (c != null && c.moveToFirst())
        {
	            do
	            {
	            	sl = c.getString(column1);
	            }while (c.moveToNext());
        }
        if (c != null)
            c.close();
        Log.v(TAG,"retrieveTrackLyric() . DONE!");
        return sl;
	}
}
