/*
 * Starts services from a prepared Intent or from an IntentBuilder; a null builder, context or
 * intent makes the call do nothing.
 */
package com.ralrimex.android.utils;

import android.content.Context;
import android.content.Intent;

import com.ralrimex.android.utils.IntentHelper.IntentBuilder;

public final class ServiceLauncher {

    public static void startServiceFromBuilder(final Context cxt, final IntentBuilder intentBuilder) {
        if (intentBuilder != null) {
            // A context already on the builder is kept for building the intent, but the caller's
            // context still starts the service.
            if (intentBuilder.getContext() == null) {
                intentBuilder.setContext(cxt);
            }
            ServiceLauncher.startService(cxt, intentBuilder.getIntent());
        }
    }

    public static void startService(final Context context, final Intent intent) {
        if (intent != null && context != null) {
            context.startService(intent);
        }
    }
}
