/*
 * Builds a bottom-bar item by inflating a fixed layout into this FrameLayout and keeping
 * references to its icon, bracket, action frame and title. Clicks go to the inner action frame,
 * not this view, and setEnabled copies the flag to every child and shows it by dimming.
 */
package com.ralrimex.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class BottomBarActionView extends FrameLayout {

    private ImageView icon;
    private ImageView bracket;
    private FrameLayout action;
    private TextView title;
    /**
     * Holds a listener passed in before the action frame was looked up; the constructor moves it
     * onto the frame and clears it.
     */
    private View.OnClickListener pendingClickListener;

    public BottomBarActionView(Context context) {
        this(context, null);
    }

    public BottomBarActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_bottombar_actionview, this);
        
        icon = (ImageView) findViewById(R.id.widget_bottombar_item_icon);
        bracket = (ImageView) findViewById(R.id.widget_bottombar_item_bracket);
        action = (FrameLayout) findViewById(R.id.widget_bottombar_item_action);
        title = (TextView) findViewById(R.id.widget_bottombar_item_title);

        // A listener set before the lookup above, such as from the superclass constructor while
        // action was still null, was parked and is applied here.
        if (pendingClickListener != null) {
            action.setOnClickListener(pendingClickListener);
            pendingClickListener = null;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Until the constructor has found the action frame, the listener is stored rather than
        // applied.
        if (action == null) {
            pendingClickListener = l;
            return;
        }
        action.setOnClickListener(l);
    }

    @Override
    @RemotableViewMethod
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        action.setEnabled(enabled);
        icon.setEnabled(enabled);
        bracket.setEnabled(enabled);
        title.setEnabled(enabled);

        // A disabled item is drawn at 30% opacity and an enabled one at full opacity; the children
        // get the flag too so their own state drawables match.
        if (enabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.3f);
        }
    }
}
