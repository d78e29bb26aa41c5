/*
 * Pairs a text label with a SwitchButton in one focusable row, so that a key press on the row
 * flips the switch. When ENTER or D-pad center goes down, the row's own key listener toggles the
 * switch between on and off. It then hands the event to the public keyListener, whose answer
 * decides whether the event counts as consumed.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrimex.android.common.R;

/**
 * 文字+开关控件
 */

public class TextSwitchButton extends BaseOnTouchView {

	
	private TextView switchText;
	
	private SwitchButton switchButton;
	
	
	public TextSwitchButton(Context context) {
		this(context, null);
	}
	
	public TextSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews() {
		
		setLayoutId(R.layout.common_layout_text_switch_button);
		
		switchText = (TextView) contentView.findViewById(R.id.common_switch_text);
		
		switchButton = (SwitchButton) contentView.findViewById(R.id.common_switch_btn);
		
		setFocusEnabled(true);
		// The inner switch is made unfocusable so that focus and key events land on the row
		// itself, where the listener below handles them.
		switchButton.setFocusable(false);
		
		//注册处理软按键监听
		setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean isConsumed = false;
 				
				// Only the key-down action toggles the switch, so the matching key-up does not
				// flip it back.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					
					//切换
					if(switchButton.getButtonType() == SwitchButton.ButtonType.TYPY_ON) {
						switchButton.setButtonType(SwitchButton.ButtonType.TYPY_OFF);
					} else if(switchButton.getButtonType() == SwitchButton.ButtonType.TYPY_OFF) {
						switchButton.setButtonType(SwitchButton.ButtonType.TYPY_ON);
					}
					
					//给外部的监听器处理
					isConsumed = (keyListener != null) ? keyListener.onKey(v, keyCode, event) : true;
					
				}
				
				return isConsumed;
			}
		});
		
		
	}

	/**
	 * 对外提供一个软按键监听
	 */
	public View.OnKeyListener keyListener = null;
	
	
}
