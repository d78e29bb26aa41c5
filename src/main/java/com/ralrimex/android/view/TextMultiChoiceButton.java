/*
 * Builds a row from a layout that holds a text label and a multi-select button group, gives the
 * group a font size taken from the theme, and turns focus off for the row.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;

public class TextMultiChoiceButton extends BaseOnTouchView {
    private TextView textView;
    private ButtonMultiSelect multiSelect;
    private float fontSize;
    private MultiButtonLayout.ButtonData buttonData;

    public TextMultiChoiceButton(Context context) {
        this(context, null);
    }

    public TextMultiChoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before initViews, because initViews passes fontSize on to the button group.
        applyDefaultStyle(context);
        initViews();
    }

    private void initViews() {
        buttonData = new MultiButtonLayout.ButtonData();

        setLayoutId(R.layout.common_layout_text_multiple_button);

        textView = (TextView) contentView.findViewById(R.id.common_multi_text);
        multiSelect = (ButtonMultiSelect) contentView.findViewById(R.id.common_multi_btn);

        multiSelect.setButtonTextSize(fontSize);

        setFocusEnabled(false);
    }

    private void applyDefaultStyle(Context context) {
        // The integer resource is stored as a float for setButtonTextSize.
        fontSize = ThemeResources.getIntegerResource(R.integer.text_multi_choicebutton_font_size, context);
    }

}
