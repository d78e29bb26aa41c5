/*
 * The shared contract for the geocode provider: its content URI, the dialing prefixes removed from
 * numbers before lookup, and the column names of the lookup table.
 */
package com.ralrimex.headlines.geocode.providers;

import android.net.Uri;

public final class GeocodeAdscriptionConstants {
    public static final Uri CONTENT_URI = Uri.parse("content://com.ralrimex.headlines.providers.geocode");

    public static final String[] PREFIXES = {
            "17951",
            "12593",
            "17911",
            "10193",
            "17909",
            "+86"
    };


    public interface GeocodeColumns {
        String NUMBER = "number";
        String PROVINCE = "province";
        String CITY = "city";

    }
}
