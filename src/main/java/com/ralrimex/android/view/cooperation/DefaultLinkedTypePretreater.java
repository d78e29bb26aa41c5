/*
 * Default hook that CooperationPopupMenu runs before adding items. For type 7, unless the
 * is_add_uri_to_bookmark resource is true, it normalizes the data as a URL and opens it right
 * away, returning false so no items are added. Every other case returns true, and the menu is
 * built as usual.
 */
package com.ralrimex.android.view.cooperation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import com.ralrimex.android.common.R;
import com.ralrimex.android.cooperation.CooperationUtils;
import com.ralrimex.android.utils.LogUtils;

import java.net.URISyntaxException;

public class DefaultLinkedTypePretreater implements LinkedTypePretreater
{
    private Context context;
    
    public DefaultLinkedTypePretreater(final Context context) {
        this.context = context;
    }
    
    // Opens URLs directly instead of showing the menu, unless they are to be added to bookmarks
    @Override
    public boolean pretreat(final Menu menu, final String data, final int type) {
        // A result of true means the menu should go on; the menu argument is not read here.
        boolean b = true;
        if (type == 7 && !this.context.getResources().getBoolean(R.bool.is_add_uri_to_bookmark)) {
            final String url = CooperationUtils.normalizeUrl(data);
            // rtsp URLs are parsed as intent URIs and then stripped of component, selector and
            // package, so the system picks the handler from the action and data alone.
            if (url.startsWith("rtsp://")) {
                try {
                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setPackage(null);
                    // NEW_TASK is needed to start an activity from a context that may not be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
                catch (URISyntaxException | ActivityNotFoundException ex) {
                    LogUtils.error("DefaultLinkedTypePretreater", "Open the Media URL Failed! URL=" + url);
                }
                // False is returned whether or not the launch succeeded.
                b = false;
            }
            else {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The browser package is tried first. If no activity matches, the same VIEW
                    // intent is retried without a package, so any app that handles the URL can
                    // open it.
                    intent.setPackage("com.android.browser");
                    this.context.startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {
                    LogUtils.error("DefaultLinkedTypePretreater", "start ACME's browser failed! do as default");
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        this.context.startActivity(intent);
                    }
                    catch (ActivityNotFoundException ex2) {
                        LogUtils.error("DefaultLinkedTypePretreater", "Open the URL Failed! URL=" + url);
                    }
                }
                b = false;
            }
        }
        return b;
    }
}
