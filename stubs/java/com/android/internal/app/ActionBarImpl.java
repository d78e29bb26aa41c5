// A plain stand-in for the hidden framework action bar class that android-all 35 no longer has
// (its successor is WindowDecorActionBar). No action bar is an instance of it.
package com.android.internal.app;

public abstract class ActionBarImpl extends android.app.ActionBar {
}
