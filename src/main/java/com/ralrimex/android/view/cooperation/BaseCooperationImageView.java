/*
 * An ImageView that opens a CooperationPopupMenu on long press, anchored to itself and fed with
 * its own CooperationBean. setCooperationType stores the type and writes it into that bean, which
 * the menu reads later; subclasses pin the type to a fixed value.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.cooperation.CooperationBean;

public class BaseCooperationImageView extends ImageView
{
    CooperationBean cooperationBean;
    private int cooperationType;
    private CooperationPopupMenu popupMenu;
    private String title;
    
    {
        // Stays -1 until a type is set; setCooperationType keeps this field and the bean's type in
        // step.
        this.cooperationType = -1;
    }
    
    public BaseCooperationImageView(final Context context) {
        super(context);
        this.initialize();
    }
    
    private void initialize() {
        this.popupMenu = new CooperationPopupMenu(this.mContext);
        this.cooperationBean = new CooperationBean();
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // The bean is passed again on each long press because the menu copies its text and
                // type when it is set.
                BaseCooperationImageView.this.popupMenu.setCooperationBean(BaseCooperationImageView.this.cooperationBean);
                BaseCooperationImageView.this.popupMenu.setAnchorView(BaseCooperationImageView.this);
                String title = BaseCooperationImageView.this.title;
                if (title == null) {
                    title = BaseCooperationImageView.this.mContext.getResources().getString(R.string.image_cooperation_title);
                }
                BaseCooperationImageView.this.popupMenu.showWithTitle(title);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });
    }
    
    public void setCooperationType(final int cooperationType) {
        this.cooperationType = cooperationType;
        this.cooperationBean.setType(cooperationType);
    }
}
