/*
 * The same OverScroller wrapper as its parent, but computeScrollOffset skips the pending-finish
 * flush and calls the scroller directly.
 */
package com.ralrimex.android.common.view.photoimageview;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class IcsScroller extends GingerScroller {

    public IcsScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
