/*
 * Gives a dialog one place to set and read its title row. Child views are looked up by id once
 * inflation finishes, and every accessor passes straight through to the title text or one of the
 * two checkboxes. The view must therefore be inflated from a layout that holds those ids. Calling
 * an accessor before onFinishInflate, or on a view built in code, finds null fields.
 */
package com.ralrimex.android.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrimex.android.common.R;

/**
 * Title bar of the calendar dialog: a title with a year checkbox on the left and a lunar checkbox
 * on the right. Root of calendar_dialog_title_layout.
 */
public class CalendarDialogTitle extends LinearLayout
{
    private TextView titleView;
    private CheckBox yearCheckbox;
    private CheckBox lunarCheckbox;

    /**
     * Only this two-argument constructor exists, which is the one the layout inflater calls.
     */
    public CalendarDialogTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Ids are searched among this view's descendants, and a missing id leaves the field null.
        titleView = (TextView) findViewById(R.id.date_dialog_title);
        yearCheckbox = (CheckBox) findViewById(R.id.date_dialog_left_checkbox);
        lunarCheckbox = (CheckBox) findViewById(R.id.date_dialog_right_checkbox);
    }

    public void setTitle(CharSequence title)
    {
        titleView.setText(title);
    }

    public void setTitleRes(int resId)
    {
        titleView.setText(resId);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisibility(int visibility)
    {
        titleView.setVisibility(visibility);
    }

    public void setYearCheckboxVisibility(int visibility)
    {
        yearCheckbox.setVisibility(visibility);
    }

    public void setLunarCheckboxVisibility(int visibility)
    {
        lunarCheckbox.setVisibility(visibility);
    }

    /**
     * setChecked fires the listener given to setYearListener when the state changes, so set the
     * state before the listener if no callback is wanted.
     */
    public void setYearChecked(boolean checked)
    {
        yearCheckbox.setChecked(checked);
    }

    public void setLunarChecked(boolean checked)
    {
        lunarCheckbox.setChecked(checked);
    }

    public boolean isYearChecked()
    {
        return yearCheckbox.isChecked();
    }

    public boolean isLunarChecked()
    {
        return lunarCheckbox.isChecked();
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setYearCheckboxText(int resId)
    {
        yearCheckbox.setText(resId);
    }

    public void setLunarCheckboxText(int resId)
    {
        lunarCheckbox.setText(resId);
    }

    public void setYearListener(CompoundButton.OnCheckedChangeListener listener)
    {
        yearCheckbox.setOnCheckedChangeListener(listener);
    }

    public void setLunarListener(CompoundButton.OnCheckedChangeListener listener)
    {
        lunarCheckbox.setOnCheckedChangeListener(listener);
    }
}
