/*
 * Shows dialogs for one Activity. Requests are posted to messageHandler, which runs on the main
 * looper and picks a case by msg.what, reading parameters from the message Bundle and a callback
 * from msg.obj. Progress dialogs run IProgressCall.callFunc on a new background thread and report
 * back through a handler created on the main thread, which dismisses the dialog and then calls
 * finalFunc (for the simple dialog only on success). showDialog and dismissDialog do nothing once
 * the activity is finishing and log exceptions instead of throwing them.
 */
package com.ralrimex.headlines.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;

import com.ralrimex.android.view.dialog.AlertDialog;
import com.ralrimex.android.view.dialog.AnimatedDialog;
import com.ralrimex.headlines.R;

/**
 * Description: dialog工具类
 */
public class DialogUtil {
    /**
     * Used to build dialogs, resolve strings and check isFinishing before showing or cancelling.
     */
    private Activity activity;
    
    public DialogUtil(Activity activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * Returning true consumes the call key, so it does not act while a progress dialog is up;
     * every other key passes through.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_CALL;
        }
    };
    
    /** 运行时异常错误信息弹框 */
    public final void showException(RuntimeException e) {
        // Posting through messageHandler lets this be called from any thread; an exception whose
        // message fails StringUtil.isNotEmpty produces no dialog.
        String message = e.getMessage();
        if (StringUtil.isNotEmpty(message)) {
            postErrorMessage(activity.getString(R.string.people_dialog_title_prompt), message);
        }
    }
    
    /** 异常错误信息弹框 */
    private void postErrorMessage(String title, String errString) {
        // what 1 and the keys "title" and "errString" must match the case-1 branch of
        // messageHandler, which skips the dialog if either string is missing.
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("errString", errString);
        msg.setData(data);
        messageHandler.sendMessage(msg);
    }
    
    /**
     * Reached only from messageHandler case 1, so it runs on the main thread.
     */
    private void showErrorDialog(String title, String errString) {
        Dialog dialog = new AlertDialog.Builder(activity).setMessage(title).setIcon(0)
                .setTitle(errString).setPositiveButton(R.string.people_popup_ok, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        
        showDialog(dialog);
    }
    
    /**
     * Reached only from messageHandler case 2, with the text taken from the "message" key.
     */
    private void showMessageDialog(String message) {
        Dialog dialog = new AlertDialog.Builder(activity).setIcon(0)
                .setMessage(R.string.people_dialog_title_prompt).setTitle(message)
                .setPositiveButton(R.string.people_popup_ok, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        
        showDialog(dialog);
    }
    
    /**
     * @param message
     *            代表Str的resource id
     */
    private void showConfirmDialog(int message, int buttonMode, final ButtonCallback callback) {
        // Defaults to the generic prompt title; the switch swaps in a matching title for known
        // message ids, for example people_dialog_save_message gets people_dialog_save_title, and
        // any other id keeps the prompt.
        int title = R.string.people_dialog_title_prompt;
        switch (message) {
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
        }
        
        // Mode 1 gives OK and Cancel, mode 100 gives Replace and Cancel, and any other value gives
        // a three-button yes, cancel and no dialog.
        if (buttonMode == 1) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(title).setTitle(message)
                    .setPositiveButton(R.string.people_popup_ok, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onConfirm();
                        }
                    }).setNegativeButton(R.string.people_cancel, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    }).create();
            dialog.setGravity(Gravity.NO_GRAVITY);
            showDialog(dialog);
        } else if (buttonMode == 100) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(title).setTitle(message)
                    .setPositiveButton(R.string.people_dialog_button_replace, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onConfirm();
                        }
                    }).setNegativeButton(R.string.people_cancel, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    }).create();
            dialog.setGravity(Gravity.NO_GRAVITY);
            showDialog(dialog);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(title).setTitle(message)
                    .setPositiveButton(R.string.people_popup_yes, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onConfirm();
                        }
                    }).setNegativeButton(R.string.people_popup_cancel, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // In the three-button layout the cancel-labelled button reports
                            // onNeutral and cancels the dialog, while the "no" button reports
                            // onCancel.
                            callback.onNeutral();
                            dialog.cancel();
                        }
                    }).setNeutralButton(R.string.people_popup_no, new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    }).create();
            dialog.setGravity(Gravity.NO_GRAVITY);
            showDialog(dialog);
        }
    }
    
    /**
     * 带有标题栏的模态进度对话框
     * 
     * @param max
     *            进度最大值
     * @param every
     *            每次处理进度视图向前移动的间隔，以完成量得到进度的表现
     * @param title
     *            对话框标题
     * @param progressCall
     *            进度值方法，处理完成后在主线程中调用finalFunc
     */
    private void showProgressDialog(int max, int every, int title, final IProgressCall progressCall) {
        final AnimatedDialog dialog = new AnimatedDialog(activity);
        dialog.setProgressStyle(1);
        dialog.setTitle(title);
        dialog.setGravity(Gravity.NO_GRAVITY);
        dialog.setMax(max);
        dialog.setOnKeyListener(keyListener);
        // Not cancelable and with the call key consumed, so the dialog closes only through the
        // worker's final message.
        dialog.setCancelable(false);
        
        // Work starts only if the dialog was shown; otherwise neither callFunc nor finalFunc runs.
        if (showDialog(dialog)) {
            // Created without a looper, so it binds to the current thread, which is the main
            // thread because this method is reached through messageHandler.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:// 更新进度
                            int r = msg.arg1;
                            dialog.setProgress(r);
                            break;
                        case 1:// 关闭进度条
                            dismissDialog(dialog);
                            progressCall.finalFunc();
                            break;
                    }
                };
            };
            
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Each pass posts r and then calls callFunc(r), and false stops early. For
                        // example, max 10 and every 4 post 0, 4 and 8; r then becomes 12, which is
                        // over 10, so 10 is posted and the loop breaks. With max 8 and every 4 the
                        // loop ends after 4, because 8 < 8 fails and 8 is never posted.
                        for (int r = 0; r < max;) {
                            
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.arg1 = r;
                            handler.sendMessage(msg);
                            
                            if (!progressCall.callFunc(r)) {
                                break;
                            }
                            
                            r += every;
                            
                            if (r > max) {
                                
                                Message msg2 = Message.obtain();
                                msg2.what = 0;
                                msg2.arg1 = max;
                                handler.sendMessage(msg2);
                                
                                break;
                            }
                        }
                    } finally {
                        
                        // Sent from finally, so the dialog is dismissed and finalFunc runs even
                        // when callFunc throws or stops early.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }
    
    /**
     * Calls callFunc(0) once on a background thread; true dismisses the dialog and then calls
     * finalFunc on the main thread, and false only dismisses it.
     */
    private void showSimpleProgressDialog(int titleRes, final IProgressCall call) {
        
        final AnimatedDialog dialog = new AnimatedDialog(activity);
        dialog.setMessage(activity.getString(titleRes));
        dialog.setGravity(Gravity.NO_GRAVITY);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        
        if (showDialog(dialog)) {
            
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:// 处理成功，消除进度对话框并调用结束方法
                            dismissDialog(dialog);
                            call.finalFunc();
                            break;
                        case 1:// 处理失败，直接消除进度对话框
                            dismissDialog(dialog);
                            break;
                    }
                };
            };
            
            new Thread(new Runnable() {
                public void run() {
                    Message msg = Message.obtain();
                    if (call.callFunc(0)) {
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }
    
    /**
     * Returns false for a null dialog, a finishing activity or a show that throws (the exception
     * is logged); callers use this to decide whether to start their background work.
     */
    public boolean showDialog(Dialog dialog) {
        if (dialog == null || activity.isFinishing()) {
            return false;
        }
        
        try {
            dialog.show();
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }
    
    /**
     * Uses cancel, so any cancel listener fires before the dialog is dismissed; nothing happens
     * once the activity is finishing.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    
    /**
     * Empty default callbacks, so callers override only the buttons they care about.
     */
    public static class ButtonCallback {
        public void onConfirm() {
        }
        
        public void onCancel() {
        }
        
        public void onNeutral() {
        }
    }
    
    /**
     * Public and bound to the main looper so any thread can post requests here. Case 5 falls back
     * to messageId people_popup_disinfo_remove and buttonMode 1, case 6 needs max, every and
     * titleId, and case 7 needs titleId, where -1 marks a missing value.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 产生错误
                    Bundle data = msg.getData();
                    if (data != null) {
                        String title = data.getString("title");
                        String errString = data.getString("errString");
                        if (title != null && errString != null) {
                            showErrorDialog(title, errString);
                        }
                    }
                    break;
                case 2:
                    Bundle data2 = msg.getData();
                    if (data2 != null) {
                        String message = data2.getString("message");
                        if (message != null) {
                            showMessageDialog(message);
                        }
                    }
                    break;
                case 5:
                    ButtonCallback callback = (ButtonCallback) msg.obj;
                    Bundle data5 = msg.getData();
                    if (callback != null && data5 != null) {
                        int message = data5.getInt("messageId",
                                R.string.people_popup_disinfo_remove);
                        int mode = data5.getInt("buttonMode", 1);
                        showConfirmDialog(message, mode, callback);
                    }
                    break;
                case 6:
                    IProgressCall progressCall = (IProgressCall) msg.obj;
                    Bundle data6 = msg.getData();
                    if (progressCall != null && data6 != null) {
                        int max = data6.getInt("max", -1);
                        int every = data6.getInt("every", -1);
                        int title = data6.getInt("titleId", -1);
                        if (max != -1 && every != -1 && title != -1) {
                            showProgressDialog(max, every, title, progressCall);
                        }
                    }
                    break;
                case 7:
                    IProgressCall progressCall2 = (IProgressCall) msg.obj;
                    Bundle data7 = msg.getData();
                    if (progressCall2 != null && data7 != null) {
                        int title = data7.getInt("titleId", -1);
                        if (title != -1) {
                            showSimpleProgressDialog(title, progressCall2);
                        }
                    }
                    break;
            }
            // Clears obj so the handled message no longer references the callback.
            if (msg != null) {
                msg.obj = null;
            }
        }
    };
    
    /**
     * callFunc runs on the background thread with the current progress value (always 0 for the
     * simple dialog), and returning false stops the work; finalFunc runs on the main thread after
     * dismissal.
     */
    public interface IProgressCall {
        
        public boolean callFunc(int r);
        
        public void finalFunc();
    }
    
    public interface IProgressDispose {
        
        public boolean callFunc(Handler handler);
        
        public void finalFunc();
    }
}
