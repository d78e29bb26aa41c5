/*
 * Top-of-screen hint dialog that shows either one confirm button or a cancel/yes pair, and every
 * button dismisses it. The constructor runs init, which inflates the layout and wires the views in
 * bindViews. As a result, showHintLayout is read once at construction, while still false, so the
 * confirm-button variant is the one shown. Yes and cancel report to SendSmsHintListener when one
 * is set, and confirm has no callback.
 */
package com.ralrimex.headlines.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.util.ViewStyleUtils;

import java.lang.reflect.Field;

/**
 * 顶部提示对话框
 */
public class AppHintDialog extends Dialog {
    private Context context;
    // 主界面
    private LinearLayout rootLayout;
    // 提示框
    private TextView hintView;
    // 状态栏高度
    private int statusBarHeight;
    private Handler handler = new Handler();

    private TextView confirmButton;        //单个确认按钮
    // 提示
    private LinearLayout hintLayout;
    // 取消
    private TextView cancelButton;
    // yes
    private TextView yesButton;
    private boolean showHintLayout = false;  //显示提示布局,默认为false,显示confirmButton布局
    private SendSmsHintListener listener;

    /**
     * Both callbacks run after the dialog has already been dismissed.
     */
    public interface SendSmsHintListener{
        void sendSmsOk();
        void sendSmsCancel();
    }

    public AppHintDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflated with no parent, so layout params declared on the XML root are not applied.
        rootLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xxtx_app_hint_top, null);
        setContentView(rootLayout);
        // Only outside taps are ignored; the Back key can still cancel the dialog.
        setCanceledOnTouchOutside(false); // 点击外部，不消失
        bindViews();
    }

    private void bindViews() {
        hintView = (TextView) rootLayout.findViewById(R.id.app_hint);

        // Runs before the dialog is shown. The decor view is not yet attached, so its visible
        // frame top reads 0 and getStatusBarHeight falls back to reflection.
        statusBarHeight = getStatusBarHeight(context);
        confirmButton = (TextView) rootLayout.findViewById(R.id.bt);
        ViewStyleUtils.applyAccentTextColor(confirmButton);

        hintLayout = (LinearLayout) rootLayout.findViewById(R.id.hintdialog_layout);
        // Checked only here, during construction; changing the field afterward does not switch the
        // visible buttons.
        if(showHintLayout){  //显示提示布局
            hintLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }else{
            hintLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        cancelButton = (TextView) rootLayout.findViewById(R.id.bt_cancel);
        ViewStyleUtils.applyAccentTextColor(cancelButton);
        yesButton = (TextView) rootLayout.findViewById(R.id.bt_yes);
        ViewStyleUtils.applyAccentTextColor(yesButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it closes even if the
                // callback throws.
                AppHintDialog.this.dismiss();
                if(listener!=null){
                    listener.sendSmsCancel();
                }
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHintDialog.this.dismiss();
                if(listener!=null){
                    listener.sendSmsOk();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppHintDialog.this.dismiss();

            }
        });
    }

    /**
     * Takes the top of the window's visible display frame. When that is 0, it resolves the
     * platform status_bar_height dimension through reflection. Any reflection or parse failure is
     * printed and leaves the result at 0.
     */
    public int getStatusBarHeight(Context context) {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                // The instance only satisfies field.get; for a static field the object argument is
                // ignored.
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The field holds a resource id as a boxed Integer; toString and parseInt turn it
                // back into the int that getDimensionPixelSize needs.
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

}
