/*
 * Robolectric test of the note table's create, read, update, delete and reset calls, run against
 * one open adapter in a single sequence.
 */
package com.fenronix.skribblit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlitDbAdapterTest {

	@Test
	public void storesUpdatesDeletesAndResets() {
		BlitDbAdapter db = new BlitDbAdapter(RuntimeEnvironment.getApplication()).open();
		long first = db.createBlit("one", "1");
		long second = db.createBlit("two", "2");
		// A null body is rejected: createBlit returns -1 and no row is added, so the count stays
		// 2.
		assertEquals(-1, db.createBlit("no body", null));

		Cursor all = db.fetchAllBlits();
		assertEquals(2, all.getCount());
		// The cursor from fetchAllBlits is read without moveToFirst. Column 0 holds the id, 1 the
		// title and 2 the body, in insertion order.
		assertEquals(first, all.getLong(0));
		all.moveToNext();
		assertEquals(second, all.getLong(0));
		all.close();

		assertTrue(db.updateBlit(first, "uno", "I"));
		// Updating an id that was never created returns false.
		assertFalse(db.updateBlit(second + 1, "none", ""));
		Cursor one = db.fetchBlit(first);
		assertEquals("uno", one.getString(1));
		assertEquals("I", one.getString(2));
		one.close();

		assertTrue(db.deleteBlit(second));
		// A second delete of the same id finds nothing and returns false.
		assertFalse(db.deleteBlit(second));

		db.dbHardReset();
		assertEquals(0, db.fetchAllBlits().getCount());
		// After dbHardReset the table is empty and ids restart at 1.
		assertEquals(1, db.createBlit("fresh", ""));
		db.close();
	}
}
