/*
 * Shows a pressable, focusable row with a left icon, a title and a subtitle taken from a shared
 * layout, and its D-pad center key runs an overridable click callback.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrimex.android.common.R;

/**
 * 带左侧图标、标题和副标题的文字控件
 */
public class CooldroidTwoLineTextView extends BaseOnTouchView
{
    protected ClickCallback itemClickListener;
    
    protected ImageView leftImage;
    
    protected TextView  titleView, subtitleView;
    
    public CooldroidTwoLineTextView(Context context)
    {
        this(context, null);
    }
    
    public CooldroidTwoLineTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }
    
    private void initView()
    {
        setLayoutId(R.layout.common_layout_two_line_text);
        
        leftImage = (ImageView)contentView.findViewById(R.id.leftImg);
        titleView = (TextView)contentView.findViewById(R.id.title);
        subtitleView = (TextView)contentView.findViewById(R.id.subtitle);
        
        setPressEnabled(true);
        setFocusEnabled(true);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The base class gets the key first. The callback runs only for an unconsumed DPAD_CENTER,
        // and the key is then reported as handled. With no callback set, the base result passes
        // through unchanged.
        boolean handled = super.onKeyDown(keyCode, event);
        
        if (!handled && keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            if (itemClickListener != null)
            {
                itemClickListener.onClick(this);
                handled = true;
            }
        }
        return handled;
    }
    
    /**
     * 按下确认键时的回调
     */
    public static class ClickCallback
    {
        public void onClick(View currentView)
        {
        
        }
    }
    
}
