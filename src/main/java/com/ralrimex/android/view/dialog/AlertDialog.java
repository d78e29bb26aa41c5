/*
 * Provides an alert dialog that forwards its title, message, views, buttons, icon, body gravity
 * and key events to an AlertController created together with the dialog's window. The nested
 * Builder collects settings in AlertController.AlertParams. Its create() builds the dialog, copies
 * the params into the dialog's controller, and then applies cancelability and the listeners. The
 * controller's content is installed in onCreate, after Dialog.onCreate. dismiss() does nothing
 * while the hosting Activity is finishing.
 */
package com.ralrimex.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * @Description: Custom alert dialog.
 *
 */
public class AlertDialog extends Dialog implements DialogInterface {
	//Context of Hosted Activity 
	private Context context;
	/**
	 * Receives the content setters and key events of this dialog. It is created in the constructor
	 * and filled by Builder.create through AlertParams.apply.
	 */
	protected AlertController controller;
	
	protected AlertDialog(Context context) {
        this(context, resolveTheme(context, 0), true);
        this.context = context;
    }

	protected AlertDialog(Context context, int theme) {
        this(context, theme, true);
        this.context = context;
    }
	 /**
	  * The window exists once the Dialog constructor returns, so the controller can be bound to it
	  * here. It uses getContext(), the themed context Dialog built, rather than the raw context.
	  */
	 private AlertDialog(Context context, int theme, boolean createContextThemeWrapper) {
	     super(context, resolveTheme(context, theme));
	        this.context = context;
	        
	        Window window = getWindow();
	        window.alwaysReadCloseOnTouchAttr();
	        controller = new AlertController(getContext(), this, window);
	    }
	 
	 // Always resolves the device default light alert theme; the arguments are ignored.
	 static int resolveTheme(Context context, int id) {
	        return getStyleId("Theme_DeviceDefault_Light_Dialog_Alert");
	  }
	 
	 /**
	  * Reads the style as a static int field of the platform's internal style class by reflection
	  * and parses its string form. Any failure, such as a missing class or field or refused
	  * access, is printed and yields 0, which Dialog takes as its default dialog theme.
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
	 
	 public Button getButton(int which) {
		  return this.controller.getButton(which);
	 }
	 public ListView getListView() {
		  return this.controller.getListView();
	 }
	 
	 /**
	  * Updates both the window title kept by Dialog and the controller's title view.
	  */
	 @Override
	 public void setTitle(CharSequence title) {
		  super.setTitle(title);
		  this.controller.setTitle(title);
	 }
	 
	 public void setCancelVisible(boolean visible) {
		 this.controller.setCancelVisible(visible);
	 }
	 
	 public void setView(View view) {
		  this.controller.setView(view);
	 }
	 public void setMessage(CharSequence message) {
		  this.controller.setMessage(message);
	 }
	 
	 @Override
	 public void dismiss() {
		 // For dialogs made by Builder.create the stored context is its ContextThemeWrapper, not
		 // an Activity, so they always go on to super.dismiss().
		 if ((this.context instanceof Activity)
				 && ((Activity)this.context).isFinishing()) {
	         return;
		 }
		 super.dismiss();
	 }
	 
	 public void setCustomTitle(View customTitleView) {
		  this.controller.setCustomTitle(customTitleView);
	 }
	 
	 public void setButton(int whichButton, CharSequence text,
		      OnClickListener listener)  {
		  this.controller.setButton(whichButton, text, listener, null);
	 }
	 
	 public void setIcon(int iconId) {
		 this.controller.setIcon(iconId);
	 }
	 
	 /** Gravity of the body text; 0 puts it at the top-start corner. */
	 public void setGravity(int gravity) {
		 this.controller.setGravity(gravity);
	 }
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     // Content is installed only after Dialog.onCreate. Subclasses such as CommonDialog set
	     // their custom title before calling this, so it is in place when installContent runs.
	     controller.installContent();
	 }
	 
	 @Override
	 protected void onStart() {
		 super.onStart();
		 // Clears the controller's stopped flag each time the dialog is started.
		 this.controller.stopped = false;
	 }
	 
	 @Override
	 public void setCancelable(boolean cancelable) {
	     super.setCancelable(cancelable);
	     // Turning cancelability off also hides the cancel button; passing true does not show it
	     // again.
	     if (!cancelable) {
	    	 setCancelVisible(false);
	     }
	 }
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // The controller sees each key first; only keys it does not consume reach Dialog's
		  // default handling, such as Back.
		  if (this.controller.onKeyDown(keyCode, event)) {
	         return true;
		  }
		  return super.onKeyDown(keyCode, event);
	 }
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		  if (this.controller.onKeyUp(keyCode, event)) {
	         return true;
		  }
		  return super.onKeyUp(keyCode, event);
	 }
	 
	 /**
	  * @Description: Builder who knows how to construct {@link AlertDialog}.
	  *
	  */
	 public static class Builder {
	    /**
	     * Its context is the themed wrapper, which also resolves the resource ids given to the int
	     * setters at the time they are called.
	     */
	    protected final AlertController.AlertParams params;
	    protected int theme;
	    
	    public Builder(Context context) {
	       this(context, resolveTheme(context, 0));
	    }
	    public Builder(Context context, int themeResId) {
	       // Both this wrapper and the dialogs built from it use resolveTheme's fixed style.
	       // themeResId is only stored in theme.
	       params = new AlertController.AlertParams(new ContextThemeWrapper(context, resolveTheme(context, themeResId)));
	       theme = themeResId;
	    }
	    
	    public Builder setMessage(int messageId) {
	    	params.message = this.params.context.getText(messageId);
	      return this;
	    }
	    
	    public Builder setMessage(CharSequence message) {
	    	params.message = message;
	      return this;
	    }
	    
	    public Builder setTitle(int titleId) {
	    	params.title = this.params.context.getText(titleId);
	      return this;
	    }
	    
	    public Builder setTitle(CharSequence title) {
	    	params.title = title;
	      return this;
	    }
	    
	    public Builder setIcon(int iconId) {
	    	params.iconId = iconId;
	      return this;
	    }
	    
	    public Builder setIcon(Drawable icon) {
	    	params.icon = icon;
	      return this;
	    }
	    
	    public Builder setPositiveButton(int textId, OnClickListener listener) {
	      params.positiveButtonText = params.context.getText(textId);
	      params.positiveButtonListener = listener;
	      return this;
	    }
	    
	    public Builder setNegativeButton(int textId, OnClickListener listener) {
	      params.negativeButtonText = params.context.getText(textId);
	      params.negativeButtonListener = listener;
	      return this;
	    }
	    
	    public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
	      params.negativeButtonText = text;
	      params.negativeButtonListener = listener;
	      return this;
	    }
	    
	    public Builder setNeutralButton(int textId, OnClickListener listener) {
	      params.neutralButtonText = params.context.getText(textId);
	      params.neutralButtonListener = listener;
	      return this;
	    }
	    
	    /**
	     * setItems, setAdapter and setSingleChoiceItems share onClickListener, so whichever is
	     * called last sets the list's listener.
	     */
	    public Builder setItems(CharSequence[] items, OnClickListener listener) {
	      params.items = items;
	      params.onClickListener = listener;
	      return this;
	    }
	    
	    public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
	      params.adapter = adapter;
	      params.onClickListener = listener;
	      return this;
	    }
	    
	    /**
	     * Also records the preselected position and marks the list single-choice.
	     */
	    public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
	      params.adapter = adapter;
	      params.onClickListener = listener;
	      params.checkedItem = checkedItem;
	      params.isSingleChoice = true;
	      return this;
	    }
	    
	    public Builder setView(View view) {
	      params.view = view;
	      params.viewSpacingSpecified = false;
	      return this;
	    }
	    
	    public AlertDialog create() {
	      // Built from the themed wrapper, so the dialog's stored context is that wrapper.
	      AlertDialog dialog = new AlertDialog(this.params.context);
	      params.apply(dialog.controller);
	      dialog.setCancelable(params.cancelable);
	      // Only cancelable dialogs close on a touch outside; non-cancelable ones lose the cancel
	      // button through setCancelable above.
	      if (params.cancelable) {
	    	  dialog.setCanceledOnTouchOutside(true);
	      }
	      // The cancel listener is set even when null, whereas the key and dismiss listeners are
	      // set only when present.
	      dialog.setOnCancelListener(params.onCancelListener);
	      if (this.params.onKeyListener != null) {
	    	  dialog.setOnKeyListener(this.params.onKeyListener);
	      }
	      if (this.params.onDismissListener != null) {
	    	  dialog.setOnDismissListener(this.params.onDismissListener);
	      }

	      return dialog;
	    }
	    
	    public AlertDialog show() {
	      AlertDialog dialog = create();
	      dialog.show();
	      return dialog;
	    }
	  }
}
