/*
 * Base AsyncTask that can show a cancelable loading dialog while it runs and hands the result to
 * the subclass's onResult on the UI thread. Cancelling the dialog cancels the task, and
 * onPostExecute closes the dialog before calling onResult. Exceptions published as progress show
 * an error toast, cancel the task and dismiss the dialog. Subclasses report through the optional
 * OnAsyncCallBack stored here.
 */
package com.ralrimex.headlines.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.view.MessageDialog;

/**
 * The progress type is Exception, so publishProgress carries errors rather than progress.
 */
public abstract class XxtxBaseAsyncTask<Input, Result> extends AsyncTask<Input, Exception, Result> {
	private MessageDialog dialog = null;

	//false 不显示dialog
	private boolean showDialog = false;
	/**
	 * Used for the dialog, its strings and toasts, and held for the task's whole lifetime.
	 */
	protected Activity activity;
	private int loadingMessageId;

	public XxtxBaseAsyncTask(Activity activity, boolean showDialog) {
		this.activity = activity;
		this.loadingMessageId = R.string.people_loading;
		this.showDialog = showDialog;
	}
	
	protected OnAsyncCallBack callBack;
	
	public void setCallBack(OnAsyncCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		if (showDialog == true) {
			String message = activity.getString(loadingMessageId);
			dialog = new MessageDialog(activity,R.layout.progressdialog,R.style.DialogStyle,message);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				 @Override  
				 public void onCancel(DialogInterface dialog) {  
				 // cancel(true) may interrupt the background thread; a cancelled task gets
				 // onCancelled instead of onPostExecute, so onResult is skipped.
				 cancel(true);
				 }  
			}); 
			dialog.show();
		}
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Result result) {
		// The dialog is non-null only when showDialog was true.
		if(dialog != null) {
			dialog.cancel();
		}
		onResult(result);
	}

	protected void showError(Exception... exceptions) {
		Toast.makeText(activity,R.string.people_LKM_ERROR,Toast.LENGTH_LONG).show();
		// After this cancel, onPostExecute and onResult do not run once the background work
		// returns.
		cancel(true);
		if (dialog != null) {
			dialog.dismiss();
		}
		// Calls AsyncTask's own progress handler directly, not the override, so showError does not
		// call itself again.
		super.onProgressUpdate(exceptions);
	}
	@Override
	protected void onProgressUpdate(Exception... exceptions) {
		showError(exceptions);
		
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	
	/**
	 * Runs on the UI thread after the dialog is closed, and only when the task was not cancelled.
	 */
	public abstract void onResult(Result result);

	public interface OnAsyncCallBack {
		public void onSuccess(Object object);
		public void onError(Object object);
	}

}
