/*
 * Queries the geocode content provider through the application's ContentResolver, appending paths
 * to its content URI and joining the first row's province and city with "/". A number path must
 * give the same place for the bare number, a "+86" form and a longer string ending in the same
 * eleven digits. A city path takes an area code. An unknown number yields an empty cursor, and a
 * malformed one yields no cursor at all.
 */
package com.ralrimex.headlines.geocode.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Number lookups as a caller's ContentResolver makes them. */
@RunWith(RobolectricTestRunner.class)
public class GeocodeProviderTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Returns null when the cursor has no rows, and closes the cursor either way. A null cursor
	 * would throw here, so the malformed path is queried directly in the last assertion.
	 */
	private String place(String path) {
		Cursor c = cr.query(Uri.withAppendedPath(GeocodeAdscriptionConstants.CONTENT_URI, path), null, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(c.getColumnIndex("province")) + "/" + c.getString(c.getColumnIndex("city")) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void numbersGiveProvinceAndCity() {
		assertEquals("浙江/杭州", place("number/13000051234"));
		assertEquals("浙江/杭州", place("number/+8613000051234"));
		assertEquals("浙江/杭州", place("number/1795113000051234"));
		// "北京/" means the city column comes back as an empty string; a null city would print as
		// "北京/null".
		assertEquals("北京/", place("number/13800138000"));
		assertEquals("广东/深圳", place("city/755"));
		assertNull(place("number/19912345678"));
		// A non-digit character in the number makes query return null instead of an empty cursor.
		assertNull(cr.query(Uri.withAppendedPath(GeocodeAdscriptionConstants.CONTENT_URI, "number/1380x13"), null, null, null, null));
	}
}
