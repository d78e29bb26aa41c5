package com.ralrimex.android.view.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * The framework number picker with the extras the date picker uses: a long-press speed, week-day
 * names shown beside the values, and a way to end text entry.
 */
public class NumberPicker extends android.widget.NumberPicker
{
    /** Shows values with two digits, e.g. 05. */
    public static final Formatter FORMATTER = new Formatter()
    {
        @Override
        public String format(int value)
        {
            return String.format(Locale.getDefault(), "%02d", value);
        }
    };

    /**
     * The callback for value changes, reporting this picker.
     */
    public interface OnValueChangeListener
    {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private String[] displayedValues;
    private String[] weekNames;
    private Formatter formatter;

    public NumberPicker(Context context)
    {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener)
    {
        super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal)
            {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /** Interval in milliseconds between steps while a button is held. */
    public void setSpeed(long speed)
    {
        setOnLongPressUpdateInterval(speed);
    }

    @Override
    public void setFormatter(Formatter formatter)
    {
        this.formatter = formatter;
        super.setFormatter(formatter);
    }

    /** The values without week names, as given. */
    @Override
    public String[] getDisplayedValues()
    {
        return displayedValues;
    }

    @Override
    public void setDisplayedValues(String[] displayedValues)
    {
        this.displayedValues = displayedValues;
        applyLabels();
    }

    /**
     * One name per value from the minimum on, shown after the value; null removes them.
     */
    public void setWeekNames(String[] weekNames)
    {
        this.weekNames = weekNames;
        applyLabels();
    }

    /** Takes over any value still being typed. */
    public void finishEditing()
    {
        clearFocus();
    }

    private void applyLabels()
    {
        if (weekNames == null)
        {
            super.setDisplayedValues(displayedValues);
            return;
        }
        String[] labels = new String[weekNames.length];
        for (int i = 0; i < labels.length; i++)
        {
            int value = getMinValue() + i;
            String text = displayedValues != null && i < displayedValues.length ? displayedValues[i]
                    : formatter != null ? formatter.format(value) : String.valueOf(value);
            labels[i] = text + " " + weekNames[i];
        }
        super.setDisplayedValues(labels);
    }
}
