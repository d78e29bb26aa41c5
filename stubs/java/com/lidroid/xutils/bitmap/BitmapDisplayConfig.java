// A replacement for the xUtils 2 class of this name: passed to the load callback; the app sets
// no display options.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
