/*
 * Provides an on/off control built on ButtonSingleSelect with two buttons: on at index 0 and off
 * at index 1. initButtons puts both labels and click listeners into a ButtonConfig, selects on and
 * applies the config. Clicks reach the optional ButtonCallback. initStyle replaces the inherited
 * look with a switch-specific height, selected and unselected backgrounds for both ends, and an
 * overall background.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrimex.android.common.R;

public class SwitchButton extends ButtonSingleSelect {
	public enum ButtonType {
		TYPY_OFF, TYPY_ON
	};

	/**
	 * Empty defaults let a caller override only the side it needs.
	 */
	public static class ButtonCallback {
		public void onSwitchOn(View v) {
		};

		public void onSwitchOff(View v) {
		};
	}

	private ButtonCallback callback = null;

	/**
	 * Field initialisers run before the constructor body, so both listeners exist when initButtons
	 * puts them into the config.
	 */
	private OnClickListener offClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (callback != null) {
				callback.onSwitchOff(v);
			}
		}
	};
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (callback != null) {
				callback.onSwitchOn(v);
			}
		}
	};

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButtons();
	}

	public SwitchButton(Context context) {
		super(context);
		initButtons();
	}

	@Override
	protected void initStyle() {			
		super.initStyle();

		buttonHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.switch_multi_button_height);
		// The first and last buttons use the same drawables, so the two ends look alike.
		firstSelectedBackground = loadBackground(R.drawable.common_background_switch_btn_selected_selector);
		lastSelectedBackground = loadBackground(R.drawable.common_background_switch_btn_selected_selector);
		firstUnselectedBackground = loadBackground(R.drawable.common_background_switch_btn_unselected_selector);
		lastUnselectedBackground = loadBackground(R.drawable.common_background_switch_btn_unselected_selector);
		
		setBackgroundResource(R.drawable.common_background_switch_btn_total);
	}

	private MultiButtonLayout.ButtonConfig buttonLayout = null;

	private void initButtons() {
		buttonLayout = new MultiButtonLayout.ButtonConfig();
		// Labels and listeners share one order: index 0 is on, index 1 is off.
		buttonLayout.setTextIds(new int[] { R.string.switch_button_text_on,
				R.string.switch_button_text_off });
		buttonLayout.setClickListeners(new OnClickListener[] { onClickListener,
				offClickListener });

		setButtonType(ButtonType.TYPY_ON);
	}

	/**
	 * Any value other than TYPY_ON selects index 1. The whole config is applied again each time.
	 */
	public void setButtonType(ButtonType type) {
		switch (type) {
		case TYPY_ON:
			buttonLayout.setSelectedIndex(0);
			break;
		case TYPY_OFF:
		default:
			buttonLayout.setSelectedIndex(1);
		}
		setButtonConfig(buttonLayout);
	}

	public ButtonType getButtonType() {
		int currentButtonIndex = getSelectedIndex();
		// Every index other than 0, including an unset one, is reported as TYPY_OFF.
		if (currentButtonIndex == 0) {
			return ButtonType.TYPY_ON;
		} else {
			return ButtonType.TYPY_OFF;
		}
	}

}
