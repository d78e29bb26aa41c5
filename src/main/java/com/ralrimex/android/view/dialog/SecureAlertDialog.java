/*
 * Forwards title, cancel-button visibility and key events to an AlertController as AlertDialog
 * does, but as a separate Dialog subclass. Its onCreate marks the window secure before installing
 * the controller content. dismiss is skipped while the hosting Activity is finishing, and turning
 * cancelability off hides the cancel button. The nested Builder only prepares AlertParams around a
 * themed context.
 */
package com.ralrimex.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * @Description: Alert dialog whose window is marked secure.
 */
public class SecureAlertDialog extends Dialog
         implements DialogInterface
 {
  protected AlertController controller;
  private Context context;
  
  // Always resolves the device default light alert theme; the arguments are ignored.
  static int resolveTheme(Context context, int id){
      return getStyleId("Theme_DeviceDefault_Light_Dialog_Alert");
 }
  /**
   * Same reflective lookup as in AlertDialog: the internal style field is read and parsed, and any
   * failure is printed and gives 0.
   */
  private static int getStyleId(String styleName) {
		int id = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$style");
			String fieldId = c.getField(styleName).get(c).toString();
			id = Integer.parseInt(fieldId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
 }
  
  @Override
  public void setTitle(CharSequence title) {
	  super.setTitle(title);
	  this.controller.setTitle(title);
  }
  
  public void setCancelVisible(boolean b) {
	  this.controller.setCancelVisible(b);
  }
  
  @Override
  public void dismiss() {
	     if ((this.context instanceof Activity) && ((Activity)this.context).isFinishing())
	         return;
	     super.dismiss();
  }
 
  protected SecureAlertDialog() {
	  super(null);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  //FLAG_SECURE
	  this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	  // The flag is added before the content is installed; FLAG_SECURE keeps the window's content
	  // out of screenshots and off non-secure displays.
	  controller.installContent();
  }
  
  @Override
  protected void onStart() {
	  super.onStart();
	  this.controller.stopped = false;
  }
  
  @Override
  public void setCancelable(boolean cancelable) {
      super.setCancelable(cancelable);
      // Turning cancelability off hides the cancel button; true does not show it again.
      if (!cancelable) {
    	  setCancelVisible(false);
      }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Keys the controller consumes never reach Dialog's default handling.
	  if (this.controller.onKeyDown(keyCode, event))
         return true;
	  return super.onKeyDown(keyCode, event);
  }
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
	  if (this.controller.onKeyUp(keyCode, event))
         return true;
	  return super.onKeyUp(keyCode, event);
  }
  
  public static class Builder
  {
    protected final AlertController.AlertParams params;
    protected int theme;
    
    public Builder(Context context)
    {
      this(context, SecureAlertDialog.resolveTheme(context, 0));
    }
    
    public Builder(Context context, int themeResId)
    {
       // Every theme id resolves to the same fixed style. themeResId is only kept in theme.
       params = new AlertController.AlertParams(new ContextThemeWrapper(context, SecureAlertDialog.resolveTheme(context, themeResId)));
       theme = themeResId;
    }
  }
}
