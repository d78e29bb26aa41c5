/*
 * Builds a row from a layout with a text label and a switch, and toggles the switch when the Enter
 * or D-pad center key is pressed. The row holds focus and the switch does not, so key events reach
 * the row's listener.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class TextSlidableSwitchButton extends BaseOnTouchView {

    public TextView textView;
    private CooldroidSwitchButton switchButton;

    private OnKeyListener keyListener;

    public TextSlidableSwitchButton(Context context) {
        this(context, null);
    }

    public TextSlidableSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        setLayoutId(R.layout.common_layout_text_slidable_switch_button);
        textView = (TextView) contentView.findViewById(R.id.common_slide_switch_text);
        switchButton = (CooldroidSwitchButton) contentView.findViewById(R.id.common_slide_switch_btn);

        switchButton.setFocusable(false);

        setFocusEnabled(true);

        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean processed = false;

                // On ACTION_DOWN the button type is set opposite to the current checked state,
                // then setChecked receives whatever isChecked reports after that change. If
                // keyListener is set, its result replaces the consumed flag.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        processed = true;

                        if (isChecked()) {
                            switchButton.setButtonType(SwitchButton.ButtonType.TYPY_OFF);
                        } else {
                            switchButton.setButtonType(SwitchButton.ButtonType.TYPY_ON);
                        }
                        switchButton.setChecked(isChecked());
                        if (keyListener != null) {
                            processed = keyListener.onKey(v, keyCode, event);
                        }
                    }
                }
                return processed;
            }
        });
    }

    /**
     * Reports the switch's own checked state; the row keeps no copy of it.
     */
    public boolean isChecked() {
        return switchButton.isChecked();
    }
}
