/*
 * Dialog around a LunarCalendarPicker with positive and negative buttons. The constructor passes
 * the dialog to init as the date listener, so in calendarStyle 0 each date change rewrites the
 * title with the picker's display text. Styles 1 to 3 use a CalendarDialogTitle with year and/or
 * lunar checkboxes; their listeners drive the picker and then forward to optional user listeners.
 * Styles 4 and 6 throw, and other values fall back to 0. The positive button converts a lunar
 * selection to Gregorian and reports it, with a 0-based month, to OnDateSetListener and, when set,
 * to OnDateTimeSetListener through DateTimeResult.
 */
package com.ralrimex.android.view.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.view.dialog.AlertDialog;

/**
 * A dialog containing a {@link LunarCalendarPicker}, optionally with a custom
 * title bar holding year and lunar checkboxes.
 */
public class LunarCalendarPickerDialog extends AlertDialog implements 
    DialogInterface.OnClickListener, LunarCalendarPicker.OnDateChangedListener, TimePicker.OnTimeChangedListener
{

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener
    {

        /**
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *  with {@link java.util.Calendar}.
         * @param dayOfMonth The day of the month that was set.
         * @param showYear Whether the year is checked or shown.
         * @param isLunar Whether the lunar calendar is selected.
         */
        void onDateSet(LunarCalendarPicker view, int year, int monthOfYear, int dayOfMonth, boolean showYear, boolean isLunar);
    }
    
    /**
     * Alternative callback that receives the date and time together in a DateTimeResult filled by
     * onClick.
     */
    public interface OnDateTimeSetListener
    {
        void onDateTimeSet(LunarCalendarPicker datePicker, TimePicker timePicker, DateTimeResult dateTimeResult);
    }

    private static final String LOG_TAG = "LunarCalendarPickerDialog";
    private LunarCalendarPicker datePicker = null;
    private OnDateSetListener dateSetListener = null;
    private OnDateTimeSetListener dateTimeSetListener = null;
    private TimePicker timePicker = null;
    private DateTimeResult dateTimeResult = null;
    /**
     * 0 means the standard title. Per the switch in the constructor, 1, 2 and 3 mean a custom
     * title with the year box, the lunar box, or both. The constructor resets other non-throwing
     * values to 0.
     */
    private int calendarStyle = 0;
    /**
     * Non-null only for styles 1-3. setTitle and onClick fall back to the picker's own state when
     * it is null.
     */
    private CalendarDialogTitle titleView = null;
    
    /**
     * Additional listener for the year checkbox, called after the dialog's own handling.
     */
    private CompoundButton.OnCheckedChangeListener userYearListener = null;
    /**
     * Checked shows the year picker and unchecked hides it.
     */
    private CompoundButton.OnCheckedChangeListener yearToggleListener = new CompoundButton.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            datePicker.setYearVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (userYearListener != null)
            {
                userYearListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    };
    /**
     * Additional listener for the lunar checkbox, called after the dialog's own handling.
     */
    private CompoundButton.OnCheckedChangeListener userLunarListener = null;
    private CompoundButton.OnCheckedChangeListener lunarToggleListener = new CompoundButton.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // setLunar converts the picker's current date into the chosen calendar, so the
            // selected day stays the same.
            datePicker.setLunar(isChecked);
            if (dateTimeResult != null)
            {
                dateTimeResult.setLunarChecked(isChecked);
            }
            if (userLunarListener != null)
            {
                userLunarListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    };
    /**
     * Additional listener for the all-day checkbox, called after the dialog's own handling.
     */
    private CompoundButton.OnCheckedChangeListener userTimeListener = null;
    private CompoundButton.OnCheckedChangeListener timeToggleListener = new CompoundButton.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Checked means all-day: the time picker is hidden and time is marked disabled in the
            // result. Without a time picker, only the user listener runs.
            if (timePicker != null)
            {
                timePicker.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                if (dateTimeResult != null)
                {
                    dateTimeResult.setTimeEnabled(!isChecked);
                }
            }
            if (userTimeListener != null)
            {
                userTimeListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    };
    
    /**
     * @param context The context the dialog is to run in.
     * @param theme the theme to apply to this dialog
     * @param callBack How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     * @param showLunar Whether the lunar date show or not.
     * @param showYear Whether the year should be used as part of date or not.
     * @param calendarStyle The style of the alert dialog.
     */
    public LunarCalendarPickerDialog(Context context,
            int theme,
            OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth, boolean showLunar, boolean showYear, int calendarStyle)
    {
        super(context, theme);
        
        // calendarStyle is stored before init below, because init calls back onDateChanged, which
        // reads it to decide whether to update the title.
        dateSetListener = callBack;
        this.calendarStyle = calendarStyle;
        
        setIcon(0);
        
        
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.button_set_text), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.button_cancel_text), null);
        
        datePicker = new LunarCalendarPicker(context);
        datePicker.setPadding(5, 5, 5, 5);
        setView(datePicker);
        // init turns the 0-based month into a 1-based one and, when showLunar is true in CN/TW,
        // converts the given Gregorian date to lunar.
        datePicker.init(year, monthOfYear, dayOfMonth, showLunar, this);
        datePicker.setShowWeekDays(true);
        
        if (theme != 0 && theme != 3)
        {
            datePicker.setPickerTextSize(-1);
        }

        if (!showYear)
        {
            datePicker.setYearVisibility(View.GONE);
        }
        else
        {
            datePicker.setYearVisibility(View.VISIBLE);
        }
        
        // A non-zero style hides the picker's own lunar toggle in favour of checkboxes in a custom
        // title.
        if (calendarStyle != 0)
        {
            datePicker.setLunarToggleVisibility(View.GONE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            titleView = (CalendarDialogTitle) inflater.inflate(R.layout.calendar_dialog_title_layout, null, false);
            titleView.setTitleVisibility(View.GONE);
            titleView.setTitleRes(R.string.date_picker_dialog_title);
    
            switch (calendarStyle)
            {

                // 仅显示年选项
                case 1:
                {
                    // init year checkbox
                    titleView.setLunarCheckboxVisibility(View.GONE);
                    titleView.setYearCheckboxVisibility(View.VISIBLE);
                    titleView.setYearChecked(showYear);
                    titleView.setYearCheckboxText(R.string.date_picker_year_checkbox_text);
                    titleView.setYearListener(yearToggleListener);
                    break;
                }
                
                // 仅显示阴历选项
                case 2:
                {
                    // init lunar checkbox
                    if (isChineseLocale())
                    {
                        titleView.setYearCheckboxVisibility(View.GONE);
                        titleView.setLunarCheckboxVisibility(View.VISIBLE);
                        titleView.setLunarChecked(showLunar);
                        titleView.setLunarCheckboxText(R.string.date_picker_lunar_checkbox_text);
                        titleView.setLunarListener(lunarToggleListener);
                    }
                    else
                    {
                        titleView.setYearCheckboxVisibility(View.GONE);
                        titleView.setLunarCheckboxVisibility(View.GONE);
                    }
                    break;
                }

                // 显示阴历和年选项
                case 3:
                {
                    // init year checkbox
                    titleView.setYearCheckboxVisibility(View.VISIBLE);
                    titleView.setYearChecked(showYear);
                    titleView.setYearCheckboxText(R.string.date_picker_year_checkbox_text);
                    titleView.setYearListener(yearToggleListener);

                    // init lunar checkbox
                    if (isChineseLocale())
                    {
                        titleView.setLunarCheckboxVisibility(View.VISIBLE);
                        titleView.setLunarChecked(showLunar);
                        titleView.setLunarCheckboxText(R.string.date_picker_lunar_checkbox_text);
                        titleView.setLunarListener(lunarToggleListener);
                    }
                    else
                    {
                        titleView.setLunarCheckboxVisibility(View.GONE);
                    }
                    break;
                }

                // all-day styles are not supported by this constructor
                case 4:
                case 6:
                    throw new RuntimeException("the style that CALENDAR_STYLE_TITLE_CHECKBOX_FOR_ALLDAY or CALENDAR_STYLE_TITLE_CHECKBOX_FOR_LUNAR_AND_ALLDAY can't be supported! please used LunarCalendarPickerDialog(Context, int, OnDateTimeSetListener, PickerDataSet, int) for the style");
                
                // An unknown style reverts to style 0: the picker's toggle reappears, the standard
                // title is set, and setCustomTitle then receives null.
                default:
                {
                    this.calendarStyle = 0;
                    titleView = null;
                    datePicker.setLunarToggleVisibility(View.VISIBLE);
                    setTitle(R.string.date_picker_dialog_title);
                    break;
                }
                
            }
            setCustomTitle(titleView);
        }
        else
        {
            setTitle(R.string.date_picker_dialog_title);
        }
    }

    /**
     * With a custom-title style the text goes into titleView. If titleView is null in that case,
     * the call does nothing.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        if (calendarStyle == 0)
        {
            super.setTitle(title);
        }
        else
        {
            if (titleView != null)
            {
                titleView.setTitle(title);
            }
        }
    }
    
    /**
     * Registered only as the positive button's handler. Picker focus is cleared first, then the
     * date is read from the picker.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (datePicker != null)
        {
            datePicker.clearPickersFocus();
        }
        if (timePicker != null)
        {
            timePicker.clearPickersFocus();
        }
        if (dateSetListener != null)
        {
            datePicker.clearFocus();
            int year = datePicker.getYear();
            int month = datePicker.getMonth();
            int day = datePicker.getDay();
            // The picker holds lunar values while lunar is on, so they are converted to Gregorian
            // before reporting. If the conversion fails, the error is logged and the lunar numbers
            // are reported unchanged.
            if (datePicker.isLunar())
            {
                LunarCalendarUtil.LunarDate lunarDate = new LunarCalendarUtil.LunarDate();
                LunarCalendarUtil.LunarDate date = new LunarCalendarUtil.LunarDate();
                lunarDate.year = year; 
                lunarDate.month = month; 
                lunarDate.day = day;
                if (LunarCalendarUtil.convertDate(lunarDate, date) == 0)
                {
                    year = date.year;
                    month = date.month;
                    day = date.day;
                }
                else
                {
                    LogUtils.error(LOG_TAG, "ChineseCalendar.LunarCalendar_GetGregorianCalendarDate() failed!");
                }

            }

            final boolean year_checked;
            final boolean lunar_checked;
            // Style 2 has no year box, so the year picker's visibility is used. Style 1, or any
            // locale outside CN/TW, has no lunar box, so the picker's lunar flag is used.
            if (titleView != null)
            {
            	year_checked = calendarStyle == 2 ? datePicker.getYearVisibility() == View.VISIBLE : titleView.isYearChecked();
                lunar_checked = (calendarStyle == 1 || !isChineseLocale()) ? datePicker.isLunar() : titleView.isLunarChecked();
            }
            else
            {
                year_checked = datePicker.getYearVisibility() == View.VISIBLE;
                lunar_checked = datePicker.isLunar();
            }
            
            // month - 1 turns the picker's 1-based month into the 0-based value the listener
            // documents.
            dateSetListener.onDateSet(datePicker, 
                    year, month - 1, day,
                    year_checked, lunar_checked);
        }
        // Applies the same lunar-to-Gregorian conversion as above, but writes the result into
        // dateTimeResult. The year-checked flag is copied only for styles 1 and 3, whose titles
        // have a year box.
        if (dateTimeSetListener != null && dateTimeResult != null)
        {
            if (datePicker != null)
            {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDay();
                if (datePicker.isLunar())
                {
                    LunarCalendarUtil.LunarDate lunarDate = new LunarCalendarUtil.LunarDate();
                    LunarCalendarUtil.LunarDate date = new LunarCalendarUtil.LunarDate();
                    lunarDate.year = year; 
                    lunarDate.month = month; 
                    lunarDate.day = day;
                    if (LunarCalendarUtil.convertDate(lunarDate, date) == 0)
                    {
                        year = date.year;
                        month = date.month;
                        day = date.day;
                    }
                    else
                    {
                        LogUtils.error(LOG_TAG, "ChineseCalendar.LunarCalendar_GetGregorianCalendarDate() failed!");
                    }

                }
                dateTimeResult.setYear(year);
                dateTimeResult.setMonth(month - 1);
                dateTimeResult.setDay(day);
                
                switch (calendarStyle)
                {
                    // 带年选项的标题栏
                    case 1:
                    case 3:
                    {
                        dateTimeResult.setYearChecked(titleView.isYearChecked());
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
                
            }
            // Hour and minute are copied only when a time picker exists; otherwise dateTimeResult
            // keeps its earlier values.
            if (timePicker != null)
            {
                dateTimeResult.setHour(timePicker.getHour());
                dateTimeResult.setMinute(timePicker.getMinute());
            }
            dateTimeSetListener.onDateTimeSet(datePicker, timePicker, dateTimeResult);
        }
    }

    @Override
    public void onDateChanged(LunarCalendarPicker view, int year, int monthOfYear,
            int dayOfMonth, boolean isLunar)
    {
        if (calendarStyle == 0)
        {
            updateTitle();
        }
    }
    
    /**
     * Joins the picker's display date and, when the time picker is visible, its time text,
     * separated by a space.
     */
    private void updateTitle()
    {
        String date = null;
        if (datePicker != null && datePicker.getVisibility() == View.VISIBLE)
        {
            date = datePicker.getDisplayDate();
        }
        
        if (timePicker != null && timePicker.getVisibility() == View.VISIBLE)
        {
            date = date + ' ' + timePicker.getTimeText();
        }
        setTitle(date);
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int seconds, boolean minuteOfHour)
    {
        if (calendarStyle == 0)
        {
            updateTitle();
        }
    }

    
    /**
     * Same test as the picker's: true only for country code CN or TW.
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
