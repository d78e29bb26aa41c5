/*
 * Supplies a shared base for the app's activities. It stores the attached top and bottom bars,
 * rebuilds their menus through overridable hooks, and routes menu clicks to onTopMenuItemClick and
 * onBottomMenuItemClick. It shows error, message, confirm, progress and spinner dialogs by posting
 * to messageHandler, and records each dialog shown through showDialog so onDestroy can dismiss it.
 * Progress work runs on a background thread and updates its dialog through a handler. Launch
 * intents are tagged with a package_name extra, and finish drops the task id recorded in onCreate
 * only for activities reached without that tag.
 */
package com.ralrimex.headlines.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;
import com.ralrimex.android.common.app.CommonActivity;
import com.ralrimex.android.common.view.BottomBar;
import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.android.common.view.animation.LadderAnimationWrapper;
import com.ralrimex.android.view.dialog.AlertDialog;
import com.ralrimex.android.view.dialog.ProgressDialog;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.util.Logger;
import com.ralrimex.headlines.util.ViewStyleUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactBaseActivity extends CommonActivity {
	private BroadcastReceiver firstReceiver;
	private BroadcastReceiver secondReceiver;
	private TopBar topBar;
	private BottomBar bottomBar;
	protected LadderAnimationWrapper ladderAnimation;
	protected TopMenuListener topMenuListener;
	protected BottomMenuListener bottomMenuListener;
	private LayoutInflater layoutInflater;
	protected View contentView;
	/**
	 * This is the application context, not the activity; the dialogs below are built with
	 * ContactBaseActivity.this because a dialog needs an activity window.
	 */
	protected Context context = ContactsApplication.getAppContext();
	public ProgressDialog progressDialog;
	/**
	 * Created when the activity is constructed, so it posts to that thread's looper.
	 */
	private Handler handler = new Handler();
	protected Handler getHandler() {
		return handler;
	}
	/**
	 * Work callback for runProgressTask and runSpinnerTask: callFunc runs on a background thread
	 * and returns true to continue. runProgressTask calls finalFunc after its dialog closes
	 * whatever callFunc returned; runSpinnerTask calls it only on true.
	 */
	public interface IProgressCall {

		boolean callFunc(int steps);

		void finalFunc();
	}

	public interface IProgressDispose {

		boolean callFunc(Handler handler);

		void finalFunc();
	}
	@Override
	public void finish() {
		// startActivity and startActivityForResult here set package_name to this app, so this
		// branch runs only for activities launched some other way. For those, the task id is
		// dropped from taskIdList only when this activity is the task root.
		String packageName = getIntent().getStringExtra("package_name");
		if (null == packageName
				|| (!packageName.equals("com.ralrimex.headlines"))) {
			int taskId = this.getTaskId();
			if (ContactsBaseApplication.taskIdList.contains(taskId)
					&& isTaskRoot()) {
				// Integer.valueOf selects remove(Object) and drops the id value; on a List, a bare
				// int would select remove(int) and remove by index.
				ContactsBaseApplication.taskIdList.remove(Integer.valueOf(taskId));
			}

		}
		super.finish();
	}
	/**
	 * Dispatches on msg.what: 1 shows an error dialog from title and errString, 2 a message
	 * dialog, 5 a confirm dialog with a DialogCallback in obj, 6 a progress task and 7 a spinner
	 * task with an IProgressCall in obj. A message missing its bundle, its callback or a required
	 * key is dropped silently. Because the handler is made at construction, posts from worker
	 * threads are handled on that construction thread.
	 */
	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				if (data != null) {
					String errString = data.getString("errString");
					String title = data.getString("title");
					if (title != null && errString != null) {
						showErrorDialog(title, errString);
					}

				}
				break;
			case 2:
				Bundle messageData = msg.getData();
				if (messageData != null) {
					String message = messageData.getString("message");
					if(message!=null){
						showMessageDialog(message);
					}
				}
				break;
			case 5:
				DialogCallback dialogCallBack = (DialogCallback) msg.obj;
				Bundle bundle = msg.getData();
				if (dialogCallBack != null && bundle != null) {
					// Missing keys fall back to the delete message and two-button mode 1.
					int message = bundle.getInt("messageId",
							R.string.people_popup_disinfo_remove);
					int mode = bundle.getInt("buttonMode", 1);
					buildConfirmDialog(message, mode, dialogCallBack);
				}
				break;
			case 6:
				IProgressCall runnableWithProgress = (IProgressCall) msg.obj;
				Bundle bundleR = msg.getData();
				if (runnableWithProgress != null && bundleR != null) {
					int max = bundleR.getInt("max", -1);
					int every = bundleR.getInt("every", -1);
					int title = bundleR.getInt("titleId", -1);
					// Any of the three keys missing, read as -1, skips the task without any
					// notice.
					if (max != -1 && every != -1 && title != -1) {
						runProgressTask(max, every, title, runnableWithProgress);
					}
				}
				break;
			case 7:
				IProgressCall runnableWithName = (IProgressCall) msg.obj;
				Bundle dataName = msg.getData();
				if (runnableWithName != null && dataName != null) {
					int title = dataName.getInt("titleId", -1);
					if (title != -1) {
						runSpinnerTask(title, runnableWithName);
					}
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		// Restores the content view to visible if something hid it, before the platform resume
		// runs.
		View view = getContentView();
		if (view != null && view.getVisibility() != View.VISIBLE) {
			ViewStyleUtils.setVisible(view);
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onTopBarAttached(TopBar topbar) {
		super.onTopBarAttached(topbar);
		// Style comes from getTopBarStyle so subclasses can override it.
		topbar.setTopBarStyle(getTopBarStyle());
		this.topBar = topbar;
	}

	@Override
	protected void onPrepareTopBar(TopBar topBar) {
		super.onPrepareTopBar(topBar);
		// This is the parameter, which shadows the topBar field, not the stored bar.
		if (topBar == null) {
			Logger.warn("the topbar is null in onTopBar");
			return;
		}

		final Menu menu = topBar.getMenu();
		if (menu != null) {
			// Clearing first lets onPrepareTopMenu rebuild the items from scratch on each prepare,
			// so repeated prepares do not duplicate items.
			menu.clear();

			onPrepareTopMenu(menu);
			int menuItemSize = menu.size();
			Logger.debug("the menuItemSize is " + menuItemSize
					+ " after call onPrepareMenu");
			if (menuItemSize > 0) {
				// One listener is shared by every item and kept across rebuilds; it forwards each
				// click to onTopMenuItemClick with a null extraItem.
				if (topMenuListener == null) {
					topMenuListener = new TopMenuListener();
				}
				for (int i = 0; i < menuItemSize; i++) {
					MenuItem item = menu.getItem(i);
					if (item != null) {
						item.setOnMenuItemClickListener(topMenuListener);
					}
				}
			}

		} else {
			Logger.warn("the menu is null in onPrepareBottomBar");

		}
	}

	public int getTopBarHeight() {
		// Returns 0 until onTopBarAttached has stored a bar, and also while the bar has not been
		// laid out yet.
		return topBar != null ? topBar.getHeight() : 0;
	}

	public void hideBottomBar() {
		if (bottomBar != null) {
			bottomBar.hide();
		}
	}

	/**
	 * @return the topBar
	 */
	public TopBar getTopBar() {
		return topBar;
	}

	/**
	 * @return the bottomBar
	 */
	public BottomBar getBottomBar() {
		return bottomBar;
	}

	protected TopBar.TopBarStyle getTopBarStyle() {
		return TopBar.TopBarStyle.TOP_BAR_NOTMAL_STYLE;
	}

	public void setTopBarTitleRes(int resId) {
		if (topBar != null) {
			topBar.setTopBarTitle(resId);
		}
	}

	public void setTopBarTitle(CharSequence topBarTitle) {
		if (topBar != null) {
			topBar.setTopBarTitle(topBarTitle);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private View getContentView() {

		// Caches the decor view's first child on the first successful call; if the decor view has
		// no children it stays null and the next call tries again.
		if (contentView == null) {
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			if (decorView != null && decorView.getChildCount() > 0) {
				contentView = decorView.getChildAt(0);
			}
		}
		return contentView;
	}

	/**
	 * The layout inflater used to inflate view instances.
	 */
	@Override
	public final LayoutInflater getLayoutInflater() {
		// Fetched lazily from the system service and cached; final so subclasses cannot substitute
		// another inflater.
		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		return layoutInflater;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ladderAnimation = new LadderAnimationWrapper(this);
		// Every created activity records its task id here; finish removes it only under the
		// conditions it checks.
		ContactsBaseApplication.taskIdList.add(getTaskId());
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters only the receivers that were set; dismissing progressDialog is wrapped so a
		// failure is only logged and destruction continues.
		if (firstReceiver != null) {
			unregisterReceiver(firstReceiver);
		}
		if (secondReceiver != null) {
			unregisterReceiver(secondReceiver);
		}
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				Logger.error("close mProgress error:" + e.getMessage());
			}
		}

		// Dismisses every dialog recorded by showDialog so none outlives the activity's window,
		// then empties the list.
		if (dialogs != null) {
			for (Dialog d : dialogs) {
				if (d != null) {
					d.dismiss();
				}
			}
			dialogs.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onBottomBarAttached(BottomBar bottomBar) {
		super.onBottomBarAttached(bottomBar);
		this.bottomBar = bottomBar;

	}

	/**
	 * Same rebuild as the top menu, using onPrepareBottomMenu and onBottomMenuItemClick.
	 */
	@Override
	protected void onPrepareBottomBar(BottomBar bottomBar) {
		super.onPrepareBottomBar(bottomBar);
		if (bottomBar == null) {
			Logger.warn("the bottombar is null in onPrepareBottomBar");
			return;
		}
		final Menu menu = bottomBar.getMenu();
		if (menu != null) {
			menu.clear();
			onPrepareBottomMenu(menu);
			int menuItemSize = menu.size();
			Logger.debug("the menuItemSize is " + menuItemSize
					+ " after call onPrepareMenu");
			if (menuItemSize > 0) {
				if (bottomMenuListener == null) {
					bottomMenuListener = new BottomMenuListener();
				}
				for (int i = 0; i < menuItemSize; i++) {
					MenuItem item = menu.getItem(i);
					if (item != null) {
						item.setOnMenuItemClickListener(bottomMenuListener);
					}
				}
			}
		} else {
			Logger.warn("the menu is null in onPrepareBottomBar");

		}
	}

	@Override
	public void startActivity(Intent intent) {

		// Tags every launch made through this method so the started activity's finish sees it came
		// from within the app; the caller's intent object itself is modified.
		intent.putExtra("package_name", "com.ralrimex.headlines");
		super.startActivity(intent);
	}


	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.putExtra("package_name", "com.ralrimex.headlines");
		super.startActivityForResult(intent, requestCode);
	}


	/**
	 * The default implementation does nothing.
	 * 
	 * @param menu
	 *            the menu used for the topbar.
	 * @see #onTopMenuItemClick
	 */
	public void onPrepareTopMenu(Menu menu) {
		// Implementation is empty
	}

	/**
	 * The default implementation does nothing.
	 * 
	 * @param menu
	 *            the menu used for the bottombar.
	 * @see #onBottomMenuItemClick
	 */
	protected void onPrepareBottomMenu(Menu menu) {
		// Implementation is empty
	}

	/**
	 * The default implementation does nothing and returns false.
	 * 
	 * @param item
	 *            the top menu item that was selected.
	 * 
	 * @param extraItem
	 *            unused by the default implementation.
	 * @return return false to allow normal menu processing to proceed, true to
	 *         consume it here.
	 */
	public boolean onTopMenuItemClick(MenuItem item, MenuItem extraItem) {
		// Implementation is empty

		return false;
	}

	public boolean onBottomMenuItemClick(MenuItem item, MenuItem extraItem) {
		return false;
	}

	private class TopMenuListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			return onTopMenuItemClick(item, null);
		}
	}

	private class BottomMenuListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			return onBottomMenuItemClick(item, null);
		}
	}

	public final void hideKeyboard(final View view) {
		if (null != view) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void showErrorDialog(String erroStr, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ContactBaseActivity.this);
		AlertDialog prompt = builder
				.setMessage(erroStr)
				.setTitle(title)
				.setPositiveButton(R.string.people_popup_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
							}
						}).create();
		showDialog(prompt);
	}
	
	private void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ContactBaseActivity.this);
		AlertDialog prompt = builder
				.setMessage(R.string.people_dialog_title_prompt)
				.setTitle(message)
				.setPositiveButton(R.string.people_popup_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
							}
						}).create();
		showDialog(prompt);
	}

	public class DialogCallback {
		public void onConfirm() {
		}

		public void onCancel() {

		}

		public void onNeutral() {

		}
	};

	/**
	 * Always uses two-button mode 1; showConfirmDialogWithMode passes any mode, and any value
	 * other than 1 gives the three-button dialog.
	 */
	protected final void showConfirmDialog(int resId, DialogCallback callback) {
		this.sendConfirmMessage(resId, 1, callback);
	}

	protected final void showConfirmDialogWithMode(int resId, int buttonMode,
	          DialogCallback callback) {
		this.sendConfirmMessage(resId, buttonMode, callback);
	}

	private void buildConfirmDialog(int resId, int buttonMode,
	          DialogCallback callback) {

		// Picks a heading id for known message ids, e.g. people_dialog_export_message maps to
		// people_dialog_export_title; any other id keeps people_dialog_title_prompt.
		int title = R.string.people_dialog_title_prompt;
		switch (resId) {
		case R.string.people_popup_disinfo_remove:
			title = R.string.people_dialog_delete_title;
			break;
		case R.string.people_dialog_export_message:
			title = R.string.people_dialog_export_title;
			break;
		case R.string.people_dialog_setting_initial_message:
			title = R.string.people_dialog_setting_initial_title;
			break;
		case R.string.people_dialog_save_message:
			title = R.string.people_dialog_save_title;
			break;
		case R.string.people_dialog_address_message:
			title = R.string.people_dialog_address_title;
			break;
		case R.string.people_dialog_replace_message:
			title = R.string.people_dialog_replace_title;
			break;
		case R.string.people_dialog_save_group_message:
			title = R.string.people_dialog_save_group_title;
			break;
		case R.string.people_dialog_delete_group_message:
			title = R.string.people_dialog_delete_group_title;
			break;
		case R.string.people_dialog_save_contacts_message:
			title = R.string.people_dialog_save_contacts_title;
			break;

		default:
			break;
		}
		// Mode 1: OK calls onConfirm, cancel calls onCancel.
		if (buttonMode == 1) {

			AlertDialog.Builder builder = new AlertDialog.Builder(ContactBaseActivity.this);
			AlertDialog prompt = builder
					.setMessage(title)
					.setTitle(resId)
					.setPositiveButton(R.string.people_popup_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									callback.onConfirm();
								}
							})
					.setNegativeButton(R.string.people_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
								          int whichButton) {
									callback.onCancel();

								}
							}).create();
			prompt.setIcon(0);
			showDialog(prompt);

		} else {

			// Any other mode: yes calls onConfirm, the negative cancel button calls onNeutral and
			// cancels the dialog, and the neutral no button calls onCancel.
			AlertDialog.Builder builder = new AlertDialog.Builder(ContactBaseActivity.this);
			AlertDialog prompt = builder
					.setMessage(title)
					.setTitle(resId)
					.setPositiveButton(R.string.people_popup_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									callback.onConfirm();
								}
							})
					.setNegativeButton(R.string.people_popup_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
								          int whichButton) {
									callback.onNeutral();
									dialog.cancel();

								}
							})
					.setNeutralButton(R.string.people_popup_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
								          int whichButton) {
									callback.onCancel();

								}
							}).create();
			prompt.setIcon(0);
			showDialog(prompt);
		}

	}

	private void sendConfirmMessage(int resId, int buttonMode,
	          DialogCallback callback) {
		// Going through messageHandler means the dialog is built on the handler's thread even when
		// this is called from a worker.
		Message message = new Message();
		message.what = 5;
		message.obj = callback;
		Bundle data = new Bundle();
		data.putInt("messageId", resId);
		data.putInt("buttonMode", buttonMode);
		message.setData(data);
		messageHandler.sendMessage(message);
	}

	private void runProgressTask(final int max, final int every,
	          final int titleId, final IProgressCall callback) {

		final ProgressDialog dialog = new ProgressDialog(
				ContactBaseActivity.this);
		dialog.setProgressStyle(1);
		dialog.setTitle(titleId);
		dialog.setMax(max);
		dialog.setIndeterminate(false);
		dialog.setOnKeyListener(backKeyListener);
		// setCancelable(false) keeps back and outside taps from closing it, so the dialog normally
		// stays until the task finishes or onDestroy dismisses it.
		dialog.setCancelable(false);
		// Work starts only if the dialog was actually shown; otherwise callback is never invoked,
		// not even finalFunc.
		if (showDialog(dialog)) {
			// Created on the calling thread, which is messageHandler's thread when reached through
			// message 6, so the worker's progress and close messages are applied there.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						dialog.setProgress(msg.arg1);
						break;

					case 1:
						cancelDialog(dialog);
						callback.finalFunc();
						break;

					default:
						break;
					}
				}
			};

			new Thread(new Runnable() {

				@Override
				public void run() {
					int progress = 0;
					try {
						// With max 10 and every 3 the bar shows 0, 3, 6, 9; then callFunc(9)
						// succeeds, 9 + 3 > 10, so 10 is sent and the loop stops. A false return
						// from callFunc ends the loop early at its current value.
						while (progress < max) {

							Message message = new Message();
							message.what = 0;
							message.arg1 = progress;
							handler.sendMessage(message);
							if (callback.callFunc(progress)) {
								if (progress + every > max) {
									Message msg = new Message();
									msg.what = 0;
									msg.arg1 = max;
									handler.sendMessage(msg);

									break;
								} else {
									progress += every;
								}

							} else {
								break;
							}

						}

					} finally {
						// Sent from the finally block, so the dialog is cancelled and finalFunc
						// runs even when callFunc returns false or throws.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	private void runSpinnerTask(int titleId, final IProgressCall callback) {
		final ProgressDialog dialog = new ProgressDialog(
				ContactBaseActivity.this, 3);
		dialog.setMessage(this.getString(titleId));
		dialog.setCancelable(false);
		dialog.setOnKeyListener(backKeyListener);
		// callFunc(0) runs once on a worker thread; true closes the dialog and runs finalFunc,
		// false only closes it.
		if (this.showDialog(dialog)) {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						cancelDialog(dialog);
						callback.finalFunc();
						break;
					case 1:
						cancelDialog(dialog);
						break;
					default:
						break;
					}
				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {
					int progress = 0;
					if (callback.callFunc(progress)) {
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);

					} else {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}

				}
			}).start();
		}
	}

	/**
	 * Consumes only KEYCODE_CALL; other keys, back included, reach the dialog, whose
	 * setCancelable(false) already keeps back from closing it.
	 */
	private static DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_CALL) {
				return true; // Pretend we processed it
			}
			return false; // Any other keys are still processed as normal
		}
	};
	protected List<Dialog> dialogs;

	/**
	 * Returns false for a null dialog, a finishing activity or a show() that throws. On success
	 * the dialog joins dialogs so onDestroy can dismiss it.
	 */
	protected boolean showDialog(Dialog dialog) {
		boolean success = false;
		if (dialog == null || isFinishing()) {
			return success;
		}
		try {
			dialog.show();
			if (dialogs == null) {
				dialogs = new ArrayList<Dialog>();
			}
			dialogs.add(dialog);
			success = true;
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
		}
		return success;
	}

	protected void cancelDialog(Dialog dialog) {
		// Skipped while finishing; in that case onDestroy dismisses whatever showDialog recorded.
		if (dialog == null || isFinishing()) {
			return;
		}
		try {
			dialog.cancel();

		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	/**
	 * 
	 * @Title: showProgress 
	 * @Description:  显示进度框  
	 * @param title
	 * @param message
	 */
    public void showProgress(String title, String message) {
		// Replaces the stored dialog so dismissProgress, onStop and onDestroy can close it.
		progressDialog  = ProgressDialog.showProgressDialog(ContactBaseActivity.this, title, message);
	}
    /**
     * 
     * @Title: dismissProgress 
     * @Description: 隐藏进度框   
     * @return void
     */
    public void dismissProgress() {
		if(progressDialog != null) {
			// Nulling after cancel makes later calls, and the checks in onStop and onDestroy, do
			// nothing.
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Closing here means a progress dialog does not outlast the activity leaving the screen,
		// and it is not reopened on restart.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
