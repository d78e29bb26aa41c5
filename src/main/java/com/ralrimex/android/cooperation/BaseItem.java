package com.ralrimex.android.cooperation;

/**
 * Common base of the cooperation entries, {@link CooperationType} and {@link CooperationItem}.
 */
public abstract class BaseItem {
}
