/*
 * Extracts the bundled lyric .db assets into a heavylyrics folder on internal or external storage,
 * then opens LyricsAlfa. On create it loads or creates a random install ID for crash reports and
 * fills dbList. prepareAssets opens LyricsAlfa at once when an earlier extraction succeeded and
 * the installed version is not newer; otherwise requestExternal, storeAssets and storeDBDest lead
 * to run on a worker thread. The "HeavyLyrics" preferences carry the destination, the success flag
 * and the last version between these steps and between launches, while the error field passes a
 * copy failure from the worker to run and the handler.
 */
package com.dorvimex.heavylyrics.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Implements Runnable so storeDBDest can hand the activity itself to a Thread, keeping the asset
 * copy off the UI thread.
 */
public class LyricsMain extends Activity implements Runnable {

	private ProgressDialog progDialog;
	private Intent myIntent;
	/**
	 * Set to true by either copy method when the number of copied databases is wrong. run reads it
	 * to store the success flag, and the handler reads it to choose the failure dialog; nothing in
	 * this class sets it back to false.
	 */
	private boolean error = false;
	/**
	 * Holds "Internal" or "SDCard". storeDBDest writes it to the StoreDBDestination preference,
	 * and run and the handler read it back from there.
	 */
	private String storeDBDestination = "Internal";
	private boolean storeDBDestinationOK = false;
	private String TAG = "LyricsMain";
	private ArrayList<String> dbList = new ArrayList<>();
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
	 * the storage answer.
	 */
	private int requestCodeExternal = 200;
	/**
	 * True once writing to external storage is allowed. Below API 23 it is set without asking, and
	 * it decides whether deleteDatabases touches the external folder.
	 */
	private boolean grantExternal = false;
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	/**
	 * Static so the static deleteNon_EmptyDir can include it in its crash report; every report
	 * from this class starts with it.
	 */
	private static String uniqueID = null;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);

		SharedPreferences sharedPrefs = getSharedPreferences(
				PREF_UNIQUE_ID, Context.MODE_PRIVATE);
		// Kept in its own private preferences file, so the ID is created once and read back on
		// every later launch.
		uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);

		if (uniqueID == null) {
			uniqueID = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString(PREF_UNIQUE_ID, uniqueID);
			// commit writes synchronously, so the ID is on disk before any report can use it.
			editor.commit();
		}

		// 27 names in all, "19.db" plus "A.db" to "Z.db". Both copy methods treat exactly 27
		// copies as success.
		dbList.add("19.db");
		dbList.add("A.db");
		dbList.add("B.db");
		dbList.add("C.db");
		dbList.add("D.db");
		dbList.add("E.db");
		dbList.add("F.db");
		dbList.add("G.db");
		dbList.add("H.db");
		dbList.add("I.db");
		dbList.add("J.db");
		dbList.add("K.db");
		dbList.add("L.db");
		dbList.add("M.db");
		dbList.add("N.db");
		dbList.add("O.db");
		dbList.add("P.db");
		dbList.add("Q.db");
		dbList.add("R.db");
		dbList.add("S.db");
		dbList.add("T.db");
		dbList.add("U.db");
		dbList.add("V.db");
		dbList.add("W.db");
		dbList.add("X.db");
		dbList.add("Y.db");
		dbList.add("Z.db");
		
		prepareAssets();

	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
        Log.v(TAG, "onRequestPermissionsResult() . requestCode : " + requestCode);
        Log.v(TAG, "onRequestPermissionsResult() . requestCodeExternal : " + requestCodeExternal);
        // Other request codes leave grantExternal unchanged but still continue to storeAssets, so
        // extraction goes ahead whatever the answer.
        if (requestCode == requestCodeExternal) {
            // A denial or an empty result, for example a cancelled prompt, leaves grantExternal
            // false, and storeAssets then uses internal storage.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { grantExternal = true; }
            else { grantExternal = false; }
        }
        Log.v(TAG, "onRequestPermissionsResult() . grantExternal : " + grantExternal);
        storeAssets();
    }
    
	private void prepareAssets() {

		// Built here and used both on the fast path below and by run after a successful copy.
		myIntent = new Intent(this, LyricsAlfa.class);

		SharedPreferences prefs = getSharedPreferences("HeavyLyrics", 0);
		storeDBDestination = prefs.getString("StoreDBDestination", "Internal");
		Log.v(TAG, "prepareAssets() . storeDBDestination : " + storeDBDestination);
		storeDBDestinationOK = prefs.getBoolean("StoreDBDestinationOK", false);
		Log.v(TAG, "prepareAssets() . StoreDBDestinationOK : " + storeDBDestinationOK);

		// Extraction is skipped only when both hold: the last run finished copying, and the
		// version that deleteDatabases stored is not older than the installed one.
		if (storeDBDestinationOK && isNewVersion() == false) {
			startActivityForResult(myIntent, 0);
		} else {
            requestExternal();
		}
	}

	private void requestExternal() {
        Log.v(TAG, "requestExternal() . Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        Log.v(TAG, "requestExternal() . grantExternal : " + grantExternal);
        // Below API 23 permissions are granted at install time, so there is no prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grantExternal = true;
            Log.v(TAG, "requestExternal() . grantExternal : " + grantExternal);
            storeAssets();
        } else {
            // When the permission is not yet granted, the flow pauses here and resumes in
            // onRequestPermissionsResult, which calls storeAssets.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "requestExternal() . Check Permissions Now");
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCodeExternal
                );
            } else { grantExternal = true; storeAssets(); }
            Log.v(TAG, "requestExternal() . grantExternal : " + grantExternal);
        }
    }

    private void storeAssets() {
        // Old copies are removed and the current version stored before the user picks a
        // destination, so each extraction starts without an existing heavylyrics folder.
        deleteDatabases();
        if (grantExternal) {
            Log.v(TAG, "prepareAssets() . externalMemoryAvailable() : " + externalMemoryAvailable());
            // The choice is offered only when permission was granted and external storage is
            // mounted; every other path goes straight to internal storage.
            if (externalMemoryAvailable()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Extract lyric database");
                alertDialogBuilder
                        .setMessage("Where to extract lyric database?\nOn the phones internal memory or on the phones SD card?\n\nInternal memory is preferred.")
                        .setPositiveButton("Internal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                storeDBDestination = "Internal";
                                storeDBDest();
                            }
                        }).setNegativeButton("SD Card", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                storeDBDestination = "SDCard";
                                storeDBDest();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                storeDBDestination = "Internal";
                storeDBDest();
            }
        } else {
            storeDBDestination = "Internal";
            storeDBDest();
        }
    }

	/**
	 * The choice is persisted before the thread starts because run reads the destination back from
	 * preferences, not from the field. The progress dialog is indeterminate and not cancelable;
	 * the handler or onPause dismisses it.
	 */
	public void storeDBDest() {
		Log.v(TAG, "storeDBDestination : " + storeDBDestination);
		SharedPreferences prefs = getSharedPreferences("HeavyLyrics", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("StoreDBDestination", storeDBDestination);
		editor.commit();
		progDialog = ProgressDialog.show(LyricsMain.this, "", "Preparing lyric, please wait ...", true, false);
		Thread thread = new Thread(LyricsMain.this);
		thread.start();
	}

	public void run() {
		SharedPreferences prefs = getSharedPreferences("HeavyLyrics", 0);
		storeDBDestination = prefs.getString("StoreDBDestination", "Internal");
		Log.v(TAG, "run() . storeDBDestination : " + storeDBDestination);
		// At most one of the two checks matches, so exactly one copy method runs for a stored
		// value of either form.
		if (storeDBDestination.equalsIgnoreCase("Internal")) { copyAssetsToInternal(); }
		if (storeDBDestination.equalsIgnoreCase("SDCard")) { copyAssetsToExternal(); }
		// Sent only after the copy has returned, so error is final when the handler on the UI
		// thread reads it to dismiss the progress dialog and pick a failure message.
		handler.sendEmptyMessage(0);
		SharedPreferences.Editor editor = prefs.edit();
		// The true flag lets prepareAssets skip extraction on later launches until the installed
		// version rises.
		if (error == false) {
			Log.v(TAG, "storeDBDestinationOK : true");
			editor.putBoolean("StoreDBDestinationOK", true);
			editor.commit();
			startActivityForResult(myIntent, 0);
		} else {
			Log.v(TAG, "storeDBDestinationOK : false");
			// Storing false makes the next launch go through extraction again.
			editor.putBoolean("StoreDBDestinationOK", false);
			editor.commit();
			String report = "Unique ID: " + uniqueID + ", ";
			report = report + "Method: run(), ";
			report = report + "Error Message: StoreDBDestinationOK = FALSE";
			FirebaseCrash.log(report);
			FirebaseCrash.report(new Exception("StoreDBDestinationOK = FALSE"));
		}
	}

	/**
	 * Created as a field on the UI thread, so handleMessage runs there and may show dialogs.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if(progDialog != null) { progDialog.dismiss(); }
			// The OK button of each failure dialog finishes the activity, so the user has to
			// relaunch to try again.
			if (error == true) {
				SharedPreferences prefs = getSharedPreferences("HeavyLyrics", 0);
				storeDBDestination = prefs.getString("StoreDBDestination", "Internal");
				Log.v(TAG, "handler . storeDBDestination : " + storeDBDestination);
				if (storeDBDestination.equalsIgnoreCase("Internal")) {
					new AlertDialog.Builder(LyricsMain.this)
							.setTitle("Heavy Lyrics")
							.setMessage("All lyric could not be copied. Maybe it is not enough space available. Please free up additional space or try to copy to sd card. Start Heavy Lyrics app again!")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									})
							.show();
				}
				if (storeDBDestination.equalsIgnoreCase("SDCard")) {
					new AlertDialog.Builder(LyricsMain.this)
							.setTitle("Heavy Lyrics")
							.setMessage("All lyric could not be copied to sd card. Maybe it is not enough space available. Please free up additional space on sd card or try to copy to internal memory. Start Heavy Lyrics app again!")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									})
							.show();
				}
			}
		}
	};

	public void onPause() {
		super.onPause();
		// Dismissed here so the dialog does not outlive a paused activity; the handler also checks
		// for null before dismissing.
		if(progDialog != null) { progDialog.dismiss(); }
	}

	/*
	 To get a list of fixed names of the assets you use list( String path)
	 method of the AssetManager.
	 This returns a String array with the names (relative to given path)
	 */
	private void copyAssetsToExternal() {
		AssetManager assetManager = this.getAssets();

		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			String report = "Unique ID: " + uniqueID + ", ";
			report = report + "Method: copyAssetsToExternal - 1";
			FirebaseCrash.log(report);
			FirebaseCrash.report(e);
			// The Error propagates out of run before the handler message is sent, so the progress
			// dialog is not dismissed by the handler.
			throw new Error("Error catching asserts: " + e);
		}

		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/heavylyrics");
		// deleteDatabases removes this folder before the destination dialog, so it is normally
		// absent here. If it does exist, the method returns with nothing copied and error
		// unchanged.
		if (!dir.exists()) {
			dir.mkdir();
		} else { return; }
		int assetsCount = 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < files.length; i++) {
			try {
			    // Root asset entries with these names are skipped and are also left out of the
			    // listing sent with a failure report.
			    if (files[i].equals("webkitsec")
			    		|| files[i].equals("fonts")
			    		|| files[i].equals("images")
			    		|| files[i].equals("kioskmode") 
			    		|| files[i].equals("sounds")
			    		|| files[i].equals("webkit")) {
			    	Log.i(TAG, "Skipping folder " + files[i]);
			    	continue;
			    } else {
					// Every other root entry goes into the listing, database or not, so a report
					// shows what the asset root held.
					sb.append(files[i] + "\n");
					// Each name that matches a dbList entry is copied and counted; dbList holds no
					// duplicates, so each asset adds at most one to the count.
					for(String item : dbList) {
						if(item.contentEquals(files[i])) {
							copyAsset(assetManager, files[i], Environment.getExternalStorageDirectory().getPath() + "/heavylyrics/" + files[i]);
							assetsCount++;
						}
					}
				}
			} catch (IOException e) {
				String report = "Unique ID: " + uniqueID + ", ";
				report = report + "Method: copyAssetsToExternal - 2";
				FirebaseCrash.log(report);
				FirebaseCrash.report(e);
			} catch (Exception e) {
				String report = "Unique ID: " + uniqueID + ", ";
				report = report + "Method: copyAssetsToExternal - 3";
				FirebaseCrash.log(report);
				FirebaseCrash.report(e);
			}
		}
		// Any other count deletes the whole folder, including files already copied, and sets error
		// so that run records the failure. For example, if one write runs out of space, 26 copies
		// succeed and the folder is removed anyway.
		if (assetsCount != 27) { 
			deleteNon_EmptyDir(dir, this);
			error = true;
			String report = "Unique ID: " + uniqueID + ", ";
			report = report + "Method: copyAssetsToExternal - 4, ";
			report = report + "Error Message: Assets != 27, ";
			// Storage state and sizes go into the report so it shows whether the card was mounted
			// and how full it was.
			report = report + "ExternalMemoryAvailable: " + externalMemoryAvailable() + ", ";
			report = report + "AvailableExternalMemorySize: " + getAvailableExternalMemorySize() + ", ";
			report = report + "TotalExternalMemorySize: " + getTotalExternalMemorySize() + ", ";
			report = report + "AssetsCount: " + assetsCount + ", ";
			report = report + "Files: " + sb.toString() + ", ";
			FirebaseCrash.log(report);
			FirebaseCrash.report(new Exception(report));
		}
	}

	/**
	 * Same steps as copyAssetsToExternal, but the target is the app's private files directory, and
	 * the failure report gives internal rather than external sizes.
	 */
	private void copyAssetsToInternal () {
		AssetManager assetManager = this.getAssets();

		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			String report = "Unique ID: " + uniqueID + ", ";
			report = report + "Method: copyAssetsToInternal - 1";
			FirebaseCrash.log(report);
			FirebaseCrash.report(e);
			throw new Error("Error catching asserts: " + e);
		}

		File dir = new File(this.getFilesDir().getPath() + "/heavylyrics");
		if (!dir.exists()) {
			dir.mkdir();
		} else { return; }
		int assetsCount = 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < files.length; i++) {
			try {
				if (files[i].equals("webkitsec")
						|| files[i].equals("fonts")
						|| files[i].equals("images")
						|| files[i].equals("kioskmode")
						|| files[i].equals("sounds")
						|| files[i].equals("webkit")) {
					Log.i(TAG, "Skipping folder " + files[i]);
					continue;
				} else {
					sb.append(files[i] + "\n");
					for(String item : dbList) {
						if(item.contentEquals(files[i])) {
							copyAsset(assetManager, files[i], this.getFilesDir().getPath() + "/heavylyrics/" + files[i]);
							assetsCount++;
						}
					}
				}
			} catch (IOException e) {
				String report = "Unique ID: " + uniqueID + ", ";
				report = report + "Method: copyAssetsToInternal - 2";
				FirebaseCrash.log(report);
				FirebaseCrash.report(e);
			} catch (Exception e) {
				String report = "Unique ID: " + uniqueID + ", ";
				report = report + "Method: copyAssetsToInternal - 3";
				FirebaseCrash.log(report);
				FirebaseCrash.report(e);
			}
		}
		if (assetsCount != 27) {
			deleteNon_EmptyDir(dir, this);
			error = true;
			String report = "Unique ID: " + uniqueID + ", ";
			report = report + "Method: copyAssetsToInternal - 4, ";
			report = report + "Error Message: Assets != 27, ";
			report = report + "AvailableInternalMemorySize: " + getAvailableInternalMemorySize() + ", ";
			report = report + "TotalInternalMemorySize: " + getTotalInternalMemorySize() + ", ";
			report = report + "AssetsCount: " + assetsCount + ", ";
			report = report + "Files: " + sb.toString() + ", ";
			FirebaseCrash.log(report);
			FirebaseCrash.report(new Exception(report));
		}
	}
	 
	/**
	 * Copies one asset to outPath. Both streams are closed, also when the copy fails part way.
	 */
	private void copyAsset(AssetManager assetManager, String name, String outPath) throws IOException {
		// Opened before the try block, so a missing asset throws before any output file is
		// created.
		InputStream in = assetManager.open(name);
		OutputStream out = null;
		try {
			out = new FileOutputStream(outPath);
			copyFile(in, out);
			out.flush();
		} finally {
			in.close();
			if (out != null) { out.close(); }
		}
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1 KB chunks, writing only the number of bytes just read, so a final short
		// chunk adds no leftover buffer data. The streams are not closed here because copyAsset
		// owns them.
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){ out.write(buffer, 0, read); }
	}
	
	/**
	 * Deletes depth first, because dir.delete can only remove a folder after its children are
	 * gone. The first child that cannot be removed is reported and stops the walk, so later
	 * children stay on disk.
	 */
	private static boolean deleteNon_EmptyDir(File dir, Context context) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteNon_EmptyDir(new File(dir, children[i]), context);
	            if (!success) {
					String report = "Unique ID: " + uniqueID + ", ";
					report = report + "Method: deleteNon_EmptyDir, ";
					report = report + "Error Message: Could not delete";
					FirebaseCrash.log(report);
					FirebaseCrash.report(new Exception(report));
	                return false;
	            }
	        }
	    }
	    // For a plain file this is the only step taken.
	    return dir.delete();
	}
	
	/**
	 * Versions are compared part by part between the dots, as integers, a missing part counting
	 * as 0: "1.0.10" is older than "1.1.0". The stored default is "1.0.0", so the first run counts
	 * as new whenever the installed version is higher. A versionName with non-digits makes
	 * parseInt throw.
	 */
	private boolean isNewVersion() {

		SharedPreferences prefs = getSharedPreferences("HeavyLyrics", 0);
		String[] currentVersion = prefs.getString("CurrentVersion", "1.0.0").split("\\.");

        // This fallback is used if the package lookup fails, making the installed version count as
        // "1.0.0".
        String[] thisVersion = {"1", "0", "0"};
		try {
			thisVersion = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0)
					.versionName.split("\\.");
		} catch (PackageManager.NameNotFoundException e) {
			String report = "Unique ID: " + uniqueID + ", ";
			report = report + "Method: isNewVersion";
			FirebaseCrash.log(report);
			FirebaseCrash.report(e);
		}

		boolean isNew = false;
		// The first part that differs decides the result. Equal versions such as "2.0" and "2.0.0"
		// give false.
		for (int i = 0; i < Math.max(currentVersion.length, thisVersion.length); i++) {
			int intCurrentVersion = i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0;
			int intThisVersion = i < thisVersion.length ? Integer.parseInt(thisVersion[i]) : 0;
			if (intCurrentVersion != intThisVersion) { isNew = intCurrentVersion < intThisVersion; break; }
		}
		
		return isNew;
	}

	/**
	 * Stores the installed version as CurrentVersion before removing the old copies, so after a
	 * successful extraction isNewVersion returns false until the app is updated.
	 */
	private void deleteDatabases() {
		SharedPreferences prefs = getSharedPreferences("HeavyLyrics", 0);
		SharedPreferences.Editor editor = prefs.edit();

		String newVersion = "1.0.0";
		try {
			newVersion = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0)
					.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			String report = "Unique ID: " + uniqueID + ", ";
			report = report + "Method: deleteDatabases";
			FirebaseCrash.log(report);
			FirebaseCrash.report(e);
		}
		editor.putString("CurrentVersion", newVersion);
		editor.commit();

		// Delete external lyric data:
		if (grantExternal) {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/heavylyrics");
            deleteDirectory(dir);
        }
		
		// Delete internal lyric data:
		File dir2 = new File(this.getFilesDir().getPath() + "/heavylyrics");
		deleteDirectory(dir2);
		
	}
	
	/**
	 * Results of nested deletes are not checked; the return value only says whether path itself
	 * was removed. A path that does not exist returns false, and one that cannot be listed returns
	 * true without being deleted.
	 */
	public static boolean deleteDirectory(File path) {
		  if( path.exists() ) {
		    File[] files = path.listFiles();
		    if (files == null) {
		        return true;
		    }
		    for(int i=0; i<files.length; i++) {
		       if(files[i].isDirectory()) {
		         deleteDirectory(files[i]);
		       } else {
		         files[i].delete();
		       }
		    }
		  }
		  return( path.delete() );
	}
	
	/**
	 * Only MEDIA_MOUNTED counts, so read-only or absent media report false.
	 */
	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getAvailableInternalMemorySize() {
	    File path = Environment.getDataDirectory(); 
	    StatFs stat = new StatFs(path.getPath());     
	    long blockSize;  
	    long availableBlocks; 
	    // The long getters exist from API 19. On older levels the int results are widened into
	    // long fields, so the product below is computed in long.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        blockSize = stat.getBlockSizeLong();      
	        availableBlocks = stat.getAvailableBlocksLong();     
	    } else { 
	        blockSize = stat.getBlockSize();      
	        availableBlocks = stat.getAvailableBlocks(); 
	    }

	    // Free bytes are the available blocks times the block size, formatted by formatSize.
	    return formatSize(availableBlocks * blockSize); 
	}
	
	public static String getTotalInternalMemorySize() {
	    File path = Environment.getDataDirectory(); 
	    StatFs stat = new StatFs(path.getPath());     
	    long blockSize;  
	    long totalBlocks; 
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        blockSize = stat.getBlockSizeLong();      
	        totalBlocks = stat.getBlockCountLong();     
	    } else { 
	        blockSize = stat.getBlockSize();      
	        totalBlocks = stat.getBlockCount(); 
	    }

	    // Total bytes are the block count times the block size.
	    return formatSize(totalBlocks * blockSize); 
	}

	public static String getAvailableExternalMemorySize() {
	    // Returned when external storage is not mounted, so a report can still be built.
	    String result = "CANNOT GET FREE SPACE DATA";
	    if(externalMemoryAvailable()) {
	    	File path = Environment.getExternalStorageDirectory(); 
		    StatFs stat = new StatFs(path.getPath());     
		    long blockSize;  
		    long availableBlocks; 
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
		        blockSize = stat.getBlockSizeLong();      
		        availableBlocks = stat.getAvailableBlocksLong();     
		    } else { 
		        blockSize = stat.getBlockSize();      
		        availableBlocks = stat.getAvailableBlocks(); 
		    }
		    result = formatSize(availableBlocks * blockSize); 
	    }
	    return result;
	}
	
	public static String getTotalExternalMemorySize() {
	    String result = "CANNOT GET FREE SPACE DATA";
	    if(externalMemoryAvailable()) {
	    	File path = Environment.getExternalStorageDirectory(); 
		    StatFs stat = new StatFs(path.getPath());     
		    long blockSize;  
		    long totalBlocks; 
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
		        blockSize = stat.getBlockSizeLong();      
		        totalBlocks = stat.getBlockCountLong();     
		    } else { 
		        blockSize = stat.getBlockSize();      
		        totalBlocks = stat.getBlockCount(); 
		    }
		    result = formatSize(totalBlocks * blockSize);
	    }
	    return result; 
	}
	
	/**
	 * Divides by 1024 at most twice, truncating each time, so MB is the largest unit. For example,
	 * 5,000,000,000 bytes becomes 4,882,812 KB and then 4,768 MB; values under 1024 keep no
	 * suffix.
	 */
	public static String formatSize(long size) {
	    String suffix = null;

	    if (size >= 1024) {
	        suffix = "KB";
	        size /= 1024;
	        if (size >= 1024) {
	            suffix = "MB";
	            size /= 1024;
	        }
	    }

	    StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

	    // Commas are inserted from the right, every three digits. For "4768" the offset starts at
	    // 1, giving "4,768"; for "512" it starts at 0, and no comma is added.
	    int commaOffset = resultBuffer.length() - 3;
	    while (commaOffset > 0) {
	        resultBuffer.insert(commaOffset, ',');
	        commaOffset -= 3;
	    }

	    if (suffix != null) resultBuffer.append(suffix);
	    return resultBuffer.toString();
	}
}
