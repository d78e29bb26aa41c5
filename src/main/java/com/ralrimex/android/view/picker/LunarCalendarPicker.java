/*
 * Date picker widget with year, month and day NumberPickers that can switch between Gregorian and
 * lunar dates in place. The date lives in the year, month and day fields, with month 1-based. A
 * month or year callback writes one field, updatePickersOnChange re-clamps and relabels the
 * others, and notifyDateChanged reports the result with a 0-based month. setLunar converts the
 * stored date with LunarCalendarUtil and then rebuilds every picker through updatePickers. The
 * lunar option exists only when the locale's country is CN or TW, and SavedState carries the date
 * and lunar flag across recreation.
 */
package com.ralrimex.android.view.picker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/** 支持阳历，阴历的日期选择控件
 *
 */
public class LunarCalendarPicker extends FrameLayout
{

    /**
     * The callback used to indicate the date has changed.
     */
    public interface OnDateChangedListener
    {
        /**
         * The month here is 0-based, unlike getMonth(), because notifyDateChanged subtracts one
         * before calling.
         */
        void onDateChanged(LunarCalendarPicker view, int year, int month, int day, boolean isLunar);
    }
    
    private static final String LOG_TAG = "CP_Common";
    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final CheckBox lunarToggle;
    
    /** 阳历年份范围 */
    private final int minSolarYear;
    private final int maxSolarYear;

    /** 阴历年份范围 */
    private final int minLunarYear;
    private final int maxLunarYear;

    private final DateFormat dateFormat;
    
    /**
     * The selected date, in whichever calendar the lunar flag names. Month is 1-based (1-12 for
     * Gregorian, 1 to the year's month-label count for lunar), and day is 1-based.
     */
    private int year;
    private int month;
    private int day;
    
    private boolean lunar;
    /**
     * Scratch objects that are reused across calls rather than allocated each time, and are
     * meaningful only within one call. solarDate is filled with the lunar year, month and day
     * before a lunar-to-Gregorian conversion or a weekday lookup. lunarDate carries Gregorian
     * input to convertDateToResult and receives the Gregorian output of convertDate.
     */
    private LunarCalendarUtil.LunarDate lunarDate;
    private LunarCalendarUtil.LunarDate solarDate;
    private LunarCalendarUtil.ConvertResult convertResult;
    /**
     * Reused by getDisplayDate, which empties it before building each lunar label.
     */
    private StringBuffer textBuffer;
    /**
     * weekDayNames is indexed directly by getWeekDay's result, while weekNames is indexed by
     * weekday plus one.
     */
    private String[] weekDayNames;
    private String[] weekNames;
    /**
     * Supplies the short month names used as Gregorian month labels.
     */
    private DateFormatSymbols symbols = new DateFormatSymbols();
    private OnDateChangedListener dateChangedListener;
    /**
     * Off by default. When true, updateWeekDays attaches a weekday label to each selectable day.
     */
    private boolean showWeekDays = false;
    
    /**
     * Saved state of the picker: year, month, day and lunar flag.
     */
    private static class SavedState extends BaseSavedState
    {
        /**
         * The raw Creator type makes createFromParcel and newArray return Object, so they delegate
         * to the typed helpers below.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator()
        {

            @Override
            public Object createFromParcel(Parcel in)
            {
                return fromParcel(in);
            }

            @Override
            public Object[] newArray(int size)
            {
                return createArray(size);
            }
            
            public SavedState fromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            public SavedState[] createArray(int size)
            {
                return new SavedState[size];
            }
        };
        private final int year;
        private final int month;
        private final int day;
        private final boolean lunar;
        
        /**
         * Constructor called from {@link LunarCalendarPicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int year, int month, int day, boolean lunar)
        {
            super(superState);
            this.year = year;
            this.month = month;
            this.day = day;
            this.lunar = lunar;
        }
        
        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) 
        {
            // Reads the fields in exactly the order writeToParcel writes them: year, month, day,
            // then the lunar flag as an int.
            super(in);
            this.year = in.readInt();
            this.month = in.readInt();
            this.day = in.readInt();
            this.lunar = in.readInt() != 0;
        }
        
        public int getYear() 
        {
            return year;
        }
        
        public int getMonth() 
        {
            return month;
        }
        
        public int getDay() 
        {
            return day;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) 
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.year);
            dest.writeInt(this.month);
            dest.writeInt(this.day);
            // The boolean is stored as 1 or 0 because the parcel constructor reads it back with
            // readInt and compares against 0.
            dest.writeInt(this.lunar ? 1 : 0);
        }
        
    }

    /**
     * @param context The application's environment.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     */
    public LunarCalendarPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the date_picker layout into this FrameLayout. The findViewById lookups below
        // depend on the ids in that layout.
        inflater.inflate(R.layout.date_picker, this, true);
        
        // A day change never alters any range, so this listener only stores the value and
        // notifies.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener()
        {
            
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                day = newVal;
                notifyDateChanged();
            }
        };
        dayPicker = (NumberPicker) findViewById(R.id.day);
        dayPicker.setSpeed(100L);
        dayPicker.setOnValueChangedListener(listener);
        
        // Month and year changes can change the day count and the lunar month list, so these
        // listeners rebuild ranges before notifying.
        listener = new NumberPicker.OnValueChangeListener()
        {
            
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                month = newVal;
                updatePickersOnChange();
                notifyDateChanged();
            }
        };
        monthPicker = (NumberPicker) findViewById(R.id.month);
        monthPicker.setSpeed(200L);
        monthPicker.setOnValueChangedListener(listener);
        
        listener = new NumberPicker.OnValueChangeListener()
        {
            
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                year = newVal;
                updatePickersOnChange();
                notifyDateChanged();
            }
        };
        yearPicker = (NumberPicker) findViewById(R.id.year);
        yearPicker.setSpeed(100L);
        yearPicker.setOnValueChangedListener(listener);
        
        lunarToggle = (CheckBox) findViewById(R.id.yearToggle);
        // Outside CN/TW the toggle is hidden and gets no listener, so the widget stays Gregorian
        // there.
        if (isChineseLocale())
        {
            lunarToggle.setText(context.getResources().getString(R.string.lunar_calendar_show));
            lunarToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    setLunar(isChecked);
                }
            });
        }
        else
        {
            lunarToggle.setVisibility(View.GONE);
        }
        
        // Both calendars share LunarCalendarUtil's year bounds. They must be assigned before init
        // below, because updatePickers clamps the year against them.
        minSolarYear = minLunarYear = LunarCalendarUtil.getMinLunarYear();
        maxSolarYear = maxLunarYear = LunarCalendarUtil.getMaxLunarYear();
        dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        lunarDate = new LunarCalendarUtil.LunarDate();
        solarDate = new LunarCalendarUtil.LunarDate();
        convertResult = new LunarCalendarUtil.ConvertResult();
        textBuffer = new StringBuffer();
        weekDayNames = context.getResources().getStringArray(R.array.week_strings);
        weekNames = context.getResources().getStringArray(R.array.weeks_string);
        
        // initialize to current date
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is already 0-based, as init expects. The listener is null, so the initial
        // notifyDateChanged reaches no one.
        init(  
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                null);
        // Routes a disabled state coming from XML through the override below, so the child pickers
        // and the toggle match it.
        if (!isEnabled())
        {
            setEnabled(false);
        }

    }
    
    public LunarCalendarPicker(Context context)
    {
        this(context, null);
    }
    
    public LunarCalendarPicker(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public void setLunar(boolean isToLunar)
    {
        // The equality check prevents re-entry. updatePickers calls lunarToggle.setChecked, which
        // fires the checkbox listener and calls back here with the same value, which is then
        // ignored. The conversion runs before updatePickers so the ranges are built for the
        // converted date.
        if (lunar != isToLunar)
        {
            lunar = isToLunar;
            convertCalendar();
            updatePickers();
            notifyDateChanged();
            LogUtils.debug(LOG_TAG, "lunarCalendarConvert()++, isToLunar=" + isToLunar);  
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        lunarToggle.setEnabled(enabled);
    }
    
    public void setPickerTextSize(int textSize)
    {
        dayPicker.setTextSize(textSize);
        monthPicker.setTextSize(textSize);
        yearPicker.setTextSize(textSize);
    }
    private int getCurrentYear()
    {
        return Calendar.getInstance().get(Calendar.YEAR);
        
    }
    
    /**
     * Override so we are in complete control of save / restore for this widget.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
    {
        // Restores only this view's own state, not the child NumberPickers'.
        // onRestoreInstanceState then rebuilds the children from the saved fields.
        dispatchThawSelfOnly(container);
    }
    
    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        // Saves the 1-based month in whichever calendar is active. No conversion happens on save
        // or restore.
        return new SavedState(superState, year, month, day, lunar);
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // The cast assumes the state came from onSaveInstanceState; any other Parcelable throws
        // ClassCastException.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        year = ss.getYear();
        month = ss.getMonth();
        day = ss.getDay();
        // The lunar flag has no getter, so the field is read directly. updatePickers then rebuilds
        // the ranges and labels for the restored calendar.
        lunar = ss.lunar;
        updatePickers();
    }
    
    /**
     * Initializes the state.
     * @param year the year; 0 or less means the current year
     * @param monthOfYear the month (0-11)
     * @param dayOfMonth the day of the month
     * @param onDateChangedListener the listener to notify, may be null
     */
    public void init(final int year, final int monthOfYear, final int dayOfMonth,
            OnDateChangedListener onDateChangedListener)
    {
        this.init(year, monthOfYear, dayOfMonth, false, onDateChangedListener);
    }
    
    /**
     * Turns the 0-based month into the internal 1-based one and uses the current year when year is
     * 0 or less. With isLunar true (CN/TW only), the inputs are taken as a Gregorian date and
     * converted to lunar. Example: init(2024, 0, 15, false, l) stores year 2024, month 1, day 15,
     * then immediately calls l with month 0.
     */
    public void init(final int year, final int monthOfYear, final int dayOfMonth, final boolean isLunar, 
            OnDateChangedListener onDateChangedListener)
    {
        this.year = year <= 0 ? getCurrentYear() : year;
        this.month = monthOfYear + 1;
        this.day = dayOfMonth;
        if (isChineseLocale())
        {
            lunar = isLunar;
        }
        else
        {
            lunar = false;
        }

        // The listener is stored before updatePickers so it receives the initial, possibly
        // clamped, date.
        this.dateChangedListener = onDateChangedListener;
        if (lunar)
        {
            convertCalendar();
        }
        updatePickers();
        notifyDateChanged();
    }
    
    public void setYearVisibility(int visibility)
    {
        yearPicker.setVisibility(visibility);
    }
    
    public int getYearVisibility()
    {
        return yearPicker.getVisibility();
    }

    public void setLunarToggleVisibility(int visibility)
    {
        // Showing the toggle is refused outside CN/TW, while hiding it is always allowed.
        if (isChineseLocale() || visibility != View.VISIBLE)
        {
            lunarToggle.setVisibility(visibility);
        }
    }
    
    public void setShowWeekDays(boolean isToShow)
    {
        if (isToShow != showWeekDays)
        {
            showWeekDays = isToShow;
            updatePickers();
        }
    }
    /**
     * Rebuilds all three pickers from scratch for the active calendar, clamping year, month and
     * day into range as it goes, and only then writes the final values. It runs after init, a
     * calendar switch, a restore and a week-day toggle; picker callbacks use the lighter
     * updatePickersOnChange instead.
     */
    private void updatePickers()
    {
        final int currMaxYear;
        final int currMinYear;

        // Keeps the checkbox in step with the flag. Its listener re-enters setLunar, which ignores
        // an unchanged value.
        lunarToggle.setChecked(lunar);
        if (lunar)
        {
            // 将年份限制在阴历范围内
            if (year < minLunarYear) 
            {
                year = minLunarYear;
            }
            if (year > maxLunarYear) 
            {
                year = maxLunarYear;
            }
            
            currMinYear = minLunarYear;
            currMaxYear = maxLunarYear;
    
            ArrayList<String> displayTexts;
            int count;
    
            // A value is set before the range changes; the real selection is applied only at the
            // end of the method.
            yearPicker.setValue(2000);
            yearPicker.setMinValue(currMinYear);
            yearPicker.setMaxValue(currMaxYear);
            
            // 更新月份
            displayTexts = LunarCalendarUtil.getLunarMonths(year);
            // Lunar months run from 1 to the number of labels returned by getLunarMonths(year), so
            // label i-1 belongs to month i.
            count = displayTexts.size();
            monthPicker.setValue(4);
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(count);
            if (month >= count)
            {
                month = count;
            }

            monthPicker.setDisplayedValues(displayTexts.toArray(new String[count]));
    
            // 更新当月的天数
            displayTexts = LunarCalendarUtil.getLunarDays(year, month);
            // Days run from 1 to the label count for this lunar month, and a stored day beyond it
            // is clamped to the last day.
            count = displayTexts.size();
            dayPicker.setValue(4);
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(count);
            if (day > count)
            {
                day = count;
            }
            dayPicker.setDisplayedValues(displayTexts.toArray(new String[count]));
            
            // In the last supported lunar year, months stop at 11 and month 11 stops at day 25.
            // The stored values are clamped to match, and the day labels are refetched when the
            // month drops to 11.
            if (year == maxLunarYear)
            {
                monthPicker.setMaxValue(11);
                if (month > 11)
                {
                    month = 11;
                    displayTexts = LunarCalendarUtil.getLunarDays(year, month);
                    count = displayTexts.size();
                    dayPicker.setDisplayedValues(displayTexts.toArray(new String[count]));
                }
                
                if (month == 11)
                {
                    dayPicker.setMaxValue(25);
                    if (day > 25)
                    {
                        day = 25;
                    }
                }
                
            }
        }
        else
        {
            // 将年份限制在阳历范围内
            if (year < minSolarYear) 
            {
                year = minSolarYear;
            }
            if (year > maxSolarYear) 
            {
                year = maxSolarYear;
            }
            
            currMinYear = minSolarYear;
            currMaxYear = maxSolarYear;
            
            Calendar cal;
            
            String[] textValues;
            int currentMaxDay;
    
            yearPicker.setValue(2000);
            yearPicker.setMinValue(currMinYear);
            yearPicker.setMaxValue(currMaxYear);
            
            monthPicker.setValue(4);
            monthPicker.setFormatter(NumberPicker.FORMATTER);
            // Labels for months 1-12 in the default locale.
            textValues = symbols.getShortMonths();
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            if (month > 12)
            {
                month = 12;
            }

            monthPicker.setDisplayedValues(textValues);
    
            // The day count comes from a Calendar set to the chosen month. Example: year 2023,
            // month 2 gives cal.set(2023, 1, 1), getActualMaximum returns 28, and a stored day 31
            // becomes 28.
            cal = Calendar.getInstance();
            cal.set(year, month - 1, 1);
            currentMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayPicker.setValue(4);
            dayPicker.setFormatter(NumberPicker.FORMATTER);
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(currentMaxDay);
            if (day > currentMaxDay)
            {
                day = currentMaxDay;
            }
            // Null clears any lunar day labels, so the day picker shows plain numbers through
            // FORMATTER.
            dayPicker.setDisplayedValues((String[])null);
            
            // In the first supported year the month range starts at 2, and each month label moves
            // one slot earlier so the first label is the second month's name. When month 2 is
            // selected, day 17 becomes the floor; a smaller month is raised to 2 and the day limit
            // is recomputed.
            if (year == minSolarYear)
            {
                monthPicker.setMinValue(2);
                int count = textValues.length - 1;
                for (int i = 0; i < count; i++)
                {
                    textValues[i] = textValues[i + 1];
                }
                monthPicker.setDisplayedValues(textValues);
                if (month < 2)
                {
                    month = 2;
                    cal.set(year, month - 1, 1);
                    currentMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    dayPicker.setMaxValue(currentMaxDay);
                    if (day > currentMaxDay)
                    {
                        day = currentMaxDay;
                    }
                }

                if (month == 2)
                {
                    dayPicker.setMinValue(17);
                    if (day < 17)
                    {
                        day = 17;
                    }
                }
            }

        }
        
        // Weekday labels depend on the final day range, so they are built after all clamping.
        updateWeekDays();
        
        // Values are written last so each lands inside the range just configured.
        yearPicker.setValue(this.year);
        monthPicker.setValue(this.month);
        dayPicker.setValue(this.day);
        invalidate();
    }
    
    /**
     * Lighter rebuild after the month or year picker changes. The year range stays as is, and only
     * the month labels and range and the day range are refreshed, with month and day clamped as in
     * updatePickers.
     */
    private void updatePickersOnChange()
    {
        ArrayList<String>days;
        if (lunar)
        {
            int count;
    
            if (year == maxLunarYear)
            {
                // The month labels are rebuilt only when the cap of 11 is not yet in place, which
                // happens on entering the last lunar year.
                if (monthPicker.getMaxValue() != 11)
                {
                    days = LunarCalendarUtil.getLunarMonths(year);
                    count = days.size();
                    monthPicker.setValue(4);
                    monthPicker.setMinValue(1);
                    monthPicker.setMaxValue(11);
                    if (month > 11)
                    {
                        month = 11;
                    }
                    monthPicker.setDisplayedValues(days.toArray(new String[count]));
                }
                
                dayPicker.setValue(4);
                dayPicker.setMinValue(1);
                
                days = LunarCalendarUtil.getLunarDays(year, month);
                count = days.size();

                // Month 11 of the last lunar year keeps the day cap of 25 used by updatePickers;
                // other months use the full label count.
                if (month == 11)
                {
                    dayPicker.setMaxValue(25);
                    if (day > 25)
                    {
                        day = 25;
                    }
                }
                else
                {
                    dayPicker.setMaxValue(count);
                    if (day > count)
                    {
                        day = count;
                    }
                }
                dayPicker.setDisplayedValues(days.toArray(new String[count]));
            }
            else
            {
                days = LunarCalendarUtil.getLunarMonths(year);
                count = days.size();
                monthPicker.setValue(4);
                monthPicker.setMinValue(1);
                monthPicker.setMaxValue(count);
                if (month > count)
                {
                    month = count;
                }
                monthPicker.setDisplayedValues(days.toArray(new String[count]));
                
                days = LunarCalendarUtil.getLunarDays(year, month);
                count = days.size();
                dayPicker.setValue(4);
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(count);
                if (day > count)
                {
                    day = count;
                }
                dayPicker.setDisplayedValues(days.toArray(new String[count]));
            }

        }
        else
        {
            String[] textValues;
            // The day maximum follows the chosen month. Example: moving from January to February
            // 2024 lowers it from 31 to 29 and clamps day 31 to 29.
            dayPicker.setValue(4);
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, 1);
            int currentMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayPicker.setMaxValue(currentMaxDay);
            if (day > currentMaxDay)
            {
                day = currentMaxDay;
            }
            
            // This applies the same month-2 and day-17 floors as updatePickers. Leaving the first
            // year goes through the else branch, which restores labels 1-12 and a day minimum of
            // 1.
            if (year == minSolarYear)
            {
                monthPicker.setMinValue(2);
                monthPicker.setMaxValue(12);
                textValues = symbols.getShortMonths();
                int count = textValues.length - 1;
                for (int i = 0; i < count; i++)
                {
                    textValues[i] = textValues[i + 1];
                }
                monthPicker.setDisplayedValues(textValues);
                if (month < 2)
                {
                    month = 2;
                    cal.set(year, month - 1, 1);
                    currentMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    dayPicker.setMaxValue(currentMaxDay);
                    if (day > currentMaxDay)
                    {
                        day = currentMaxDay;
                    }
                }
                
                if (month == 2)
                {
                    dayPicker.setMinValue(17);
                    if (day < 17)
                    {
                        day = 17;
                    }
                }
                else
                {
                    dayPicker.setMinValue(1);
                }
            }
            else
            {
                textValues = symbols.getShortMonths();
                monthPicker.setDisplayedValues(textValues);
                monthPicker.setMinValue(1);
                monthPicker.setMaxValue(12);
                dayPicker.setMinValue(1);
            }

        }
        
        updateWeekDays();
        
        yearPicker.setValue(this.year);
        monthPicker.setValue(this.month);
        dayPicker.setValue(this.day);
        invalidate();
    }

    /**
     * Converts the stored date in place toward the calendar the lunar flag names, so it must be
     * called after the flag changes. When LunarCalendarUtil returns non-zero, the error is logged
     * and year, month and day stay as they were.
     */
    private void convertCalendar()
    {
        if (lunar)
        {
            // 将阳历转换为阴历
            lunarDate.year = year; 
            lunarDate.month = month; 
            lunarDate.day = day;
            // Gregorian fields go in through lunarDate, and the lunar date comes back in
            // convertResult.
            if (LunarCalendarUtil.convertDateToResult(lunarDate, convertResult) == 0)
            {
                year = convertResult.year;
                month = convertResult.month;
                day = convertResult.day;
            }
            else
            {
                LogUtils.error(LOG_TAG, "Gregorian Calendar Convert to Lunar Calendar failed!");
            }
        }
        else
        {
            // 将阴历转换为阳历
            solarDate.year = year; 
            solarDate.month = month; 
            solarDate.day = day;
            // Lunar fields go in through solarDate, and the Gregorian date comes back in
            // lunarDate.
            if (LunarCalendarUtil.convertDate(solarDate, lunarDate) == 0)
            {
                year = lunarDate.year;
                month = lunarDate.month;
                day = lunarDate.day;
            }
            else
            {
                LogUtils.error(LOG_TAG, "Lunar Calendar Convert to Gregorian Calendar failed!");
            }
        }
    }
    
    /**
     * Lunar text joins the year, a fixed separator string, and the month and day labels the
     * pickers currently show. Those labels are indexed by month-1 and day-1, so the pickers must
     * already be built for this date. A weekday name is appended when getWeekDay is non-negative.
     * Gregorian text uses the locale's FULL date format.
     */
    public String getDisplayDate()
    {
        String displayDate;
        if (lunar)
        {
            textBuffer.delete(0, textBuffer.length());
            textBuffer.append(String.valueOf(year));
            textBuffer.append("\ufffd\ufffd");
            String[] values = monthPicker.getDisplayedValues();
            textBuffer.append(values[month - 1]);
            values = dayPicker.getDisplayedValues();
            textBuffer.append(values[day - 1]);
            solarDate.year = year;
            solarDate.month = month;
            solarDate.day = day;
            int dayOfWeek = LunarCalendarUtil.getWeekDay(solarDate);
            if (dayOfWeek >= 0)
            {
                textBuffer.append(weekDayNames[dayOfWeek]);
            }
            else
            {
                LogUtils.debug(LOG_TAG, "getWeekDayOfLunarDate() return -1");  
            }
            displayDate = textBuffer.toString();
        }
        else
        {
            Calendar cal = Calendar.getInstance();
            // Calendar months are 0-based, hence month - 1.
            cal.set(year, month - 1, day);
            displayDate = dateFormat.format(cal.getTime());
        }
        return displayDate;
    }
    /**
     * Builds one weekday label per selectable day, starting from the weekday of dayPicker's
     * minimum and stepping by one. It must therefore run after the day range is final. With
     * showWeekDays off, it clears the labels.
     */
    private void updateWeekDays() 
    {
        if (showWeekDays)
        {
            if (lunar)
            {
                int firstDay = dayPicker.getMinValue();
                int dayCount = dayPicker.getMaxValue() - firstDay + 1;
                ArrayList<String> weekDays = new ArrayList<String>();
                solarDate.year = year;
                solarDate.month = month;
                solarDate.day = firstDay;
                int firstWeekDay = LunarCalendarUtil.getWeekDay(solarDate);
                for (int i = 0; i < dayCount; i++)
                {
                    // The modulo wraps around the week. If getWeekDay returns -1, only the i = 0
                    // entry is negative, because Java's % keeps the sign; that entry is logged and
                    // not added.
                    int weekDay = (firstWeekDay + i) % 7;
                    if (weekDay >= 0)
                    {
                        weekDays.add(weekNames[1 + weekDay]);
                    }
                    else
                    {
                        LogUtils.debug(LOG_TAG, "getWeekDayOfLunarDate() return -1");  
                    }
                }
                dayPicker.setWeekNames(weekDays.toArray(new String[dayCount]));
            }
            else
            {
                Calendar cal = Calendar.getInstance();
                int firstDay = dayPicker.getMinValue();
                int dayCount = dayPicker.getMaxValue() - firstDay + 1;
                ArrayList<String> weekDays = new ArrayList<String>();
                cal.set(year, month - 1, firstDay);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0-6. Example: a first day
                // on Wednesday (4) gives 3, and i = 5 maps to (3 + 5) % 7 = 1, which reads
                // weekNames[2].
                int firstWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
                for (int i = 0; i < dayCount; i++)
                {
                    int weekDay = (firstWeekDay + i) % 7;
                    weekDays.add(weekNames[1 + weekDay]);
                }
                dayPicker.setWeekNames(weekDays.toArray(new String[dayCount]));
            }
        }
        else
        {
            dayPicker.setWeekNames(null);
        }
    }
    
    public int getYear()
    {
        return year;
    }

    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }
    
    public boolean isLunar()
    {
        return lunar;
    }

    private void notifyDateChanged()
    {
        if (dateChangedListener != null)
        {
            // Internal months are 1-based, so listeners get month - 1 to match Calendar.
            dateChangedListener.onDateChanged(this, year, month - 1, day, lunar);
        }
    }

    /**
     * Package-private; the dialog calls it on each button press before reading the date.
     */
    void clearPickersFocus()
    {
        yearPicker.finishEditing();
        monthPicker.finishEditing();
        dayPicker.finishEditing();
    }
    
    /**
     * True only when the locale's country code is CN or TW; the language is not checked.
     */
    private boolean isChineseLocale()
    {
        String country = getContext().getResources().getConfiguration().locale.getCountry();
        if ("CN".equals(country) || "TW".equals(country))
        {
            return true;
        }
        else
        {
            return false;
        }
        
    }
}
