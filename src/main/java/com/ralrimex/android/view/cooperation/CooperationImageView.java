/*
 * A BaseCooperationImageView whose cooperation type is always 4, whatever value is passed to
 * setCooperationType.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;

public class CooperationImageView extends BaseCooperationImageView {
    public CooperationImageView(final Context context) {
        super(context);
        this.initialize();
    }

    /**
     * This method is private, so it does not override the base class's initialize; the base one
     * runs first, then this sets the type.
     */
    private void initialize() {
        super.setCooperationType(4);
    }

    @Override
    public final void setCooperationType(final int cooperationType) {
        super.setCooperationType(4);
    }
}
