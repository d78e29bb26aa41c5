/*
 * Hook run when the menu is created; returning false stops CooperationPopupMenu from adding linked
 * items.
 */
package com.ralrimex.android.view.cooperation;

import android.view.Menu;

public interface LinkedTypePretreater
{
    boolean pretreat(final Menu menu, final String data, final int type);
}
