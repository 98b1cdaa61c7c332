/*
 * Robolectric tests that drive the note list screen end to end. Each test writes notes straight
 * into the database through BlitDbAdapter, starts the app from its launch intent, then taps views,
 * list rows and dialog buttons. It checks the rows, dialogs, toasts and stored count that result.
 * Seeding is done before launch(), and the first test destroys and relaunches the screen to see
 * new rows. Dialogs are read through ShadowDialog.getLatestDialog, so each helper that opens one
 * returns whichever dialog was shown last.
 */
package com.fenronix.skribblit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronix.skribblit.db.BlitDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlitActivityTest {

	/** Starts the app as the launcher does: the activity that its launch intent names. */
	static ActivityController<? extends Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Fails early if the manifest does not name MainApplication, so every test runs under the
		// app's own application class.
		assertTrue(app instanceof MainApplication);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher component is not an Activity,
		// rather than building the wrong thing.
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, so the list or the
		// empty-state view is already in place when callers inspect it.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	static void click(View v) {
		// performClick returns true only when a click listener is attached, so a view that ignores
		// taps fails here. Idling the main looper then runs posted work before the caller asserts
		// on dialogs or toasts.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long store(String title, String body) {
		// Writes through a separate adapter on the application context, bypassing the UI, and
		// returns the new row id.
		BlitDbAdapter db = new BlitDbAdapter(RuntimeEnvironment.getApplication()).open();
		long id = db.createBlit(title, body);
		db.close();
		return id;
	}

	private static int storedCount() {
		BlitDbAdapter db = new BlitDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Closes the cursor before the adapter that produced it.
		Cursor c = db.fetchAllBlits();
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	private static void assertRow(Activity a, int position, String title, String body) {
		ListView lv = a.findViewById(R.id.listViewBlitList);
		// Passing null as the recycled view makes the adapter build a fresh row, so the check does
		// not depend on the ListView having been laid out or scrolled.
		View row = lv.getAdapter().getView(position, null, lv);
		assertEquals(title, ((TextView) row.findViewById(R.id.textViewSkribblitTitle)).getText().toString());
		assertEquals(body, ((TextView) row.findViewById(R.id.textViewSkribblitBody)).getText().toString());
	}

	private static void assertEmptyState(Activity a) {
		assertEquals(View.GONE, a.findViewById(R.id.listViewBlitList).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.imageViewHugeAddNewBlit).getVisibility());
	}

	private static Dialog tapRow(Activity a, int position) {
		ListView lv = a.findViewById(R.id.listViewBlitList);
		// Passes a null row view, so the screen's item-click handler must rely on position and id
		// alone.
		lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog longPressRow(Activity a, int position) {
		ListView lv = a.findViewById(R.id.listViewBlitList);
		// Calls the listener directly and requires it to return true, meaning the long press was
		// consumed.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, position,
				lv.getItemIdAtPosition(position)));
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void type(Dialog d, String title, String body) {
		((EditText) d.findViewById(R.id.blitTitle)).setText(title);
		((EditText) d.findViewById(R.id.blitBody)).setText(body);
	}

	@Test
	public void startsAndListsStoredNotes() throws Exception {
		// First launch with an empty database must show the large add image instead of the list.
		ActivityController<? extends Activity> empty = launch();
		assertTrue(empty.get() instanceof BlitActivity);
		assertEmptyState(empty.get());
		empty.pause().stop().destroy();

		// Two notes stored in this order must appear as rows 0 and 1 in the same order.
		store("Groceries", "Milk and bread");
		store("Call", "Dentist at 3");
		Activity a = launch().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.listViewBlitList).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.imageViewHugeAddNewBlit).getVisibility());
		assertRow(a, 0, "Groceries", "Milk and bread");
		assertRow(a, 1, "Call", "Dentist at 3");
	}

	@Test
	public void addsNoteAndRefusesBlankTitle() throws Exception {
		Activity a = launch().get();
		click(a.findViewById(R.id.imageViewHugeAddNewBlit));
		Dialog add = ShadowDialog.getLatestDialog();
		// A title of three spaces counts as blank: the dialog stays open, a toast is shown, and
		// nothing is stored.
		type(add, "   ", "body only");
		click(add.findViewById(R.id.submitBlit));
		assertEquals("Please enter a title...", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		assertEquals(0, storedCount());

		type(add, "Groceries", "Milk");
		click(add.findViewById(R.id.submitBlit));
		assertFalse(add.isShowing());
		assertRow(a, 0, "Groceries", "Milk");

		click(a.findViewById(R.id.blitListToolBar));
		// Reopening from the toolbar must show the same dialog instance with both fields cleared,
		// not a new dialog.
		assertSame(add, ShadowDialog.getLatestDialog());
		assertTrue(add.isShowing());
		assertEquals("", text(add, R.id.blitTitle));
		assertEquals("", text(add, R.id.blitBody));
		click(add.findViewById(R.id.cancelBlit));
		assertFalse(add.isShowing());
		// Cancel closes without saving, so only the Groceries note remains.
		assertEquals(1, storedCount());
	}

	@Test
	public void viewsNoteWithLinks() throws Exception {
		store("Site", "See https://example.com today");
		Activity a = launch().get();
		Dialog viewer = tapRow(a, 0);
		assertEquals("Site", text(viewer, R.id.viewerBlitTitle));
		TextView body = viewer.findViewById(R.id.viewerBlitBody);
		assertEquals("See https://example.com today", body.getText().toString());
		// The body is linkified, so the URL in the text becomes a span that getUrls() returns.
		assertEquals("https://example.com", body.getUrls()[0].getURL());
		click(viewer.findViewById(R.id.viewerCancelBlit));
		assertFalse(viewer.isShowing());
	}

	@Test
	public void editsNoteFromViewerAndChooser() throws Exception {
		store("Old", "old body");
		Activity a = launch().get();
		click(tapRow(a, 0).findViewById(R.id.viewerEditBlit));
		Dialog edit = ShadowDialog.getLatestDialog();
		// Editing from the viewer prefills the dialog and relabels its submit button.
		assertEquals("Old", text(edit, R.id.blitTitle));
		assertEquals("old body", text(edit, R.id.blitBody));
		assertEquals("Update Skribblit!", ((Button) edit.findViewById(R.id.submitBlit)).getText().toString());
		// Input is trimmed before saving: "  New  " is stored as "New" and " new body " as "new
		// body".
		type(edit, "  New  ", " new body ");
		click(edit.findViewById(R.id.submitBlit));
		assertFalse(edit.isShowing());
		assertRow(a, 0, "New", "new body");

		// The chooser's edit action reopens the same edit dialog, prefilled with the saved values.
		click(longPressRow(a, 0).findViewById(R.id.chooserBlitEdit));
		assertTrue(edit.isShowing());
		assertEquals("New", text(edit, R.id.blitTitle));
		type(edit, " ", "lost");
		click(edit.findViewById(R.id.submitBlit));
		assertEquals("Please enter a title...", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isShowing());
		// A refused blank title leaves the stored row unchanged.
		assertRow(a, 0, "New", "new body");
	}

	@Test
	public void deletesFromChooserAndViewerThenShowsEmptyState() throws Exception {
		store("First", "a");
		store("Second", "b");
		Activity a = launch().get();
		// Deleting row 0 removes "First", so "Second" moves up to row 0 and one note remains.
		click(longPressRow(a, 0).findViewById(R.id.chooserBlitDelete));
		assertEquals(1, storedCount());
		assertRow(a, 0, "Second", "b");

		Dialog viewer = tapRow(a, 0);
		click(viewer.findViewById(R.id.viewerDeleteBlit));
		assertFalse(viewer.isShowing());
		assertEmptyState(a);
		// Ids start at 1 again once every note is deleted: after ids 1 and 2 were used and
		// removed, the next note gets 1, not 3.
		assertEquals(1, store("Again", "c"));
	}
}
