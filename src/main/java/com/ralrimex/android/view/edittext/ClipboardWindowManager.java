/*
 * Builds a clipboard popup window. The constructor reads size resources, then asks the clipboard
 * service for a window token by reflection. It inflates the popup layout into a ClipboardDialog,
 * sets up a two-column grid and wires a hide button. That button plays a click sound while
 * soundEnabled is true and then calls dismissPopup. The dialog fills the parent's width at the
 * height given by the clipboard_height resource. The popup, its view and the audio manager are
 * package-visible fields.
 */
package com.ralrimex.android.view.edittext;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * ClipboardWindowManager shows the clipboard popup window and handles its hide button.
 *
 */
class ClipboardWindowManager {

	private String TAG = "ClipboardWindowManager";
	
	public boolean showing = false;
	
	private boolean enabled = true;
	private boolean soundEnabled = true;
	
	private List<CharSequence> clipboardItems = new ArrayList<CharSequence>();
	
	private Context context;
	private LayoutInflater inflater;
	private ClipboardManager clipboardManager;
	private IBinder windowToken;
	AudioManager audioManager;
	
	private int clipboardHeight;
	private int itemBmpWidth;
	private int itemBmpHeight;
	
	ClipboardDialog popupWindow;
	View popupView;
	private GridView gridView = null;
	private ImageButton hideButton;
	
	/**
	* Creates the clipboard dialog and its hide button.
	*/
	public ClipboardWindowManager(Context cxt) {
		this.context = cxt;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.clipboardManager = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
		this.audioManager = new AudioManager(cxt);
		this.clipboardHeight = this.context.getResources().getDimensionPixelSize(R.dimen.clipboard_height);
		this.itemBmpWidth = this.context.getResources().getDimensionPixelSize(R.dimen.clip_board_item_bmp_width);
		this.itemBmpHeight = this.context.getResources().getDimensionPixelSize(R.dimen.clip_board_item_bmp_height);
		
		// The token has to be fetched before the dialog is built, because whether it is null is
		// passed to the ClipboardDialog constructor.
		this.windowToken = getClipboardWindowToken();
		this.popupView = this.inflater.inflate(R.layout.clipboard_popupwindow, null);
		
		popupWindow = new ClipboardDialog(context, R.style.ClipboardWindowStyle, windowToken != null); 
		popupWindow.setContentView(popupView); 
		
		gridView = (GridView)this.popupView.findViewById(R.id.myGridView1);
		gridView.setNumColumns(2);
		
		// hide button
		this.hideButton = (ImageButton)this.popupView.findViewById(R.id.hideButton);
		this.hideButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.selector_yl_edit_btn));
		// Turns off the view's own click sound, so the only sound is the explicit playSoundEffect
		// call below, and it plays only while soundEnabled is true.
		this.hideButton.setSoundEffectsEnabled(false);
		this.hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (soundEnabled) {
					audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 100.0f);
				}
				dismissPopup();
			}
		});
		
		// Width fills the parent; height is the clipboard_height dimension in pixels.
		popupWindow.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, clipboardHeight);
	}
	
	/**
	 * Get clipboard window token from android system by reflection
	 */
	private IBinder getClipboardWindowToken() {
		// Stays null if the method is missing, can't be invoked or throws; the failure is logged
		// only at debug level.
		IBinder ret = null;
		try {
			Class<? extends ClipboardManager> cMgrClz = this.clipboardManager.getClass();
			Method getWToken = cMgrClz.getDeclaredMethod("getWindowToken");
			// Needed so the method can be invoked even when it isn't public.
			getWToken.setAccessible(true);
			ret = (IBinder) getWToken.invoke(this.clipboardManager);
		} catch(Exception e) {
			LogUtils.debug(TAG, "ClipboardManager doen't have inputMethod windowToken");
		}
		return ret;
	}
	
	
	/**
	 * Arrow button touch listener
	 */
	private View.OnTouchListener arrowTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN plays the sound and swaps the button to its pressed arrow
			// background; other actions change nothing.
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (soundEnabled) {
					audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 100.0f);
				}
				hideButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yl_clipboard_arrow_down_pressed));
			break;
			}
			// Returns true for every action, so this listener consumes the whole touch sequence.
			return true;
		}
	};
		
	/**
	 * Dismiss clipboard window popup
	 */
	public void dismissPopup() {
		this.popupWindow.dismiss();
	}
}
