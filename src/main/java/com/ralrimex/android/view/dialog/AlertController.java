package com.ralrimex.android.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrimex.android.common.R;

/**
 * @Description: Builds the content of {@link AlertDialog} and {@link SecureAlertDialog} from the
 * alert_dialog layout. In this toolkit the message is the dialog's heading, shown beside the icon
 * at the top, and the title is the body text below it; every caller passes them that way round.
 * A custom title view takes the place of the heading row. Setters may be called before or after
 * installContent; once installed, each one refreshes the views.
 */
public class AlertController {
	private final Context context;
	private final DialogInterface dialogInterface;
	private final Window window;

	private CharSequence title;
	private CharSequence message;
	private int iconId;
	private Drawable icon;
	private View view;
	private View customTitleView;
	private ListView listView;
	private boolean cancelVisible = true;
	/** -1 keeps the body gravity of the layout. */
	private int gravity = -1;

	/** Indexed by -which - 1: positive, negative, neutral. */
	private final CharSequence[] buttonTexts = new CharSequence[3];
	private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
	private final Message[] buttonMessages = new Message[3];
	private final Button[] buttons = new Button[3];

	/**
	 * Set when a button has been handled, so a second tap before the window goes away is dropped.
	 * The dialog clears it on every start.
	 */
	boolean stopped;

	private boolean installed;
	private ViewGroup topPanel;
	private View titleTemplate;
	private ImageView iconView;
	private TextView headingView;
	private View closeButton;
	private ViewGroup contentPanel;
	private ScrollView scrollView;
	private TextView bodyView;
	private ViewGroup customPanel;
	private View buttonPanel;

	public AlertController(Context context, DialogInterface dialogInterface, Window window) {
		this.context = context;
		this.dialogInterface = dialogInterface;
		this.window = window;
	}

	public void installContent() {
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setContentView(R.layout.alert_dialog);
		topPanel = (ViewGroup) window.findViewById(R.id.topPanel);
		titleTemplate = window.findViewById(R.id.title_template);
		iconView = (ImageView) window.findViewById(R.id.icon);
		headingView = (TextView) window.findViewById(R.id.alertTitle);
		closeButton = window.findViewById(R.id.closeButton);
		contentPanel = (ViewGroup) window.findViewById(R.id.contentPanel);
		scrollView = (ScrollView) window.findViewById(R.id.scrollView);
		bodyView = (TextView) window.findViewById(R.id.message);
		customPanel = (ViewGroup) window.findViewById(R.id.customPanel);
		buttonPanel = window.findViewById(R.id.buttonPanel);
		buttons[0] = (Button) window.findViewById(R.id.button1);
		buttons[1] = (Button) window.findViewById(R.id.button2);
		buttons[2] = (Button) window.findViewById(R.id.button3);
		for (int i = 0; i < 3; i++) {
			final int index = i;
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (stopped) {
						return;
					}
					stopped = true;
					if (buttonListeners[index] != null) {
						buttonListeners[index].onClick(dialogInterface, -index - 1);
					} else if (buttonMessages[index] != null) {
						Message.obtain(buttonMessages[index]).sendToTarget();
					}
					dialogInterface.dismiss();
				}
			});
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogInterface.cancel();
			}
		});
		installed = true;
		refresh();
	}

	private void refresh() {
		if (!installed) {
			return;
		}
		if (customTitleView != null) {
			if (customTitleView.getParent() == null) {
				topPanel.addView(customTitleView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			titleTemplate.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(message)) {
			titleTemplate.setVisibility(View.VISIBLE);
			headingView.setText(message);
			if (iconId != 0) {
				iconView.setImageResource(iconId);
			} else {
				iconView.setImageDrawable(icon);
			}
			iconView.setVisibility(iconId != 0 || icon != null ? View.VISIBLE : View.GONE);
			closeButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
		} else {
			titleTemplate.setVisibility(View.GONE);
		}
		topPanel.setVisibility(customTitleView != null || !TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);

		bodyView.setText(title);
		if (gravity != -1) {
			bodyView.setGravity(gravity);
		}
		scrollView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		if (listView != null && listView.getParent() == null) {
			contentPanel.addView(listView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		contentPanel.setVisibility(TextUtils.isEmpty(title) && listView == null ? View.GONE : View.VISIBLE);

		if (view != null && view.getParent() == null) {
			customPanel.addView(view);
		}
		customPanel.setVisibility(view != null ? View.VISIBLE : View.GONE);

		boolean hasButton = false;
		for (int i = 0; i < 3; i++) {
			buttons[i].setText(buttonTexts[i]);
			buttons[i].setVisibility(buttonTexts[i] != null ? View.VISIBLE : View.GONE);
			hasButton |= buttonTexts[i] != null;
		}
		buttonPanel.setVisibility(hasButton ? View.VISIBLE : View.GONE);
	}

	/** The body text. */
	public void setTitle(CharSequence title) {
		this.title = title;
		refresh();
	}

	/** The heading. */
	public void setMessage(CharSequence message) {
		this.message = message;
		refresh();
	}

	public void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
		refresh();
	}

	public void setView(View view) {
		this.view = view;
		refresh();
	}

	/** 0 removes the icon. */
	public void setIcon(int resId) {
		this.icon = null;
		this.iconId = resId;
		refresh();
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		this.iconId = 0;
		refresh();
	}

	/** Gravity of the body text, e.g. 0 for the top-start corner. */
	public void setGravity(int gravity) {
		this.gravity = gravity;
		refresh();
	}

	/** Shows or hides the close button of the heading row. */
	public void setCancelVisible(boolean visible) {
		this.cancelVisible = visible;
		refresh();
	}

	/**
	 * A null text removes the button. A click calls the listener, or else sends a copy of msg,
	 * and then dismisses the dialog.
	 */
	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
		int index = -whichButton - 1;
		if (index < 0 || index > 2) {
			throw new IllegalArgumentException("Button does not exist");
		}
		buttonTexts[index] = text;
		buttonListeners[index] = listener;
		buttonMessages[index] = msg;
		refresh();
	}

	/** Null until installContent has run. */
	public Button getButton(int whichButton) {
		int index = -whichButton - 1;
		return index >= 0 && index <= 2 ? buttons[index] : null;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * A tap calls the listener with the row position. A plain list then dismisses the dialog; a
	 * single-choice list only moves the check and stays open.
	 */
	void setList(ListAdapter adapter, final boolean singleChoice, int checkedItem,
			final DialogInterface.OnClickListener listener) {
		listView = new ListView(context);
		listView.setAdapter(adapter);
		if (singleChoice) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if (checkedItem > -1) {
				listView.setItemChecked(checkedItem, true);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (listener != null) {
					listener.onClick(dialogInterface, position);
				}
				if (!singleChoice) {
					dialogInterface.dismiss();
				}
			}
		});
		refresh();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	/**
	 * What a Builder collects; apply copies it into a new dialog's controller.
	 */
	public static class AlertParams {
		public final Context context;
		public CharSequence title;
		public CharSequence message;
		public int iconId;
		public Drawable icon;
		public CharSequence positiveButtonText;
		public DialogInterface.OnClickListener positiveButtonListener;
		public CharSequence negativeButtonText;
		public DialogInterface.OnClickListener negativeButtonListener;
		public CharSequence neutralButtonText;
		public DialogInterface.OnClickListener neutralButtonListener;
		public CharSequence[] items;
		public ListAdapter adapter;
		public DialogInterface.OnClickListener onClickListener;
		public int checkedItem = -1;
		public boolean isSingleChoice;
		public View view;
		public boolean viewSpacingSpecified;
		public boolean cancelable = true;
		public DialogInterface.OnCancelListener onCancelListener;
		public DialogInterface.OnKeyListener onKeyListener;
		public DialogInterface.OnDismissListener onDismissListener;

		public AlertParams(Context context) {
			this.context = context;
		}

		public void apply(AlertController controller) {
			controller.setMessage(message);
			controller.setTitle(title);
			if (icon != null) {
				controller.setIcon(icon);
			}
			if (iconId != 0) {
				controller.setIcon(iconId);
			}
			if (positiveButtonText != null) {
				controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
			}
			if (negativeButtonText != null) {
				controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
			}
			if (neutralButtonText != null) {
				controller.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
			}
			if (items != null || adapter != null) {
				ListAdapter listAdapter = adapter != null ? adapter
						: new ArrayAdapter<CharSequence>(context, R.layout.select_dialog_item, items);
				controller.setList(listAdapter, isSingleChoice, checkedItem, onClickListener);
			}
			if (view != null) {
				controller.setView(view);
			}
		}
	}
}
