/*
 * Adds nothing to BaseItem except a public no-argument constructor.
 */
package com.ralrimex.android.cooperation;

/**
 * Cooperation type.
 */
public class CooperationType extends BaseItem {
	public CooperationType() {
		super();
	}
}
