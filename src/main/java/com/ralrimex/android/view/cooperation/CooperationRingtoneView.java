/*
 * A BaseCooperationImageView whose cooperation type is always 2, whatever value is passed to
 * setCooperationType.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;

public class CooperationRingtoneView extends BaseCooperationImageView
{
    public CooperationRingtoneView(final Context context) {
        super(context);
        this.initialize();
    }
    
    private void initialize() {
        super.setCooperationType(2);
    }
    
    @Override
    public final void setCooperationType(final int cooperationType) {
        super.setCooperationType(2);
    }
}
