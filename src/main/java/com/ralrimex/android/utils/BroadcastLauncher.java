/*
 * Sends broadcasts from a prepared Intent or from an IntentBuilder; a null builder, context or
 * intent makes the call do nothing.
 */
package com.ralrimex.android.utils;

import android.content.Context;
import android.content.Intent;

import com.ralrimex.android.utils.IntentHelper.IntentBuilder;

public final class BroadcastLauncher {

    public static void sendBroadcastFromBuilder(final Context cxt, final IntentBuilder intentBuilder) {
        if (intentBuilder != null) {
            // A context already on the builder is kept for building the intent, but the caller's
            // context still sends the broadcast.
            if (intentBuilder.getContext() == null) {
                intentBuilder.setContext(cxt);
            }
            BroadcastLauncher.sendBroadcast(cxt, intentBuilder.getIntent());
        }
    }

    public static void sendBroadcast(final Context context, final Intent intent) {
        if(context != null && intent != null){
            context.sendBroadcast(intent);
        }
    }
}
