package com.ralrimex.android.view.picker;

/**
 * What the date-time dialog hands to its listener: the solar date (month 0-11), the time, and the
 * state of the title checkboxes.
 */
public class DateTimeResult
{
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private boolean lunarChecked;
    private boolean timeEnabled = true;
    private boolean yearChecked = true;

    public void setYear(int year)
    {
        this.year = year;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public void setDay(int day)
    {
        this.day = day;
    }

    public void setHour(int hour)
    {
        this.hour = hour;
    }

    public void setMinute(int minute)
    {
        this.minute = minute;
    }

    public void setLunarChecked(boolean lunarChecked)
    {
        this.lunarChecked = lunarChecked;
    }

    public void setTimeEnabled(boolean timeEnabled)
    {
        this.timeEnabled = timeEnabled;
    }

    public void setYearChecked(boolean yearChecked)
    {
        this.yearChecked = yearChecked;
    }
}
