/*
 * Wraps a CompositedEditText in a BaseOnTouchView container and keeps the container background's
 * drawable state in step with touch and focus. On touch up the background shows focused if the
 * edit text already has focus; otherwise it shows enabled and the edit text requests focus. A
 * click on the container goes first to the external click listener and then to the editor's
 * compositeListener. The text, hint, length, focus and long-click setters pass straight through to
 * the inner editor.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrimex.android.common.R;

/**
 * Xdroid视图 - EditText
 */

public class XdroidEditText extends BaseOnTouchView {

	/** 内容视图 */
	private CompositedEditText editor;
	
	/** 是否最小高度 */
	private boolean minHeightEnabled;
	
	
	public XdroidEditText(Context context) {
		this(context, null);
	}
	
	public XdroidEditText(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		
		this.mContext = mContext;
		
		initViews();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		Drawable background = getBackground();
		
		// The intercept step only updates the background state and always returns false, so touch
		// events still reach the child editor.
		if (pressEnabled && isEnabled() && background.isStateful()) {	//按压效果
			
			switch (event.getAction()) {
				
			case MotionEvent.ACTION_DOWN:
				
				// The pressed state is set only in the intercept step; onTouchEvent handles just
				// UP and CANCEL.
				background.setState(PRESSED_STATE_SET);
				
				break;
			
			case MotionEvent.ACTION_UP:
				
				EditText edittext = editor.getEditText();
				if (edittext == null) {
					
					background.setState(ENABLED_STATE_SET);
					
				} else {
					
					//获取焦点
					if (focusEnabled && edittext.isEnabled() && edittext.isFocused()) {
						background.setState(FOCUSED_STATE_SET);
					} else {
						background.setState(ENABLED_STATE_SET);
						edittext.requestFocus();	
					}
					
				}
				
				break; 
				
			case MotionEvent.ACTION_CANCEL:
				
				background.setState(ENABLED_STATE_SET);
				break;
			}
			
			
		}
		
		
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean isConsumed = false;
		
		Drawable background = getBackground();
		
		if (background != null && background.isStateful()) {
			if (pressEnabled && isEnabled()) {
				
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_UP:
					
					EditText edittext = editor.getEditText();
					if (edittext == null) {
						
						background.setState(ENABLED_STATE_SET);
						
					} else {
						
						//获取焦点
						if (focusEnabled && edittext.isEnabled() && edittext.isFocused()) {
							background.setState(FOCUSED_STATE_SET);
						} else {
							background.setState(ENABLED_STATE_SET);
							edittext.requestFocus();	
						}
						
					}
					
					break; 
					
				case MotionEvent.ACTION_CANCEL:
					
					background.setState(ENABLED_STATE_SET);
					break;
				}
				
			}
			
			// The superclass runs in every case, so click handling still happens after the
			// background update.
			isConsumed = super.onTouchEvent(event);
			
			
		} else {
			isConsumed = super.onTouchEvent(event);
		}
		
		
		return isConsumed;
	}
	
	
	private void initViews() {
		
		setLayoutId(R.layout.common_layout_composite_edit);
		
		// The layout must be set first, because getContentView returns the editor inflated from
		// it.
		editor = (CompositedEditText) getContentView();

		// setButtonStyle and setFocusEnabled act only when the value differs from the current
		// field value. setMinHeightEnabled also turns the press effect on.
		setButtonStyle(true);
		setFocusEnabled(false);
		setMinHeightEnabled(true);
		
		// Registered through super, because the override below only stores the listener instead of
		// attaching it to the container.
		super.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				
				//处理编辑视图点击事件
				if (editor.compositeListener != null) {
					editor.compositeListener.onEditorClick(editor);
				} 
				
			}
		});
		
	}
	

	//设置是否支持按钮样式
	@Override
	public void setButtonStyle(boolean enabled) {

		// Both branches apply the same minimum height to the container and the editor, and differ
		// only in the background selector.
		if (buttonStyleEnabled != enabled) {			
			
			buttonStyleEnabled = enabled;
			
			if (buttonStyleEnabled) {	//按钮样式
				
				//设置背景，默认背景
				setBackgroundDrawable(resources.getDrawable(R.drawable.common_edittext_background_selector));
				
				//设置高度
				int height = resources.getDimensionPixelSize(R.dimen.edittext_min_height);
				setMinimumHeight(height);
				editor.setMinimumHeight(height);
				
			} else {
				
				//设置背景，默认背景
				setBackgroundDrawable(resources.getDrawable(R.drawable.common_list_item_background_selector));
				
				//设置高度
				int height = resources.getDimensionPixelSize(R.dimen.edittext_min_height);
				setMinimumHeight(height);
				editor.setMinimumHeight(height);
				
			}
			
		}
		
	}
	
	@Override
	public void setFocusEnabled(boolean enabled) {

		// When enabled, the editor's focus changes are mirrored onto the background; when
		// disabled, the listener is removed. An editor without an EditText is left unchanged.
		if (enabled != focusEnabled) {
			
			focusEnabled = enabled;
			
			
			EditText edittext = editor.getEditText();
			if (edittext != null) {
				
				if (enabled) {
					
					//焦点监听
					edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							
							Drawable background = getBackground();
							if (background != null && background.isStateful()) {
					
								if (hasFocus) {
									background.setState(FOCUSED_STATE_SET);
								} else {
									background.setState(ENABLED_STATE_SET);
								}
								
							}
							
						}
					});
					
					
				} else {
					edittext.setOnFocusChangeListener(null);
				}
				
			}
			
		}
		
	}
	
	//设置是否支持最小高度
	public final void setMinHeightEnabled(boolean enabled) {
		// The flag also switches the press effect, so turning minimum height off disables the
		// pressed background too.
		minHeightEnabled = enabled;
		
		//支持按压效果
		setPressEnabled(minHeightEnabled);
	}
	
	//获取编辑视图
	public final CompositedEditText getEditor() {
		return editor;
	}
	
	//获取编辑框
	public final EditText getEditText() {
		return editor.getEditText();
	}
	
	
	//对外一些接口
	
	//获取文本
	public final CharSequence getText() {
		return editor.getInputText();
	}
	
	//设置文本
	public final void setText(CharSequence text) {
		editor.setInputText(text);
	}
	
	//设置提示文本
	public final void setHint(CharSequence hint) {
		editor.setInputHintText(hint);
	}
	
	//设置文本最大长度限制
	public final void setInputMaxLength(int maxLength) {
		editor.setInputMaxLength(maxLength);
	}
	
	
	//设置是否自动获取焦点：为真时编辑框取得焦点，窗口显示后弹出输入法
	public final void setAutoFocus(boolean autoFocus) {
		// Passing false does nothing; it does not clear focus. The keyboard request is posted so
		// that it runs on a later pass of the UI thread, after the focus request.
		if (autoFocus) {
			final EditText edittext = editor.getEditText();
			edittext.requestFocus();
			edittext.post(new Runnable() {

				@Override
				public void run() {
					((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
							.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
				}
			});
		}
	}
	
	private View.OnClickListener clickListener = null;
	
	//设置点击事件
	@Override
	public final void setOnClickListener(View.OnClickListener listener) {
		// The listener is kept for container clicks and is also set directly on the editor, so a
		// click on either one reaches it.
		this.clickListener = listener;
		editor.setOnClickListener(listener);
	}
	
	//设置长按事件
	@Override
	public void setLongClickable(boolean longClickable){
		// Only the inner editor's long-click setting changes; the container's stays as it was.
		editor.setLongClickable(longClickable);
	}
	
}
