/*
 * Checks LunarCalendarUtil against fixed dates in both directions. The dates include a leap month,
 * a date the conversion rejects and a late date, and the test also checks the month and day lists.
 */
package com.ralrimex.android.view.picker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lunar and solar dates known from the almanac, leap months included. */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarUtilTest {

	/**
	 * LunarDate serves for both lunar and solar dates; this fills one from plain numbers.
	 */
	private static LunarCalendarUtil.LunarDate date(int year, int month, int day) {
		LunarCalendarUtil.LunarDate date = new LunarCalendarUtil.LunarDate();
		date.year = year;
		date.month = month;
		date.day = day;
		return date;
	}

	@Test
	public void solarToLunar() {
		LunarCalendarUtil.LunarInfo info = new LunarCalendarUtil.LunarInfo();
		assertEquals(0, LunarCalendarUtil.solarToLunar(date(2024, 2, 10), info));
		assertEquals("2024-1-1 0 正初一", info.year + "-" + info.month + "-" + info.day + " " + info.leapMonth + " " + info.monthName + info.dayName);
		// 2023-03-22 starts the leap second month, the third month of that year.
		assertEquals(0, LunarCalendarUtil.solarToLunar(date(2023, 3, 22), info));
		assertEquals("2023-3-1 2 闰二初一", info.year + "-" + info.month + "-" + info.day + " " + info.leapMonth + " " + info.monthName + info.dayName);
		assertEquals(-1, LunarCalendarUtil.solarToLunar(date(1950, 2, 16), info));
	}

	@Test
	public void lunarToSolar() {
		LunarCalendarUtil.LunarDate solar = new LunarCalendarUtil.LunarDate();
		// lunarToSolar takes the nominal month with a leap flag. So month 2 plus true is the month
		// that solarToLunar reports as month 3 with leapMonth 2, and both map to 2023-3-22.
		LunarCalendarUtil.lunarToSolar(date(2023, 2, 1), true, solar);
		assertEquals("2023-3-22", solar.year + "-" + solar.month + "-" + solar.day);
		LunarCalendarUtil.lunarToSolar(date(2023, 3, 1), false, solar);
		assertEquals("2023-4-20", solar.year + "-" + solar.month + "-" + solar.day);
		// convertDate reports success with 0, like solarToLunar; getWeekDay is expected to give 4
		// for the same input.
		assertEquals(0, LunarCalendarUtil.convertDate(date(2037, 11, 25), solar));
		assertEquals("2037-12-31", solar.year + "-" + solar.month + "-" + solar.day);
		assertEquals(4, LunarCalendarUtil.getWeekDay(date(2037, 11, 25)));
	}

	@Test
	public void monthAndDayLists() {
		// 2020 has a leap month, so the list holds 13 names, with the leap one at index 4, right
		// after months 1 to 4.
		assertEquals(13, LunarCalendarUtil.getLunarMonths(2020).size());
		assertEquals("闰四月", LunarCalendarUtil.getLunarMonths(2020).get(4));
		// Index 28 is the 29th and last day of the first month of 2024.
		assertEquals(29, LunarCalendarUtil.getLunarDays(2024, 1).size());
		assertEquals("廿九", LunarCalendarUtil.getLunarDays(2024, 1).get(28));
	}
}
