/*
 * A BaseCooperationImageView whose cooperation type is always 5, whatever value is passed to
 * setCooperationType.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;

public class CooperationVideoView extends BaseCooperationImageView
{
    public CooperationVideoView(final Context context) {
        super(context);
        this.initialize();
    }
    
    private void initialize() {
        super.setCooperationType(5);
    }
    
    @Override
    public final void setCooperationType(final int cooperationType) {
        super.setCooperationType(5);
    }
}
