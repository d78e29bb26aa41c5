/*
 * Wraps a CompositedTextView from an inflated layout in a touch view that reacts to press and
 * focus, removing its right image and applying padding from theme integers. Clicks on the wrapper
 * run the stored click listener with the wrapper, then the composite listener's onCompositedClick
 * with the inner view. setOnClickListener stores its listener and also hands it to the inner view,
 * so cell clicks reach it too.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.theme.ThemeResources;

public class CooldroidSimpleTextView extends BaseOnTouchView {
	
	private CompositedTextView compositedText;
	
	private View.OnClickListener clickListener = null;
	
	private int paddingLeft;
	private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

	public CooldroidSimpleTextView(Context context) {
		this(context,null);
	}
	
	public CooldroidSimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * Must run before initView applies the padding, since these fields start at 0.
	 */
	private void applyDefaultStyle(Context context) {
		paddingLeft = ThemeResources.getIntegerResource(R.integer.cooldroid_simple_textview_padding_left, context);
		paddingTop = ThemeResources.getIntegerResource(R.integer.cooldroid_simple_textview_padding_top, context);
		paddingRight = ThemeResources.getIntegerResource(R.integer.cooldroid_simple_textview_padding_right, context);
		paddingBottom = ThemeResources.getIntegerResource(R.integer.cooldroid_simple_textview_padding_bottom, context);
	}
	
	private void initView(){
		applyDefaultStyle(mContext);
		this.setLayoutId(R.layout.common_layout_composite_text);
		compositedText=(CompositedTextView)getContentView();
		// Removing the right image rebuilds the inner row, so any reference to its child views
		// taken before this call points to views no longer in it.
		compositedText.setRightDrawable(null);
		compositedText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		this.setTouchEnabled(true);
		this.setFocusEnabled(true);
		//该处要使用supperxxxx方法，否则覆盖了listener的设置
		super.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.onClick(v);
				}
				if(compositedText.listener!=null){
					compositedText.listener.onCompositedClick(compositedText);
				}
			}
		});
	}
	
    public final void setTouchEnabled(boolean enabled) {
        this.setPressEnabled(enabled);
    }

	/**
	 * does not set BaseOnTouchView's OnClickListener
	 * @param clickListener
	 */
	@Override
	public final void setOnClickListener(View.OnClickListener clickListener) {
		// Stored for the wrapper's click handler and forwarded to the inner view, whose cell
		// clicks pass it the view that contains the inner table.
		this.clickListener=clickListener;
		this.compositedText.setOnClickListener(clickListener);
	}
	
}
