/*
 * Builds a row from a layout with a text label and a single-select button group, and lets the
 * Enter or D-pad center key cycle through the selection. Options are collected in buttonData
 * through setData and setSelection and reach the group only when applyData is called. The row
 * takes focus while the group does not, so key events arrive at the row's listener.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;

public class TextSingleChoiceButton extends BaseOnTouchView {

    protected ButtonSingleSelect singleSelect;
    private TextView textView;
    private float fontSize;
    private MultiButtonLayout.ButtonData buttonData;

    public TextSingleChoiceButton(Context context) {
        this(context, null);
    }

    public TextSingleChoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fontSize must be loaded first because initViews applies it to the group.
        applyDefaultStyle(context);
        initViews();
    }

    private void initViews() {
        buttonData = new MultiButtonLayout.ButtonData();

        setLayoutId(R.layout.common_layout_text_single_button);

        textView = (TextView) contentView.findViewById(R.id.common_single_text);
        singleSelect = (ButtonSingleSelect) contentView.findViewById(R.id.common_single_btn);

        singleSelect.setButtonTextSize(fontSize);

        setFocusEnabled(true);

        singleSelect.setFocusable(false);

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean processed = false;
                // Both keys are consumed on ACTION_DOWN only, and ACTION_UP returns false.
                // Example: with 3 buttons and index 2 selected, the selection moves to 0. An
                // out-of-range selection such as -1 is left unchanged, though the key is still
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        processed = true;
                        final int count = singleSelect.getButtonCount();
                        int index = -1;
                        if (count > 0) {
                            index = singleSelect.getSelectedIndex();
                            if (index >= 0 && index < count) {
                                // advance to the next item, wrapping around
                                if (++index >= count) {
                                    index = 0;
                                }
                                singleSelect.setSelectedIndex(index);
                            }
                        }
                    }
                }
                return processed;
            }
        });
    }

    private void applyDefaultStyle(Context context) {
        fontSize = ThemeResources.getIntegerResource(R.integer.text_single_choicebutton_font_size, context);
    }

    public final void setText(int id) {
        textView.setText(id);
    }

    public final TextView getTextView() {
        return textView;
    }

    public final void setData(int[] data) {
        buttonData.setData(data);
    }

    public final void setSelection(int selection) {
        buttonData.setSelection(selection);
    }

    /**
     * Pushes the collected data and selection to the group; this is needed after setData or
     * setSelection.
     */
    public final void applyData() {
        singleSelect.setButtonData(buttonData);
    }

    public final int getSelectedIndex() {
        return singleSelect.getSelectedIndex();
    }

    public final ButtonSingleSelect getSingleSelect() {
        return singleSelect;
    }
}
