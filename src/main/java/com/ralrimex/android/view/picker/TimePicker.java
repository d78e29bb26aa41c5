package com.ralrimex.android.view.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * The framework time picker, with the time as text and a way to end text entry.
 */
public class TimePicker extends android.widget.TimePicker
{
    /**
     * The callback for time changes, reporting this picker and whether it shows 24 hours.
     */
    public interface OnTimeChangedListener
    {
        void onTimeChanged(TimePicker view, int hourOfDay, int minute, boolean is24Hour);
    }

    public TimePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** e.g. 08:05 */
    public String getTimeText()
    {
        return String.format(Locale.getDefault(), "%02d:%02d", getHour(), getMinute());
    }

    /** Takes over any value still being typed. */
    public void clearPickersFocus()
    {
        clearFocus();
    }
}
