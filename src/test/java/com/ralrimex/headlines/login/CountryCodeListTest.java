/*
 * Builds the country picker and walks every adapter row, checking that sort letters never decrease
 * and that a row shows its letter header only when its letter differs from the row above. It then
 * touches the side letter index near its bottom and expects the list selection to land in the Z
 * group. Finally it taps China's row and expects the activity to finish with result 1001 and a
 * CountyCode whose phone code is "86.0".
 */
package com.ralrimex.headlines.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.login.bean.CountyCode;
import com.ralrimex.headlines.view.LetterIndexerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The country picker: rows from res/raw/country in pinyin letter order, one header per letter. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeListTest {

	@Test
	public void sortedByLetterWithHeadersAndIndexAndTapReturnsTheCode() {
		CountryCodenActivity activity = Robolectric.buildActivity(CountryCodenActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.countrylist);
		ListAdapter adapter = list.getAdapter();
		// The list must hold exactly 57 countries.
		assertEquals(57, adapter.getCount());

		// previous starts as "", so the first row always shows its header and any letter compares
		// as not smaller.
		String previous = "";
		int china = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			CountyCode code = (CountyCode) adapter.getItem(i);
			String letter = code.getSortLetters();
			assertTrue(letter + " after " + previous, letter.compareTo(previous) >= 0);
			// A null convertView makes getView inflate a fresh row each time, so the header's
			// visibility reflects only what the adapter decides for that position.
			TextView catalog = (TextView) adapter.getView(i, null, list).findViewById(R.id.catalog);
			// The country name is the assertion message, naming the row that fails.
			assertEquals(code.getChinaName(), letter.equals(previous) ? View.GONE : View.VISIBLE, catalog.getVisibility());
			previous = letter;
			if ("中国".equals(code.getChinaName())) {
				china = i;
			}
		}
		assertEquals("A", ((CountyCode) adapter.getItem(0)).getSortLetters());
		assertEquals("Z", ((CountyCode) adapter.getItem(china)).getSortLetters());
		// The row shows "86", while the CountyCode returned on a tap carries "86.0".
		assertEquals("86", ((TextView) adapter.getView(china, null, list).findViewById(R.id.country_code)).getText().toString());

		// Touching "Z" on the side index moves the list to the first row under Z.
		LetterIndexerView index = (LetterIndexerView) activity.findViewById(R.id.sideBar);
		// The index view gets 30x270 bounds by hand because no layout pass runs here. The touch at
		// y = 255 is near the bottom, where the last letter sits.
		index.layout(0, 0, 30, 270);
		long now = SystemClock.uptimeMillis();
		// The touch is delivered straight to onTouchEvent, not dispatched through the view tree.
		index.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 15, 255, 0));
		assertEquals("Z", ((CountyCode) adapter.getItem(list.getSelectedItemPosition())).getSortLetters());

		list.performItemClick(null, china, china);
		assertTrue(activity.isFinishing());
		// 1001 is the result code that LoginJobTest and RegisterJobTest feed back with
		// receiveResult when they pretend the picker has returned.
		assertEquals(1001, shadowOf(activity).getResultCode());
		assertEquals("86.0", ((CountyCode) shadowOf(activity).getResultIntent().getSerializableExtra("code")).getPhoneCode());
	}
}
