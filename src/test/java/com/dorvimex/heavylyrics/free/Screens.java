/*
 * Test helpers that drive the app's screens under Robolectric the way a user would. launch
 * resolves the launcher activity from the manifest, and decline answers the storage prompt with a
 * denial; install combines the two and waits for the letter list to be started. tap clicks a list
 * row and waits through started, which drains the intents the screen has started until the wanted
 * class appears. All waiting goes through until, which idles the main looper between short sleeps
 * so that the app's worker threads can finish.
 */
package com.dorvimex.heavylyrics.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app's screens under Robolectric as a phone would: launcher, prompts, row taps. */
final class Screens {

	private Screens() {}

	/** Starts the activity that the manifest names as launcher. */
	static LyricsMain launch() throws ClassNotFoundException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher is not a LyricsMain.
		Class<? extends LyricsMain> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(LyricsMain.class);
		// setup runs the activity through create, start and resume, so any first-start prompt is
		// already showing when this returns.
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** Answers the storage prompt as a user who declines it. */
	static void decline(LyricsMain main) {
		// Calls the permission callback directly with code 200 and a denial, bypassing the system
		// prompt.
		main.onRequestPermissionsResult(200, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
	}

	/** A first start with the prompt declined: the databases are copied, and LyricsAlfa's intent is returned. */
	static Intent install() throws Exception {
		LyricsMain main = launch();
		decline(main);
		return started(main, LyricsAlfa.class);
	}

	/** Idles the main looper while the screen's worker runs, until it has started the next screen. */
	static Intent started(Activity from, Class<? extends Activity> next) throws InterruptedException {
		// A one-slot array, because the lambda can only capture effectively final variables.
		Intent[] found = new Intent[1];
		until(() -> {
			// Each started intent is taken off the queue, so intents for other screens that come
			// before the match are thrown away.
			for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(next.getName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Idles the main looper while a worker runs, until the condition holds. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds with a 20 ms sleep each, about 10 seconds plus idle time, before the
		// wait gives up.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				// Idles once more after the condition holds, so that work posted by the step that
				// made it true also runs.
				ShadowLooper.idleMainLooper();
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the app did not get there in time");
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The row on screen, or, where the list has not laid it out, the row its adapter makes. */
	static View row(ListActivity screen, int position) {
		ListView list = screen.getListView();
		// Child views are indexed from the first visible row; a row that is not laid out gives
		// null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The adapter builds a fresh, detached view here, so it reflects the adapter's state but
		// is not on screen.
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}

	/** Taps a row, then waits for the screen that the tap starts. */
	static Intent tap(ListActivity screen, int position, Class<? extends Activity> next) throws InterruptedException {
		ListView list = screen.getListView();
		// The click uses the row's real view and item id, so the screen's onListItemClick receives
		// the same arguments a touch would.
		list.performItemClick(row(screen, position), position, list.getItemIdAtPosition(position));
		return started(screen, next);
	}
}
