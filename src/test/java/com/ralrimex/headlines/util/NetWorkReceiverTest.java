/*
 * Fires a system connectivity change through the application and reads back the state that the
 * app's receiver broadcasts in answer. changeAndRead sends CONNECTIVITY_ACTION, idles the main
 * looper and takes the "netstate" extra of the last broadcast with the receiver's action. With
 * Robolectric's default connectivity the state reads "ok". After both mobile and wifi are marked
 * disconnected it reads "no".
 */
package com.ralrimex.headlines.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The receiver declared for connectivity changes answers each with its own broadcast of the state. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

	/** Sends a connectivity change as the system would; the netstate of the receiver's last broadcast. */
	private static String changeAndRead(Application app) {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast and then whatever the receiver sends back before the list
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		String state = null;
		// The recorded list also holds the test's own broadcasts, so the loop filters by action
		// and keeps the last match. It returns null if there is no match.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.people.no.network".equals(sent.getAction())) {
				state = sent.getStringExtra("netstate");
			}
		}
		return state;
	}

	@Test
	public void connectivityChangeSendsTheNetworkState() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("ok", changeAndRead(app));

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types get a disconnected NetworkInfo, which leaves no connected type.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		assertEquals("no", changeAndRead(app));
	}
}
