/*
 * Queries the occupation provider through the application's ContentResolver, as an outside caller
 * would. It reads the whole profession table, then one profession by an id appended to the uri,
 * then the jobs of one profession by selection, and finally inserts a job and reads it back by the
 * uri the insert returns. The last step reads the same data through
 * ContactsLogicImpl.getAllOccupationData, which maps each profession name to its jobs in order.
 * The second test checks that an insert aimed at a single-row uri is refused.
 */
package com.ralrimex.headlines.occupation.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralrimex.headlines.logic.ContactsLogicImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedList;

/** Professions and jobs as a caller's ContentResolver and the occupation picker's data see them. */
@RunWith(RobolectricTestRunner.class)
public class OccupationProviderTest {

	@Test
	public void professionsJobsAndInsert() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		String[] profession = {"profession_id", "profession_name"};
		String[] job = {"job_id", "job_name", "profession_id"};
		Cursor c = cr.query(OccupationUris.ProfessionUri.CONTENT_URI, profession, null, null, null);
		// With no sort order the rows come back 15 in all, and the first has id 1.
		assertEquals(15, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getLong(c.getColumnIndex("profession_id")));
		c.close();

		// Appending "3" to the collection uri selects one row, profession 3.
		c = cr.query(Uri.withAppendedPath(OccupationUris.ProfessionUri.CONTENT_URI, "3"), profession, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("教育", c.getString(c.getColumnIndex("profession_name")));
		c.close();

		// The ? placeholder is bound to "3", which selects the 5 jobs of that profession.
		c = cr.query(OccupationUris.JobUri.CONTENT_URI, job, "profession_id=?", new String[] {"3"}, null);
		assertEquals(5, c.getCount());
		c.close();

		ContentValues v = new ContentValues();
		v.put("job_id", 500);
		v.put("job_name", "教务员");
		v.put("profession_id", 3);
		// The returned uri ends with the job_id that was put in (500), and querying that uri reads
		// the new row back.
		Uri added = cr.insert(OccupationUris.JobUri.CONTENT_URI, v);
		assertEquals("500", added.getLastPathSegment());
		c = cr.query(added, job, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("教务员", c.getString(c.getColumnIndex("job_name")));
		c.close();

		// The map has one key per profession (15 in all). The education list keeps its first
		// seeded job and ends with the job inserted above. A profession with no jobs maps to an
		// empty list rather than being left out.
		HashMap<String, LinkedList<String>> all = ContactsLogicImpl.create(RuntimeEnvironment.getApplication()).getAllOccupationData();
		assertEquals(15, all.size());
		assertEquals("幼儿教师", all.get("教育").getFirst());
		assertEquals("教务员", all.get("教育").getLast());
		assertTrue(all.get("自定义").isEmpty());
	}

	/**
	 * The test passes only if the insert throws IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void insertIntoOneRowUriIsRefused() {
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.withAppendedPath(OccupationUris.ProfessionUri.CONTENT_URI, "1"), new ContentValues());
	}
}
