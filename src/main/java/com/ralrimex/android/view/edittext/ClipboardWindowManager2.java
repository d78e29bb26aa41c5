/*
 * Shows a clipboard history panel attached to a TextViewEx. showPopup picks a window token, loads
 * every clip text into a grid adapter and registers a listener for primary-clip changes. hidePopup
 * closes the panel and any open operate or clear dialog, then unregisters that listener. Each cell
 * shows text, or a thumbnail when the clip is an image path. Clicking a cell passes that clip to
 * the text view; a long click opens a delete/lock or unlock menu. Clipboard data flows through
 * ClipboardHelper, which calls ClipboardManager methods by reflection and returns null or false on
 * failure.
 */
package com.ralrimex.android.view.edittext;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.view.dialog.AlertDialog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * ClipboardWindowManager2 shows the clipboard history popup, animates its items and handles their clicks.
 *
 */
public class ClipboardWindowManager2 {

	private Context context;
	/**
	 * Null when the clipboard service offers no token; showPopup then falls back to the text
	 * view's token.
	 */
	private IBinder windowToken;
	
	private TextViewEx textView;
	private ClipboardHelper clipboardHelper;
	private LayoutInflater inflater;
	private ClipboardDialog popupDialog;
	
	private GridView gridView;
	private ImageButton hideButton;
	private ImageButton clearButton;

	private int imageWidth;
	private int imageHeight;
	private ClipboardAdapter adapter;
	
	private AlertDialog operateDialog;
	private AlertDialog clearDialog;
	/**
	 * Set on each showPopup; when false, image cells are disabled and their thumbnails are drawn
	 * in greyscale.
	 */
	private boolean editable;
	
	/**
	 * Rebuilds the grid from fresh clipboard data on every primary-clip change; it is registered
	 * in showPopup and removed in hidePopup.
	 */
	private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() 
	{
		@Override
		public void onPrimaryClipChanged() 
		{
			refreshItems(true);
		}
	};
	
	public ClipboardWindowManager2(Context context) 
	{
		this.context = context;
		this.clipboardHelper = new ClipboardHelper(this.context);
		this.windowToken = clipboardHelper.getWindowToken();
		
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.clipboard2_popupwindow, null);
		
		this.popupDialog = new ClipboardDialog(context, android.R.style.Theme_Holo_Light_Panel, windowToken != null);
		this.popupDialog.setContentView(popupView); 
		
		this.gridView = (GridView) popupView.findViewById(R.id.clipboard_grid);
		
		this.hideButton = (ImageButton) popupView.findViewById(R.id.clipboard_hide);
		this.hideButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				hidePopup();
			}
		});
		
		this.clearButton = (ImageButton) popupView.findViewById(R.id.clipboard_clear);
		this.clearButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Resources res = context.getResources();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// The neutral button deletes every clip and rebuilds the adapter; the cancel
				// button has no listener, so it only closes the dialog.
				clearDialog = new AlertDialog.Builder(context)
					.setMessage(res.getString(R.string.clipboard2_clear_dialog_title))
					.setView(inflater.inflate(R.layout.clipboard2_clear_dialog, null))
					.setNeutralButton(R.string.clipboard2_clear_dialog_ok, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							clipboardHelper.deleteAllClips();
							refreshItems(true);
						}
					})
					.setNegativeButton(R.string.clipboard2_clear_dialog_cancel, null)
					.show();
			}
		});
		
		this.imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.clipboard2_content_image_width);
		this.imageHeight = this.context.getResources().getDimensionPixelSize(R.dimen.clipboard2_content_image_height);
	}
	
	public void showPopup(TextViewEx view, boolean editable) 
	{
		this.editable = editable;
		this.textView = view;
		// The clipboard token is preferred; the text view's token is used only when the reflection
		// lookup returned null.
		IBinder token = this.windowToken;
		if (token == null)
			token = this.textView.getWindowToken();
		this.popupDialog.setWindowToken(token);
		// A new adapter on every show re-reads the clipboard and resets the per-item animation
		// flags.
		this.adapter = new ClipboardAdapter(clipboardHelper.getAllClipTexts());
		this.gridView.setAdapter(adapter);
		int height = this.context.getResources().getDimensionPixelSize(R.dimen.clipboard2_height);
		this.popupDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, height);
		
		this.popupDialog.show();
		
		clipboardHelper.addListener(clipChangedListener);
	}
	
	public void hidePopup()
	{
		// Each dialog is dismissed only if it exists; the operate and clear dialogs exist only
		// after a long click or a clear click.
		if (this.popupDialog != null)
			this.popupDialog.dismiss();
		
		if (this.operateDialog != null && operateDialog.isShowing())
			this.operateDialog.dismiss();
		
		if (this.clearDialog != null && clearDialog.isShowing())
			this.clearDialog.dismiss();
		
		clipboardHelper.removeListener(clipChangedListener);
	}
	
	public boolean isPopupShowing()
	{
		if (this.popupDialog != null)
			return this.popupDialog.isShowing();
		
		return false;
	}
	
	/**
	 * True re-reads all clips into a new adapter, used when the list itself changes. False only
	 * redraws the current list, which is enough for lock changes because getView asks isLockedAt
	 * on every bind.
	 */
	private void refreshItems(boolean newData) 
	{
		if (newData) 
		{
			this.adapter = new ClipboardAdapter(clipboardHelper.getAllClipTexts());
			this.gridView.setAdapter(adapter);
		} 
		else 
		{
			this.adapter.notifyDataSetChanged();
		}
	}
	
	private class ClipboardAdapter extends BaseAdapter 
	{
		/**
		 * One flag for each of the first six positions; each starts true, so those cells animate
		 * once per adapter instance.
		 */
		boolean[] itemAnimated = new boolean[6];
		/**
		 * Counts getView calls for position 0; the second such call animates item 0 again even
		 * though its flag was already cleared.
		 */
		private int zeroPositionCount;

		private List<CharSequence> items;
		
		
		public ClipboardAdapter(List<CharSequence> items)
		{
			zeroPositionCount = 0;
			this.items = items;
			for (int i = 0; i < itemAnimated.length; i++) 
			{
				itemAnimated[i] = true;
			}
		}

		@Override
		public int getCount() 
		{
			// A null list, as getAllClipTexts returns on failure, shows as an empty grid.
			return this.items != null ? this.items.size() : 0;
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself, not the clip text.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (position == 0)
				zeroPositionCount++;
			
			CharSequence text = this.items.get(position);
			
			if (convertView == null) 
			{
				// Inflates a new cell only when there is no recycled view to reuse.
				convertView = inflater.inflate(R.layout.clipboard2_grid_item, null);
			}
			TextView textContent = (TextView) convertView.findViewById(R.id.clipboard_content_text);
			ImageView imageContent = (ImageView) convertView.findViewById(R.id.clipboard_content_image);
			ImageView lockView = (ImageView) convertView.findViewById(R.id.clipboard_lock);
			
			// Defaults to the image view and is replaced by the text view in the text branch, so
			// listeners and background go to whichever view is visible.
			View contentView = imageContent;
			if (clipboardHelper.isImagePath(text.toString())) 
			{
				textContent.setVisibility(View.GONE);
				imageContent.setVisibility(View.VISIBLE);
				imageContent.setImageDrawable(loadThumbnail(text.toString()));
				if (!editable) {
					imageContent.setEnabled(false);
				} else {
					imageContent.setEnabled(true);
				}
			} 
			else 
			{
				imageContent.setVisibility(View.GONE);
				textContent.setVisibility(View.VISIBLE);
				textContent.setText(text);
				contentView = textContent;
			}
			
			// The tag is rewritten on every bind, so a recycled view always reports the position
			// it currently shows.
			contentView.setTag(Integer.valueOf(position));
			contentView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					int position = (Integer) v.getTag();
					// Reads the clip again from the clipboard by index instead of from the
					// adapter's list.
					CharSequence text = clipboardHelper.getClipText(position);
					textView.onCopyClipboardContent(text);
				}
			});
			contentView.setOnLongClickListener(new View.OnLongClickListener() 
			{
				@Override
				public boolean onLongClick(View v) 
				{
					int position = (Integer) v.getTag();
					boolean isLocked = clipboardHelper.isLockedAt(position);
					showOperateDialog(context, position, isLocked);
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});
			
			if (clipboardHelper.isLockedAt(position)) 
			{
				contentView.setBackgroundResource(R.drawable.yl_clipboard2_grid_item_normal_bg_selector);
				lockView.setVisibility(View.VISIBLE);
			} 
			else 
			{
				contentView.setBackgroundResource(R.drawable.yl_clipboard2_grid_item_normal_bg_selector);
				lockView.setVisibility(View.GONE);
			}
			
			// Example: the first getView for position 0 sees its flag true, animates and clears
			// it; the second call sees zeroPositionCount == 2 and animates again. Positions 6 and
			// above never animate.
			if (position < itemAnimated.length && (itemAnimated[position] || (position == 0 && zeroPositionCount == 2))) 
			{
				AnimationSet anim = createItemAnimation(position); 
				convertView.startAnimation(anim);
				itemAnimated[position] = false;
			}
			
			return convertView;
		}
		
		private AnimationSet createItemAnimation(int position) 
		{
			// Item n grows from zero to full size over 300 ms starting at 300*n ms; a second scale
			// from 1.1 to 1.0 starts 300 ms later. For item 2 that is 600–900 ms, then 900–1200
			// ms.
			AnimationSet set = new AnimationSet(true);
			ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
				Animation.RELATIVE_TO_SELF,  0.5f, Animation.RELATIVE_TO_SELF,  0.5f);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setStartOffset(300 * position);
			animation.setDuration(300);
			set.addAnimation(animation);

			animation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, 
				Animation.RELATIVE_TO_SELF,  0.5f, Animation.RELATIVE_TO_SELF,  0.5f);
			animation.setStartOffset(300 * position + 300);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setDuration(300);
			set.addAnimation(animation);
			return set;
		}
		
		/**
		 * Decodes only the bounds first and takes the larger of the width and height ratios
		 * against the target box. Example: an 800x600 file with a 100x100 target gives ratios 8
		 * and 6, so ratio is 8 and inSampleSize is 8. A file within the box, for example 50x40, is
		 * decoded at full size and scaled up below.
		 */
		private BitmapDrawable loadThumbnail(String path)
		{
			BitmapDrawable thumbDrawable = null;			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			
			int width = options.outWidth;
			int height = options.outHeight;
			
			float ratioWidth = (float)width / imageWidth;
			float ratioHeight = (float)height / imageHeight;
			float ratio = ratioWidth > ratioHeight ? ratioWidth : ratioHeight;
			if (ratio > 1.0f)
			{
				width /= ratio;
				height /= ratio;
				options.outWidth = width;
				options.outHeight = height;
			}
			
			options.inSampleSize = (int)ratio;
			options.inJustDecodeBounds = false;
			
			Bitmap original = BitmapFactory.decodeFile(path, options);
			// Returns null when the file can't be decoded; the ImageView then gets no drawable.
			if (original == null)
				return null;
			if (ratio <= 1) 
			{
				int w = original.getWidth();
				int h = original.getHeight();

				float r1 = (float)imageWidth / w;
				float r2 = (float)imageHeight / h;
				// Uses the smaller ratio so the whole image fits inside the box. Example: 50x40
				// into 100x100 gives r1 2 and r2 2.5, so r is 2 and the result is 100x80.
				float r = r1 > r2 ? r2 : r1;
				Matrix matrix = new Matrix();
				matrix.postScale(r, r);
				
				Bitmap bmp = Bitmap.createBitmap(original, 0, 0, w, h, matrix, true);
				original.recycle();
				original = bmp;
			}
			
			// Setting saturation to 0 draws the thumbnail in greyscale when the text view is not
			// editable.
			if (!editable)
			{
				// create a black and white bitmap.
				thumbDrawable = new BitmapDrawable(context.getResources(), original);
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				thumbDrawable.setColorFilter(filter);
			}
			else
			{
				thumbDrawable = new BitmapDrawable(context.getResources(), original);
			}
			
			return thumbDrawable;
		}
		
		/**
		 * The menu indices must match OperateClickListener: when locked, index 0 is unlock;
		 * otherwise index 0 is delete and index 1 is lock.
		 */
		private void showOperateDialog(Context context, int position, boolean isLocked)
		{
			Resources res = context.getResources();
			String[] items;
			if (isLocked) {
				String unlock = res.getString(R.string.clipboard2_operate_unlock);
				items = new String[] { unlock };
			} else {
				String delete = res.getString(R.string.clipboard2_operate_delete);
				String lock = res.getString(R.string.clipboard2_operate_lock);
				items = new String[] { delete, lock };
			}
			
			operateDialog = new AlertDialog.Builder(context)
				.setMessage(res.getString(R.string.clipboard2_operate_dialog_title))
				.setItems(items, new OperateClickListener(position, isLocked))
				.setNegativeButton(res.getString(R.string.clipboard2_operate_cancel), null)
				.show();
		}
	}
	
	private class OperateClickListener implements DialogInterface.OnClickListener
	{
		private int position = -1;
		private boolean locked = false;
		
		public OperateClickListener(int position, boolean locked)
		{
			this.position = position;
			this.locked = locked;
		}
		
		public void onClick(DialogInterface dialog, int which)
		{	
			// A delete rebuilds the adapter because the list shrinks; a lock or unlock only
			// redraws. Any other index, such as a locked item's which == 1, does nothing.
			if (locked) {
				if (which == 0) {
					// The lock state is passed as the string "0" to unlock and "1" to lock.
					clipboardHelper.editLockAt(position, "0");
					refreshItems(false);
				}
			} else {
				if (which == 0) {
					clipboardHelper.deleteClipByIndex(position);
					refreshItems(true);
				} else if (which == 1) {
					clipboardHelper.editLockAt(position, "1");
					refreshItems(false);
				}
			}	
		}
	}
	
	/**
	 * Every method looks up a method by name with getDeclaredMethod on the manager's runtime
	 * class, so it finds only methods declared on that exact class, not inherited ones. Any
	 * exception, including a null Boolean being unboxed, is printed and the default null or false
	 * is returned.
	 */
	private class ClipboardHelper
	{
		private ClipboardManager clipboardManager;
		
		public ClipboardHelper(Context context)
		{
			this.clipboardManager = (ClipboardManager) 
				context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		
		/**
		 * Add listener to clipboard
		 */
		public void addListener(final ClipboardManager.OnPrimaryClipChangedListener listener)
		{
			clipboardManager.addPrimaryClipChangedListener(listener);
		}
		
		/**
		 * Remove listener from clipboard
		 */
		public void removeListener(final ClipboardManager.OnPrimaryClipChangedListener listener)
		{
			clipboardManager.removePrimaryClipChangedListener(listener);
		}
		
		/**
		 * Get clip text from clipboard 
		 */
		public CharSequence getClipText(int index)
		{
			CharSequence text = null;
			
			try
			{
				Class<? extends ClipboardManager> cClass = this.clipboardManager.getClass();
				Method mGetText = cClass.getDeclaredMethod("getText", int.class);
				mGetText.setAccessible(true);
				text = (CharSequence)mGetText.invoke(this.clipboardManager, index);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return text;
		}
		
		/**
		 * Delete clip text from clipboard
		 */
		public boolean deleteClipByIndex(int index)
		{
			boolean delete = false;
			try
			{
				Class<? extends ClipboardManager> cClass = this.clipboardManager.getClass();
				Method mDelByIndex = cClass.getDeclaredMethod("delClipboardTextByIndex", int.class);
				mDelByIndex.setAccessible(true);
				delete = (boolean)((Boolean) mDelByIndex.invoke(this.clipboardManager, index));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return delete;
		}
		
		/**
		 * Get all clip texts from clipboard
		 */
		public List<CharSequence> getAllClipTexts()
		{
			// Stays null on failure; ClipboardAdapter.getCount treats null as an empty list.
			List<CharSequence> texts = null;
			try
			{
				Class<? extends ClipboardManager> cClass = this.clipboardManager.getClass();
				Method mGetAllText = cClass.getDeclaredMethod("getAllClipboardText");
				mGetAllText.setAccessible(true);
				texts = (List<CharSequence>)mGetAllText.invoke(this.clipboardManager);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return texts;
		}
		
		/**
		 * Check whether the clipboard treats the text as an image path
		 */
		public boolean isImagePath(String text)
		{
			boolean result = false;
			
			try
			{
				Class<? extends ClipboardManager> cClass = this.clipboardManager.getClass();
				Method isImage = cClass.getDeclaredMethod("isImage", String.class);
				isImage.setAccessible(true);
				result = (boolean)((Boolean) isImage.invoke(this.clipboardManager, text));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return result;
		}
		
		/**
		 * Delete all clips
		 */
		public boolean deleteAllClips()
		{
			boolean delete = false;
			try
			{
				Class<? extends ClipboardManager> cClass = this.clipboardManager.getClass();
				Method mDelAll = cClass.getDeclaredMethod("delAllClipboardText");
				mDelAll.setAccessible(true);
				delete = (boolean)((Boolean) mDelAll.invoke(this.clipboardManager));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return delete;
		}
		
		/**
		 * Get window token of clipboard manager
		 */
		public IBinder getWindowToken()
		{
			// Same lookup as ClipboardWindowManager.getClipboardWindowToken, but here a failure
			// prints the stack trace.
			IBinder token = null;
			try
			{
				Class<? extends ClipboardManager> cClass = this.clipboardManager.getClass();
				Method mToken = cClass.getDeclaredMethod("getWindowToken");
				mToken.setAccessible(true);
				token = (IBinder) mToken.invoke(this.clipboardManager);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return token;
		}
		
		/**
		 * Check if the clip at index has been locked
		 */
		public boolean isLockedAt(int index)
		{
			boolean locked = false;
			try
			{
				Class<? extends ClipboardManager> cClass = this.clipboardManager.getClass();
				Method mLockedAt = cClass.getDeclaredMethod("getLockByIndex", int.class);
				mLockedAt.setAccessible(true);
				locked = (boolean)((Boolean) mLockedAt.invoke(this.clipboardManager, index));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return locked;
		}
		
		/**
		 * Lock(0/1) an clip at index
		 */
		public boolean editLockAt(int index, CharSequence locked)
		{
			boolean edit = false;
			try
			{
				Class<? extends ClipboardManager> cClass = this.clipboardManager.getClass();
				Method mLockAt = cClass.getDeclaredMethod("editLockByIndex", int.class, CharSequence.class);
				mLockAt.setAccessible(true);
				edit = (boolean)((Boolean) mLockAt.invoke(this.clipboardManager, index, locked));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return edit;
		}
	}
}
