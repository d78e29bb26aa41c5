package com.ralrimex.android.view.picker;

import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

import java.util.ArrayList;

/**
 * Chinese lunar calendar over the lunar years 1950 to 2037, backed by the ICU Chinese calendar. A
 * lunar month is given either as its number (1-12) with a leap flag, or as its position in the
 * year (1-13), where a leap month follows the month it repeats: with leap month 4, position 5 is
 * the leap fourth month and position 6 the fifth month. The pickers work with positions.
 * Months of solar dates are 1-based. Conversions return 0 on success and -1 outside the range.
 */
public class LunarCalendarUtil
{

    public static class LunarDate
    {
        public int year;
        /** 1-based */
        public int month;
        public int day;
    }

    public static class ConvertResult
    {
        public int year;
        /** Position of the lunar month in its year. */
        public int month;
        public int day;
    }

    public static class LunarInfo
    {
        public int year;
        /** Position of the lunar month in its year. */
        public int month;
        public int day;
        /** Number of the year's leap month, 0 when the year has none. */
        public int leapMonth;
        /** Month name without the word for month, e.g. "正" or "闰四". */
        public String monthName;
        /** Day name, e.g. "初一" or "廿九". */
        public String dayName;
    }

    private static final int MIN_YEAR = 1950;
    private static final int MAX_YEAR = 2037;
    /** ICU counts Chinese years from 2637 BC: lunar 2024 is extended year 4661. */
    private static final int YEAR_OFFSET = 2637;
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT");
    private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
    private static final String[] DAY_TENS = { "初", "十", "廿" };
    private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    public static int getMinLunarYear()
    {
        return MIN_YEAR;
    }

    public static int getMaxLunarYear()
    {
        return MAX_YEAR;
    }

    /** Names of the months of a lunar year in order, e.g. "正月", ..., "闰四月", ... */
    public static ArrayList<String> getLunarMonths(int year)
    {
        ArrayList<String> names = new ArrayList<String>();
        for (int month : months(year))
        {
            names.add(monthName(month) + "月");
        }
        return names;
    }

    /** Names of the 29 or 30 days of the month at the given position. */
    public static ArrayList<String> getLunarDays(int year, int month)
    {
        ArrayList<String> names = new ArrayList<String>();
        ChineseCalendar c = monthStart(year, month);
        int count = c == null ? 0 : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= count; day++)
        {
            names.add(dayName(day));
        }
        return names;
    }

    /** Lunar date (month as position) to solar date. */
    public static int convertDate(LunarDate lunar, LunarDate solar)
    {
        ChineseCalendar c = toChinese(lunar);
        if (c == null)
        {
            return -1;
        }
        GregorianCalendar g = new GregorianCalendar(ZONE);
        g.setTimeInMillis(c.getTimeInMillis());
        solar.year = g.get(Calendar.YEAR);
        solar.month = g.get(Calendar.MONTH) + 1;
        solar.day = g.get(Calendar.DAY_OF_MONTH);
        return 0;
    }

    /** Solar date to lunar date (month as position). */
    public static int convertDateToResult(LunarDate solar, ConvertResult result)
    {
        LunarInfo info = new LunarInfo();
        if (solarToLunar(solar, info) != 0)
        {
            return -1;
        }
        result.year = info.year;
        result.month = info.month;
        result.day = info.day;
        return 0;
    }

    /** Lunar date given by month number and leap flag to solar date. */
    public static int lunarToSolar(LunarDate lunar, boolean isLeap, LunarDate solar)
    {
        int leapMonth = getLeapMonth(lunar.year);
        if (isLeap && leapMonth != lunar.month)
        {
            return -1;
        }
        LunarDate position = new LunarDate();
        position.year = lunar.year;
        position.month = lunar.month + (leapMonth > 0 && (isLeap || lunar.month > leapMonth) ? 1 : 0);
        position.day = lunar.day;
        return convertDate(position, solar);
    }

    /** Solar date to lunar date with the year's leap month and the names of month and day. */
    public static int solarToLunar(LunarDate solar, LunarInfo info)
    {
        GregorianCalendar g = new GregorianCalendar(ZONE);
        g.clear();
        g.set(solar.year, solar.month - 1, solar.day);
        ChineseCalendar c = new ChineseCalendar(ZONE);
        c.setTimeInMillis(g.getTimeInMillis());
        int year = c.get(Calendar.EXTENDED_YEAR) - YEAR_OFFSET;
        if (year < MIN_YEAR || year > MAX_YEAR)
        {
            return -1;
        }
        int number = c.get(Calendar.MONTH) + 1;
        boolean leap = c.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        info.year = year;
        info.leapMonth = getLeapMonth(year);
        info.month = number + (info.leapMonth > 0 && (leap || number > info.leapMonth) ? 1 : 0);
        info.day = c.get(Calendar.DAY_OF_MONTH);
        info.monthName = monthName(leap ? -number : number);
        info.dayName = dayName(info.day);
        return 0;
    }

    /** Day of the week of a lunar date (month as position), 0 for Sunday; -1 if invalid. */
    public static int getWeekDay(LunarDate lunar)
    {
        ChineseCalendar c = toChinese(lunar);
        return c == null ? -1 : c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private static int getLeapMonth(int year)
    {
        for (int month : months(year))
        {
            if (month < 0)
            {
                return -month;
            }
        }
        return 0;
    }

    /** Month numbers of a lunar year in order, a leap month negated: {1, 2, 3, 4, -4, 5, ...}. */
    private static int[] months(int year)
    {
        if (year < MIN_YEAR || year > MAX_YEAR)
        {
            return new int[0];
        }
        ChineseCalendar c = monthStart(year, 1);
        int[] months = new int[13];
        int count = 0;
        while (c.get(Calendar.EXTENDED_YEAR) == year + YEAR_OFFSET)
        {
            int number = c.get(Calendar.MONTH) + 1;
            months[count++] = c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -number : number;
            c.add(Calendar.MONTH, 1);
        }
        int[] result = new int[count];
        System.arraycopy(months, 0, result, 0, count);
        return result;
    }

    /** First day of the month at the given position, or null if the year has no such month. */
    private static ChineseCalendar monthStart(int year, int month)
    {
        if (year < MIN_YEAR || year > MAX_YEAR || month < 1)
        {
            return null;
        }
        ChineseCalendar c = new ChineseCalendar(ZONE);
        c.clear();
        c.set(Calendar.EXTENDED_YEAR, year + YEAR_OFFSET);
        c.set(Calendar.MONTH, 0);
        c.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, month - 1);
        return c.get(Calendar.EXTENDED_YEAR) == year + YEAR_OFFSET ? c : null;
    }

    private static ChineseCalendar toChinese(LunarDate lunar)
    {
        ChineseCalendar c = monthStart(lunar.year, lunar.month);
        if (c == null || lunar.day < 1 || lunar.day > c.getActualMaximum(Calendar.DAY_OF_MONTH))
        {
            return null;
        }
        c.add(Calendar.DAY_OF_MONTH, lunar.day - 1);
        return c;
    }

    private static String monthName(int month)
    {
        return month < 0 ? "闰" + MONTH_NAMES[-month - 1] : MONTH_NAMES[month - 1];
    }

    private static String dayName(int day)
    {
        if (day % 10 == 0)
        {
            return day == 10 ? "初十" : day == 20 ? "二十" : "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }
}
