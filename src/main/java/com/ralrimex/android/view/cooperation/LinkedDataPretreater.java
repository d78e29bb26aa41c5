/*
 * Hook that turns a bean's data and type into the string passed to the type pretreater;
 * CooperationPopupMenu maps a null or empty result to an empty string.
 */
package com.ralrimex.android.view.cooperation;

public interface LinkedDataPretreater
{
    String pretreat(final String data, final int type);
}
