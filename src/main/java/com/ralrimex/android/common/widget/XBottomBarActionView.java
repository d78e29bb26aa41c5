/*
 * Inflates a bottom-bar item layout and offers setters for its icon and title plus the icon view
 * itself. Clicks go to the outer container view from the layout rather than to this FrameLayout,
 * and a listener set before that container is found is held and applied at the end of the
 * constructor. setEnabled mirrors the flag onto the children and dims the whole item when
 * disabled.
 */
package com.ralrimex.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class XBottomBarActionView extends FrameLayout {

    private ImageView icon;
    private FrameLayout action;
    private TextView title;
    private View container;
    /**
     * Holds a listener passed in while container was still null; the constructor moves it onto the
     * container and clears it.
     */
    private View.OnClickListener pendingClickListener;

    public XBottomBarActionView(Context context) {
        this(context, null);
    }

    public XBottomBarActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBottomBarActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_widget_bottombar_actionview, this);

        container = findViewById(R.id.widget_bottombar_item_layout);
        icon = (ImageView) findViewById(R.id.widget_bottombar_item_icon);
        action = (FrameLayout) findViewById(R.id.widget_bottombar_item_action);
        title = (TextView) findViewById(R.id.widget_bottombar_item_title);

        // A listener set before the lookup above, such as from the superclass constructor, was
        // parked and is applied to the container here.
        if (pendingClickListener != null) {
            container.setOnClickListener(pendingClickListener);
            pendingClickListener = null;
        }
    }

    public void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setTitle(CharSequence t) {
        title.setText(t);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Until the constructor has found the container, the listener is stored rather than
        // applied.
        if (container == null) {
            pendingClickListener = l;
            return;
        }
        container.setOnClickListener(l);
    }

    /**
     * Returns the inflated ImageView itself, so changes made through it show in the item.
     */
    public View getIconView() {
        return icon;
    }

    @Override
    @RemotableViewMethod
    public void setEnabled(boolean enabled) {
        // Enabled state is copied to container, action, icon and title, and a disabled view is
        // dimmed to 30% opacity.
        super.setEnabled(enabled);
        container.setEnabled(enabled);
        action.setEnabled(enabled);
        icon.setEnabled(enabled);
        title.setEnabled(enabled);

        if (enabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.3f);
        }
    }
}
