/*
 * A GIFView that shows a CooperationPopupMenu on long press, anchored to itself. The bean's type
 * is fixed at 4, and the title falls back to the image cooperation string resource when none is
 * set.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrimex.android.common.R;
import com.ralrimex.android.cooperation.CooperationBean;
import com.ralrimex.android.view.GIFView;

public class CooperationGIFView extends GIFView 
{
    CooperationBean cooperationBean;
    private int cooperationType;
    private CooperationPopupMenu popupMenu;
    private String title;
    
    {
        // Instance initializers run right after super(...) returns and before initialize(), so the
        // bean is created with type 4.
        this.cooperationType = 4;
    }
    
    public CooperationGIFView(final Context context) {
        this(context, null);
    }
    
    public CooperationGIFView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }
    
    private void initialize() {
        this.popupMenu = new CooperationPopupMenu(this.mContext);
        (this.cooperationBean = new CooperationBean()).setType(this.cooperationType);
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // The bean is passed again on each long press so the menu re-reads its type and
                // text.
                CooperationGIFView.this.popupMenu.setCooperationBean(CooperationGIFView.this.cooperationBean);
                CooperationGIFView.this.popupMenu.setAnchorView(CooperationGIFView.this);
                String title = CooperationGIFView.this.title;
                if (title == null) {
                    title = CooperationGIFView.this.mContext.getResources().getString(R.string.image_cooperation_title);
                }
                CooperationGIFView.this.popupMenu.showWithTitle(title);
                return true;
            }
        });
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });
    }
}
