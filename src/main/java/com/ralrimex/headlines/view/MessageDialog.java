/*
 * A dialog that shows a given layout in a given style, sizes its window from dp values scaled by
 * the screen density, and centers it. The message text goes into the layout's message view when
 * there is one.
 */
package com.ralrimex.headlines.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrimex.headlines.R;

public class MessageDialog extends Dialog {

	/**
	 * Default size in dp for the shorter constructor; at density 2.0 it becomes a 200 x 120 pixel
	 * window.
	 */
	private static int DEFAULT_WIDTH = 100;
	private static int DEFAULT_HEIGHT = 60;

	public MessageDialog(Context context, int resLayout, int styleID,
			String message) {
		this(context, DEFAULT_WIDTH, DEFAULT_HEIGHT, resLayout, styleID,
				message);
	}

	public MessageDialog(Context context, int width, int height, int resLayout,
			int styleID, String message) {
		super(context, styleID);

		// The layout must be set before findViewById below, because the message view is looked up
		// inside it.
		setContentView(resLayout);
		Window win = this.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();

		float density = getDensity(context);
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;

		win.setAttributes(params);

		TextView messageView = (TextView) findViewById(R.id.message);
		// Layouts without a message view are allowed; the text is then not shown.
		if (messageView != null)
			messageView.setText(message);
	}

	private float getDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.density;
	}
}
