/*
 * Extends TextView with pinch-to-zoom that changes font size in 3 px steps, optional ruled lines
 * under the text, a character cap that shows a warning toast, a popup menu (share, search,
 * clipboard, input method) anchored to an action-bar item, and a clipboard popup window. Selection
 * offsets are recorded in onSelectionChanged and later read by shareText, searchSelection and
 * onCopyClipboardContent. Several hidden TextView, Activity and clipboard members are reached by
 * reflection, and each such call catches its own failure and carries on. The clipboard window is
 * created lazily and is hidden or dropped on back key, focus loss, detach, window focus loss while
 * the activity is not resumed, and a CommonActivity state change. The constructor runs
 * applyTextAppearance before initView so that initView sees the themed text size.
 */
package com.ralrimex.android.view.edittext;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemProperties;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.view.menu.ActionMenuView;
import com.android.internal.view.menu.MenuItemImpl;
import com.android.internal.view.menu.MenuView;
import com.android.internal.widget.ActionBarContextView;
import com.ralrimex.android.common.R;
import com.ralrimex.android.common.app.CommonActivity;
import com.ralrimex.android.utils.LogUtils;
import com.ralrimex.android.view.MenuHelper;
import com.ralrimex.android.view.PopupMenu;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TextViewEx extends TextView {
    /**
     * Passed to setFilters when maxLength is negative, which leaves the view with no input filters
     * at all.
     */
    private static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];

    /**
     * Item ids that onItemClicked dispatches on; any other id goes to extraMenuCallback, and
     * onMenuCreated adds only ids 2 to 5.
     */
    private static final int MENU_ITEM_PINYIN = 1;
    private static final int MENU_ITEM_SHARE = 2;
    private static final int MENU_ITEM_SEARCH = 3;
    private static final int MENU_ITEM_CLIPOARD = 4;
    private static final int MENU_ITEM_INPUT_METHOD = 5;

    /**
     * Subtracted from every ruled-line coordinate in onDraw, which moves the lines left and up by
     * these amounts.
     */
    private float lineOffsetY;
    private float lineOffsetX;
    private ScaleGestureDetector scaleDetector = null;
    /**
     * Clamp range for currentScale; initView sets it to 4x and 0.25x the display density.
     */
    private float maxScale;
    private float minScale;
    /**
     * Scale accepted at the previous zoom step; a new step happens only when the rounded scale
     * moves at least scaleEpsilon away from it.
     */
    private float lastScale;
    private float currentScale;
    /**
     * Pixel bounds for zooming, read from dimension resources in initView; growing stops above
     * maxFontSize and shrinking stops below minFontSize.
     */
    private int maxFontSize;
    private int minFontSize;

    /**
     * Holds a runnable that calls showKeyboard.
     */
    private TaskHandler keyboardShower;

    private Paint linePaint;
    private Rect lineBounds;
    private ClipboardWindowManager2 clipboardWindow = null;

    public ImageCopyCallback imageCopyCallback;

    /**
     * Character cap enforced by MaxLengthFilter; initView sets it to 100 * 1024 = 102400.
     */
    private int maxLength;
    private String overLengthWarning;

    /**
     * Stays -1 until onSelectionChanged first runs; shareText and searchSelection clamp negative
     * values to 0.
     */
    private int selectionStart = -1;

    private int selectionEnd = -1;

    /**
     * Copy of super.getText(), refreshed in initView and onDraw; onCopyClipboardContent casts it
     * to Editable and edits it in place.
     */
    private CharSequence text;
    private float baseTextSize = 0.0f;
    /**
     * Field initializers run after TextView's constructor returns, so any value an overridden
     * setLineSpacing stores in these two fields during that constructor is overwritten with 10 and
     * 1.
     */
    private float lineSpacingAdd = 10.0f;
    private float lineSpacingMult = 1.0f;
    Resources resources;

    private InputMethodManager inputMethodManager = null;

    private ClipboardManager clipboardManager = null;
    private PopupMenu popupMenu;

    /**
     * Matches the two-decimal rounding of the scale, so a one-hundredth change is the smallest one
     * that counts.
     */
    private final float scaleEpsilon = 0.01f;

    public static enum LineType {
        DASH_LINE, STROKE_LINE
    }

    public static interface TextViewActionModeExtraMenuCallback {
        void onCreateMenuItems(Menu menu);

        boolean onMenuItemClicked(MenuItem item, MenuItem pinYinItem);
    }

    /**
     * Optional hook that adds items in onMenuCreated and receives clicks on any id the built-in
     * switch does not handle.
     */
    private TextViewActionModeExtraMenuCallback extraMenuCallback;

    /**
     * Set when both selection ends fall on one layout line, and cleared only when the selection
     * collapses.
     */
    private boolean singleLineSelection = false;

    private boolean readOnly = false;

    private boolean pendingFlag = false;

    boolean stateFlag = false;
    boolean hasSelection = false;
    boolean modeFlag = false;
    boolean extraFlag = false;

    /**
     * Set by any call to setReadOnly, even with false; it gates the multi-touch zoom path in
     * onTouchEvent.
     */
    private boolean readOnlyApplied = false;

    /**
     * Cached once true; while false, the touch-screen feature is queried again on every touch
     * event.
     */
    private boolean hasMultiTouch = false;

    private boolean sanitizeText = false;

    /**
     * When true, a cancelled touch on a pressed or focused view ends any non-empty selection.
     */
    private boolean cancelSelectOnTouch = true;

    private boolean scaleEnabled = true;

    private boolean insertImageMode;

    /**
     * When set, scrolling on it is turned off while a selection exists, and it receives
     * multi-touch events in read-only mode.
     */
    private EditScrollView scrollView;

    private boolean showLines = false;

    public TextViewEx(Context context) {
        this(context, null);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * super runs first; applyTextAppearance then overrides color, hint color and size, and
     * initView reads the resulting size.
     */
    public TextViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyTextAppearance(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Clamps into [minScale, maxScale] and stores the result unless it is within 1e-7 of
     * currentScale; forceChange stores it anyway. With density 2 the range is 0.5 to 8, so a scale
     * of 9 becomes 8.
     */
    private void applyScale(float scale, boolean effectiveForAnyWay, boolean forceChange) {
        if (scale < minScale) {
            scale = minScale;
        } else if (scale > maxScale) {
            scale = maxScale;
        }

        if (Math.abs(scale - currentScale) > 0.0000001 || forceChange) {
            currentScale = scale;
        }

    }

    /**
     * Same algorithm as ScaleListener.onScale; keep the two in step when changing either. Example:
     * factor 1.07 with currentScale 2.0 gives 2.14, which is 0.14 from lastScale 2.0, so a step
     * happens: 2.14 is under the 2.5 cap, and the font grows 3 px if that stays within
     * maxFontSize.
     */
    public boolean handleScale(ScaleGestureDetector detector) {
        if (!scaleEnabled) {
            return true;
        }
        boolean handled = false;
        // Rounds the projected scale to two decimals, so 2.1437 becomes 2.14.
        float currentScaleRounded = (float) (Math.round(detector.getScaleFactor() * currentScale * 100) / 100.0);
        if (Math.abs(currentScaleRounded - lastScale) >= scaleEpsilon) {
            float projectScale;
            if (currentScaleRounded > currentScale) {
                // Limits one step to +25% or -20% of currentScale; a factor of 0.5 at 2.0 gives
                // 1.0, which is raised to the 1.6 floor.
                projectScale = Math.min(currentScaleRounded, currentScale * 1.25f);
            } else {
                projectScale = Math.max(currentScaleRounded, currentScale * 0.8f);
            }

            // The font changes by a fixed 3 px per step, whatever the size of the scale change.
            float fontSize = getTextSize();
            if (projectScale - currentScale > 0) {
                if (fontSize + 3 <= maxFontSize) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize + 3);
                }
            } else {
                float founSizeAfterModify = fontSize - 3;
                // When shrinking would go below minFontSize, currentScale is still updated but
                // lastScale is not, and false reports that the step was not handled.
                if (founSizeAfterModify < minFontSize) {
                    float minSize = minFontSize;
                    applyScale(projectScale, false, false);
                    return false;
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, founSizeAfterModify);
                }
            }

            applyScale(projectScale, false, false);
            lastScale = projectScale;
            handled = true;
        }

        return handled;
    }

    /**
     * Pinch handler; long click is disabled for the duration of the gesture so a two-finger press
     * does not also start a long-click selection, and restored in onScaleEnd.
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            setLongClickable(false);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            detector.getScaleFactor();
            setLongClickable(true);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!scaleEnabled) {
                return true;
            }
            boolean handled = false;
            float currentScaleRounded = (float) (Math.round(detector.getScaleFactor() * currentScale * 100) / 100.0);
            if (Math.abs(currentScaleRounded - lastScale) >= scaleEpsilon) {
                float projectScale;
                if (currentScaleRounded > currentScale) {
                    projectScale = Math.min(currentScaleRounded, currentScale * 1.25f);
                } else {
                    projectScale = Math.max(currentScaleRounded, currentScale * 0.8f);
                }

                float fontSize = getTextSize();
                if (projectScale - currentScale > 0) {
                    if (fontSize + 3 <= maxFontSize) {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize + 3);
                    }
                } else {
                    float founSizeAfterModify = fontSize - 3;
                    if (founSizeAfterModify < minFontSize) {
                        float minSize = minFontSize;
                        applyScale(projectScale, false, false);
                        return false;
                    } else {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, founSizeAfterModify);
                    }
                }

                applyScale(projectScale, false, false);
                lastScale = projectScale;
                handled = true;
            }

            return handled;
        }
    }

    /**
     * Writes a private TextView boolean by reflection; if the field is missing, only a verbose log
     * is written and the custom ActionModeCallback is still installed or removed.
     */
    private void setTextSelectionMode(boolean enable) {
        // set TextView.mUseYlSelectionMode value
        try {
            Class<?> cls = TextView.class;
            Field field = cls.getDeclaredField("mUseYlSelectionMode");
            field.setAccessible(true);
            field.setBoolean(this, enable);
        } catch (Exception e) {
            LogUtils.verbose("TextViewEx", "call setTextSelectionMode() failed");
        }
        if (enable) {
            setCustomSelectionActionModeCallback(new ActionModeCallback(this));
        } else {
            setCustomSelectionActionModeCallback(null);
        }
    }

    /**
     * Invokes a hidden no-argument TextView method; on a missing method the failure is only
     * logged.
     */
    private void stopTextSelectionMode() {
        // call TextView.stopTextSelectionModeP()
        try {
            Class<?> cls = TextView.class;
            Method method = cls.getDeclaredMethod("stopTextSelectionModeP");
            method.setAccessible(true);
            method.invoke(this);
        } catch (Exception e) {
            LogUtils.verbose("TextViewEx", "call textViewStopTextSelectionMode() failed");
        }
    }

    /**
     * The order matters: setMaxLength installs the filter before overLengthWarning is loaded, so
     * the filter checks the warning for null at filter time. Scale bounds come from density; with
     * density 3.0 the range is 0.75 to 12.
     */
    private void initView(Context context) {
        mContext = context;
        text = super.getText();

        setTextSelectionMode(true);
        setMovementMethod(getDefaultMovementMethod());
        setTextIsSelectable(true);

        currentScale = getContext().getResources().getDisplayMetrics().density;
        maxScale = currentScale * 4;
        minScale = currentScale * 0.25f;

        resources = mContext.getResources();
        lineBounds = new Rect();
        linePaint = new Paint();
        linePaint.setColor(Color.RED);

        // Default cap of 102400 characters.
        maxLength = 100 * 1024;
        setMaxLength(maxLength);
        overLengthWarning = resources.getString(R.string.textOverMaxLengthWarnning);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        keyboardShower = new TaskHandler(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
        // Read after applyTextAppearance has run, so it records the themed size.
        baseTextSize = getTextSize();
        maxFontSize = resources.getDimensionPixelSize(R.dimen.text_view_scale_font_size_max);
        minFontSize = resources.getDimensionPixelSize(R.dimen.text_view_scale_font_size_min);
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // Registers stateChangeListener here; onAttachedToWindow re-registers it, and
        // onDetachedFromWindow and finalize remove it.
        setClickable(true);

        // Walks down the wrapper chain to the first Activity; a listener is registered only when
        // that Activity is a CommonActivity. It is removed on detach and added again on attach.
        CommonActivity activity = findCommonActivity();
        if (activity != null) {
            LogUtils.debug("TextViewEx", "TVX" + " ((CommonActivity)context).addOnStateChangeListener");
            activity.addOnStateChangeListener(stateChangeListener);
        }
    }

    /**
     * Removes the state listener when the view is garbage-collected; onDetachedFromWindow also
     * removes it.
     */
    @Override
    protected void finalize() throws Throwable {
        CommonActivity activity = findCommonActivity();
        if (activity != null) {
            LogUtils.debug("TextViewEx", "TVX" + " ((CommonActivity)context).removeOnStateChangeListener");
            activity.removeOnStateChangeListener(stateChangeListener);
        }
        super.finalize();
    }

    @Override
    public boolean performLongClick() {
        // Stays true on the focus-only branch, so the long press counts as consumed without
        // running TextView's long-click handling.
        boolean longClicked = true;

        // An editable, focusable view that is not focused only takes focus here;
        // otherwise it becomes focusable in touch mode and handles the long click.
        if (!isReadOnly() && isFocusable() && !isFocused()) {
            requestFocus();
        } else {
            setFocusableInTouchMode(true);
            longClicked = super.performLongClick();
        }

        return longClicked;
    }

    /**
     * Records both ends in the order given, which may be reversed; readers order them with min and
     * max. Scrolling on scrollView is off while a range is selected and on again when the
     * selection collapses.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        selectionStart = selStart;
        selectionEnd = selEnd;
        if (selStart != selEnd) {
            Layout layout = getLayout();
            if (layout != null) {
                int start = selectionEnd;
                int line = layout.getLineForOffset(start);
                int line1 = layout.getLineForOffset(selectionStart);
                // Only sets the flag; a later selection that spans several lines leaves it true
                // until the selection becomes empty.
                if (line == line1) {
                    singleLineSelection = true;
                }
            }
            hasSelection = true;
            if (scrollView != null)
                scrollView.setScrollEnabled(false);
        } else {
            singleLineSelection = false;
            hasSelection = false;
            if (scrollView != null)
                scrollView.setScrollEnabled(true);
        }

    }

    /**
     * Calls a hidden TextView method by reflection; every failure is printed and ignored.
     */
    private void stopSelectionActionMode() {
        try {
            Method stopSelectionActionModeMethod = null;
            Class TextViewClazz;
            TextViewClazz = Class.forName("android.widget.TextView");
            stopSelectionActionModeMethod = TextViewClazz.getDeclaredMethod("stopSelectionActionMode");
            stopSelectionActionModeMethod.setAccessible(true);
            stopSelectionActionModeMethod.invoke(this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pressed is read before super.onTouchEvent, because super can change the pressed and focus
     * state for this event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean pressed = isPressed() || isFocused();

        boolean handled = super.onTouchEvent(event);

        // On ACTION_CANCEL, a non-empty selection is ended through both hidden stop methods.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL && pressed && cancelSelectOnTouch) {
            if (getSelectionStart() != getSelectionEnd()) {
                stopTextSelectionMode();
                stopSelectionActionMode();
            }
        }

        // Holds the pointer count, not an action code; more than 1 means a multi-finger gesture.
        final int action = event.getPointerCount();

        if (!hasMultiTouch)
            hasMultiTouch = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        // Multi-finger zoom runs only once setReadOnly has been called. With scrollView set, the
        // event is handed to it and its result is returned; otherwise the detector sees every
        // event and TextView sees every event except moves, and the event is reported consumed.
        if (hasMultiTouch && action > 1 && readOnlyApplied) {
            if (scrollView != null) {
                return scrollView.onTouchEvent(event);
            } else {
                scaleDetector.onTouchEvent(event);
                if (event.getAction() != MotionEvent.ACTION_MOVE)
                    super.onTouchEvent(event);
            }
            return true;
        }
        return handled;
    }

    /**
     * The cached text is refreshed before drawing. With showLines on, read-only mode draws a line
     * under each laid-out line, a single-line view draws one line, and otherwise evenly spaced
     * lines fill the view height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        text = super.getText();
        super.onDraw(canvas);
        if (showLines) {
            int iHeight = getLineHeight();
            // Guards the division below against a zero line height.
            if (iHeight <= 0) {
                LogUtils.error("TextViewEx", "onDraw(), getLineHeight() return <= 0! iHeight=" + iHeight);
            } else {
                // Example: height 500 and line height 48 give 10 lines, at y = 48, 96, ..., 480,
                // before the offset is applied.
                int iCount = getHeight() / iHeight;
                if (readOnly) {
                    for (int i = 0; i < getLineCount(); i++) {
                        getLineBounds(i, lineBounds);
                        canvas.drawLine(lineBounds.left - this.lineOffsetX, lineBounds.bottom - this.lineOffsetY, lineBounds.right
                                - this.lineOffsetX, lineBounds.bottom - this.lineOffsetY, linePaint);
                    }
                } else if (getLineCount() == 1) {
                    for (int i = 0; i < getLineCount(); i++) {
                        getLineBounds(i, lineBounds);
                        canvas.drawLine(lineBounds.left - this.lineOffsetX, lineBounds.bottom - this.lineOffsetY, lineBounds.right
                                - this.lineOffsetX, lineBounds.bottom - this.lineOffsetY, linePaint);
                    }
                } else {
                    getLineBounds(0, lineBounds);
                    for (int i = 1; i <= iCount; i++) {
                        canvas.drawLine(lineBounds.left - this.lineOffsetX, iHeight * i + (float) 0 - this.lineOffsetY,
                                lineBounds.right - this.lineOffsetX, iHeight * i + (float) 0 - this.lineOffsetY, linePaint);
                    }
                }
            }
        }
    }

    /**
     * Orders the recorded offsets and clamps negatives to 0; an empty range shares the whole text.
     * Example: offsets (-1, -1) become (0, 0), which falls back to 0..text.length().
     */
    public void shareText() {
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        String strSlice = "";
        if (start <= 0) {
            start = 0;
        }

        if (end <= 0) {
            end = 0;
        }

        if (start == end) {
            end = text.length();
            start = 0;
        }

        CharSequence charSeq = super.getText().subSequence(start, end);

        // With sanitizing on, carriage returns are stripped; under a single-line transformation,
        // line feeds are stripped as well.
        if (isSanitizeText() && charSeq != null) {
            strSlice = removeCarriageReturns(charSeq.toString());
        } else if (charSeq != null) {
            strSlice = charSeq.toString();
        }

        if (getTransformationMethod() instanceof SingleLineTransformationMethod) {
            strSlice = removeNewlines(strSlice);
        }
        // Selection mode is ended before the chooser starts.
        this.stopTextSelectionMode();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.putExtra(Intent.EXTRA_TEXT, strSlice);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Uses the same range rule as shareText, but always strips both CR and LF so the query stays
     * on one line.
     */
    public void searchSelection() {
        int start = Math.min(this.selectionStart, this.selectionEnd);
        int end = Math.max(this.selectionStart, this.selectionEnd);
        String strSlice = "";
        if (start <= 0) {
            start = 0;
        }

        if (end <= 0) {
            end = 0;
        }

        if (start == end) {
            end = text.length();
            start = 0;
        }

        CharSequence charSeq = super.getText().subSequence(start, end);
        if (charSeq != null) {
            strSlice = removeNewlines(removeCarriageReturns(charSeq.toString()));
        }
        this.stopTextSelectionMode();
        // openSearchUrl does nothing for an empty string.
        openSearchUrl(strSlice);
    }

    public boolean isInsertImageMode() {
        return insertImageMode;
    }

    /**
     * Tries the item's own action view first, when its id matches. Otherwise it finds the stock
     * action context bar in the root view, reads the private mMenuView from its superclass, and
     * returns the first item view whose menu item id equals id. It returns null when no match is
     * found.
     */
    private View findActionBarItemView(MenuItem menuItem, int id) {
        View view = null;
        if (menuItem != null) {
            view = menuItem.getActionView();
            if (view != null && view.getId() == id) {
                return view;
            } else {
                view = null;
            }
        }

        View rootView = getRootView();
        ActionBarContextView yContextView = null;
        try {
            // from stock action bar impl
            int id_action_bar_context_view = com.android.internal.R.id.action_context_bar;
            yContextView = (ActionBarContextView) rootView.findViewById(id_action_bar_context_view);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (yContextView == null) {
            LogUtils.debug("TextViewEx", "getMoreViewInActionBar return null");
            // view is null at this point, so the caller gets nothing to anchor to.
            return view;
        }
        ActionMenuView yActionMenuView = null;
        if (yContextView != null) {
            try {
                Class<?> clzz = yContextView.getClass().getSuperclass();
                Field field = clzz.getDeclaredField("mMenuView");
                field.setAccessible(true);
                yActionMenuView = (ActionMenuView) field.get(yContextView);
            } catch (Exception e1) {
                e1.printStackTrace();
                yActionMenuView = null;
            }

            if (yActionMenuView != null) {
                int count = yActionMenuView.getChildCount();
                for (int position = 0; position < count; position++) {
                    final View child = yActionMenuView.getChildAt(position);
                    if (child instanceof MenuView.ItemView) {
                        MenuItemImpl menuItemImpl = ((MenuView.ItemView) child).getItemData();
                        if (menuItemImpl != null && id == menuItemImpl.getItemId()) {
                            view = child;
                            break;
                        }
                    }
                }
            }
        }

        return view;
    }

    /**
     * Dropping the reference makes the next showPopupMenu build a new PopupMenu and listener.
     */
    void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Reads TextView's private buffer type; it falls back to NORMAL when reflection fails.
     */
    private BufferType getBufferType() {
        BufferType type = BufferType.NORMAL;
        try {
            Class<?> tvCls = Class.forName("android.widget.TextView");
            Field field = tvCls.getDeclaredField("mBufferType");
            field.setAccessible(true);
            type = (BufferType) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Calls a hidden static method, hence the null receiver; it returns false when reflection
     * fails.
     */
    private boolean isPasswordInput() {
        boolean tworet = false;
        try {
            Class<?> tvCls = Class.forName("android.widget.TextView");
            int input = getInputType();
            Method method = tvCls.getDeclaredMethod("isPasswordInputType", int.class);
            method.setAccessible(true);
            tworet = (Boolean) method.invoke(null, input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tworet;
    }

    /**
     * Returns without showing anything when no anchor view is found. The popup and its listener
     * are built once and reused until dismissPopupMenu or detach clears them, while width, anchor
     * and window type are applied again on every show.
     */
    void showPopupMenu(MenuItem menuItem, int id) {
        View view = findActionBarItemView(menuItem, id);
        if (view == null) {
            return;
        }

        if (popupMenu == null) {
            // publish menu
            popupMenu = new PopupMenu(mContext);
            popupMenu.setDimBehind(false);
            popupMenu.setArrowOrientation(MenuHelper.ArrowOrientation.Right_Up);
            popupMenu.setOutsideTouchable(true);
            boolean isEnabled = true;
            try {
                Resources res = mContext.getResources();
                // When this resource lookup throws, isEnabled stays true and animation is used.
                isEnabled = res.getBoolean(R.bool.is_main_menu_need_animation);
            } catch (Exception e) {
            }
            popupMenu.setUseAnimation(isEnabled);

            popupMenu.setMenuListener(new PopupMenu.MenuListener() {
                @Override
                public void onMenuCreated(Menu menu) {
                    // An editable, writable view gets share, search and clipboard, unless the
                    // property reads "2" or the input is a password, and it always gets input
                    // method. Any other view gets only share and search, under the same condition.
                    // Items from extraMenuCallback are appended last.
                    boolean isPasswordInput = isPasswordInput();
                    if (!isReadOnly() && getBufferType() == BufferType.EDITABLE) {
                        String value = SystemProperties.get("persist.sys.fangdaomode");
                        if (!value.equals("2") && !isPasswordInput) {
                            menu.add(Menu.NONE,MENU_ITEM_SHARE, Menu.NONE,
                                    getResources().getString(R.string.share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            menu.add(Menu.NONE, MENU_ITEM_SEARCH, Menu.NONE,
                                    getResources().getString(R.string.search)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            menu.add(Menu.NONE, MENU_ITEM_CLIPOARD, Menu.NONE,
                                    getResources().getString(R.string.clipboard)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }

                        menu.add(Menu.NONE, MENU_ITEM_INPUT_METHOD, Menu.NONE,
                                getResources().getString(R.string.inputMethod)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    } else {
                        String value = SystemProperties.get("persist.sys.fangdaomode");
                        if (!value.equals("2") && !isPasswordInput) {
                            menu.add(Menu.NONE,MENU_ITEM_SHARE, Menu.NONE,
                                    getResources().getString(R.string.share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            menu.add(Menu.NONE, MENU_ITEM_SEARCH, Menu.NONE,
                                    getResources().getString(R.string.search)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }

                    if (extraMenuCallback != null) {
                        extraMenuCallback.onCreateMenuItems(menu);
                    }
                }

                @Override
                public void onMenuPrepared(Menu menu) {
                }

                @Override
                public boolean onItemClicked(MenuItem item, MenuItem rootItem) {
                    // Built-in ids report handled as true; any other id returns whatever
                    // extraMenuCallback returns, or true when no callback is set.
                    boolean handled = true;
                    switch (item.getItemId()) {
                        case MENU_ITEM_PINYIN: {
                            String pinyin = getPinyinText();
                            Toast.makeText(mContext, pinyin, Toast.LENGTH_LONG).show();
                        }
                            break;
                        case MENU_ITEM_SEARCH:
                            searchSelection();
                            break;
                        case MENU_ITEM_SHARE:
                            shareText();
                            break;
                        case MENU_ITEM_CLIPOARD: {
                            // do not show clipboard window directly
                            // need wait pop menu hide animation finished
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showClipBoard();
                                }
                            }, 400);
                        }
                            break;
                        case MENU_ITEM_INPUT_METHOD:
                            switchInputMethod();
                            break;
                        default:
                            if (extraMenuCallback != null) {
                                handled = extraMenuCallback.onMenuItemClicked(item, rootItem);
                            }
                            break;
                    }
                    return handled;
                }
            });

        }
        if (popupMenu != null) {
            popupMenu.setMainMenuWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setAnchorView(view);
            popupMenu.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
            popupMenu.show();
        }

        return;
    }

    /**
     * Works only on a non-empty selection under 6 characters; anything else returns the hint
     * string. Without a Collator for Locale.CHINA, or when the helper returns no tokens, the
     * selected text comes back unchanged. Otherwise tokens of type 2 add their hanzi field and all
     * others add their pinyin field.
     */
    public String getPinyinText() {
        String result = "";
        int length = text.length();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        int newStart = Math.min(start, end);
        end = Math.max(start, end);
        start = newStart;
        start = Math.max(0, start);
        end = Math.max(0, end);

        result = getResources().getString(R.string.stringtopinyinhint);
        // Example: offsets 2..5 (3 characters) are converted, while 0..6 returns the hint.
        if (end - start < 6) {
            String str = getText().subSequence(start, end).toString();
            if (!str.equals("")) {
                if (!Arrays.asList(Collator.getAvailableLocales()).contains(Locale.CHINA)) {
                    result = str;
                } else {
                    List<PinyinHelper.PinyinToken> list = PinyinHelper.getInstance().toPinyin(str);
                    if (list == null || list.size() == 0) {
                        result = str;
                    } else {
                        StringBuffer sb = new StringBuffer();
                        for (PinyinHelper.PinyinToken token : list) {
                            if (token.type == 2) {
                                sb.append(token.hanzi);
                            } else {
                                sb.append(token.pinyin);
                            }
                        }
                        return sb.toString();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Ignores null or empty input. The clipboard manager's hidden isImage decides the route:
     * images go to imageCopyCallback, and text replaces the current selection in the cached text,
     * which must be an Editable buffer for the cast to succeed.
     */
    public void onCopyClipboardContent(CharSequence text) {
        if (text == null || text.equals("")) {
            return;
        }
        // With empty text, the recorded offsets are reset to 0 before the selection is read again
        // below.
        if (this.text.length() <= 0) {
            selectionStart = selectionEnd = 0;
        }
        if (clipboardManager != null) {
            Boolean isImage = false;
            // If this reflective call fails, isImage stays false and the content is inserted as
            // text.
            try {
                Method m = clipboardManager.getClass().getDeclaredMethod("isImage", String.class);
                m.setAccessible(true);
                isImage = (Boolean) m.invoke(clipboardManager, text.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isImage) {
                if (imageCopyCallback != null) {
                    imageCopyCallback.onImageCopied(text.toString());
                }
            } else {
                int start = selectionStart = getSelectionStart();
                int end = selectionEnd = getSelectionEnd();
                int newStart = Math.min(start, end);
                int newEnd = Math.max(start, end);

                if (newStart <= 0) {
                    newStart = 0;
                }

                if (newEnd <= 0) {
                    newEnd = 0;
                }
                start = newStart;
                end = newEnd;
                // Offsets beyond the cached text length abort the insert without changing
                // anything.
                if (start > this.text.length() || end > this.text.length()) {
                    return;
                }
                ((Editable) this.text).replace(start, end, text);
                // The cursor is first set one position before the new selection end, when that
                // position is above 0, and then placed at that end.
                int tmpSelection = selectionEnd = getSelectionEnd();
                if (selectionEnd - 1 > 0) {
                    Selection.setSelection(((Spannable) this.text), selectionEnd - 1);
                }
                Selection.setSelection((Spannable) this.text, tmpSelection);
            }
            invalidate();
        }
    }

    public boolean isClipBoardShowing() {
        if (clipboardWindow == null) {
            return false;
        } else {
            return clipboardWindow.isPopupShowing();
        }
    }

    /**
     * Hides the keyboard first, builds the window on first use, and reuses it until
     * dismissClipBoard or the back key drops it.
     */
    protected void showClipBoard() {
        hideKeyboard();
        if (clipboardWindow == null) {
            clipboardWindow = new ClipboardWindowManager2(mContext);
        }
        clipboardWindow.showPopup(TextViewEx.this, insertImageMode);
        invalidate();
    }

    /**
     * A showing clipboard window is shown again after a configuration change, passing the current
     * insertImageMode.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (clipboardWindow != null && clipboardWindow.isPopupShowing()) {
            clipboardWindow.showPopup(TextViewEx.this, insertImageMode);
        }
    }

    /**
     * On focus loss, walks wrapper contexts down to the Activity and calls its hidden isResumed;
     * focus lost while the activity is still resumed leaves the clipboard window open.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus == false) {
            Context activity = getContext();
            while ((activity instanceof ContextWrapper) && !(activity instanceof Activity)) {
                activity = ((ContextWrapper) activity).getBaseContext();
            }
            if (activity instanceof Activity) {
                try {
                    Method method = Activity.class.getDeclaredMethod("isResumed", null);
                    method.setAccessible(true);
                    boolean isResumed = (Boolean) method.invoke((Activity) activity);
                    if (!isResumed) {
                        hideClipBoard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the window but keeps the instance, unlike dismissClipBoard.
     */
    public void hideClipBoard() {
        if (clipboardWindow == null) {
            return;
        } else {
            boolean mIsShowing = clipboardWindow.isPopupShowing();
            if (mIsShowing) {
                clipboardWindow.hidePopup();
            }
        }
    }

    /**
     * Appends the UTF-8 encoded keywords to a fixed search query prefix and opens it with
     * ACTION_VIEW. For example "a b" encodes as "a+b". Any exception, such as no activity to
     * handle the intent, is printed and ignored.
     */
    private void openSearchUrl(String keywords) {
        if (keywords == null || keywords.length() == 0) {
            return;
        }
        StringBuffer to = new StringBuffer();
        try {
            to.append("http://www.baidu.com/s?wd=").append(urlEncode(keywords, "UTF-8"));
            String url = to.toString();
            Uri _url = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, _url);
            mContext.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" for empty input or an unsupported encoding name.
     */
    private String urlEncode(String url, String enc) {
        if (url == null || url.length() == 0) {
            return "";
        }
        String ret = "";
        try {
            ret = URLEncoder.encode(url, enc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    /**
     * The regex "\r" matches the literal carriage-return character; null input yields "".
     */
    private String removeCarriageReturns(String str) {
        if (str != null) {
            return str.replaceAll("\r", "");
        }
        return "";
    }

    /**
     * Strips CR, then LF, so "a\r\nb" becomes "ab"; null yields "".
     */
    private String removeNewlines(String str) {
        if (str != null) {
            return removeCarriageReturns(str).replaceAll("\n", "");
        }
        return "";
    }

    /**
     * Routes through TextView's standard select-all action, then turns off scrolling as
     * onSelectionChanged does for a non-empty selection.
     */
    public void selectAll() {
        onTextContextMenuItem(android.R.id.selectAll);
        if (scrollView != null)
            scrollView.setScrollEnabled(false);
    }

    public void switchInputMethod() {
        InputMethodManager mIMM = (InputMethodManager) this.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (mIMM != null) {
            mIMM.showInputMethodPicker();
        }
    }

    /**
     * Any call marks readOnlyApplied. Passing true allows unlimited lines with wrapping, hides the
     * cursor, removes the key listener, and re-sets the text as a NORMAL buffer, so getBufferType
     * no longer reports EDITABLE. Passing false only clears the flag and does not undo these
     * settings.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        this.readOnlyApplied = true;

        if (readOnly) {
            setMaxLines(Integer.MAX_VALUE);
            setHorizontallyScrolling(false);
            setCursorVisible(false);
            setKeyListener(null);
            super.setText(getText(), BufferType.NORMAL);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Back always hides the keyboard. If the clipboard window is showing, it is hidden and dropped
     * and the key is consumed; otherwise TextView handles the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                hideKeyboard();
                if (clipboardWindow != null && clipboardWindow.isPopupShowing()) {
                    clipboardWindow.hidePopup();
                    clipboardWindow = null;
                    return true;
                }
            } catch (Exception e) {
                LogUtils.error("TextViewEx", "onClosePopupWindow err");
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void showKeyboard() {
        // Focus is requested first because the input method shows for the focused view.
        this.requestFocus();
        InputMethodManager imm = getInputMethodManager();
        imm.showSoftInput(TextViewEx.this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public boolean isSanitizeText() {
        return sanitizeText;
    }

    /**
     * Records the values and then applies them through TextView unchanged.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingMult = mult;
        this.lineSpacingAdd = add;
        super.setLineSpacing(add, mult);
    }

    /**
     * On focus loss, the clipboard window is hidden and its instance dropped.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            dismissClipBoard();
            invalidate();
        }
    }

    /**
     * Fetched from the service once and cached.
     */
    public InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    /**
     * Replaces the whole filter array, so any filters set earlier are lost. A negative length
     * removes every filter, and 0 installs a filter that rejects all input.
     */
    public void setMaxLength(int length) {
        this.maxLength = length;
        if (this.maxLength >= 0) {
            setFilters(new InputFilter[] { new MaxLengthFilter(this.maxLength) });
        } else {
            setFilters(EMPTY_FILTERS);
        }
    }

    /**
     * Receives image content from onCopyClipboardContent through the public imageCopyCallback
     * field; the base method does nothing. Being an inner class, it needs a TextViewEx instance to
     * construct.
     */
    public class ImageCopyCallback {
        public void onImageCopied(final String text) {

        };
    }

    /**
     * keep is the room left after the replaced range is removed. Example: limit 10, destination
     * length 8, nothing replaced, 5 characters inserted give keep 2, so the first 2 characters are
     * accepted. The toast shows only when nothing fits, not when input is truncated.
     */
    class MaxLengthFilter extends InputFilter.LengthFilter {
        private int limit;

        public MaxLengthFilter(int max) {
            super(max);
            this.limit = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int keep = limit - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                if (overLengthWarning != null && overLengthWarning.length() > 0) {
                    Toast.makeText(getContext(), overLengthWarning, Toast.LENGTH_SHORT).show();
                }
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                // A cut that would end right after a high surrogate moves back one character so a
                // surrogate pair is never split; if that leaves nothing, the input is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    /**
     * Instance initializers run before the constructor body, so this listener exists by the time
     * initView registers it.
     */
    private CommonActivity.OnStateChangeListener stateChangeListener = new CommonActivity.OnStateChangeListener() {
        @Override
        public void onStateChange(int state, int newState) {
            // Hide the clipboard popup when the activity moves from state 0 to state 1
            if (state == STATE_RESUMED && newState == STATE_PAUSED) {
                hideClipBoard();
            }
        }
    };

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Hides the window if it is showing and then drops the instance, so the next showClipBoard
     * builds a new one.
     */
    protected void dismissClipBoard() {
        if (clipboardWindow != null && clipboardWindow.isPopupShowing()) {
            clipboardWindow.hidePopup();
        }
        if (clipboardWindow != null) {
            clipboardWindow = null;
        }
    }

    /**
     * Unwraps ContextWrapper layers down to the first Activity; it returns null for a non-Activity
     * context or an Activity that is not a CommonActivity.
     */
    private CommonActivity findCommonActivity() {
        Context c = getContext();
        while ((c instanceof ContextWrapper) && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (c instanceof CommonActivity) ? (CommonActivity) c : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CommonActivity activity = findCommonActivity();
        if (activity != null) {
            // Removed first so the listener added in initView is not held twice.
            activity.removeOnStateChangeListener(stateChangeListener);
            activity.addOnStateChangeListener(stateChangeListener);
        }
    }

    /**
     * The clipboard window and state listener are cleared before super. A showing popup menu is
     * dismissed directly only when mContext itself is an Activity that is not finishing, or is not
     * an Activity at all; the reference is dropped in every case, so the next showPopupMenu
     * rebuilds it.
     */
    @Override
    protected void onDetachedFromWindow() {
        dismissClipBoard();
        CommonActivity activity = findCommonActivity();
        if (activity != null) {
            activity.removeOnStateChangeListener(stateChangeListener);
        }
        if (popupMenu != null && popupMenu.isShowing()) {
            boolean isActivityFinishing = false;
            if (mContext instanceof Activity) {
                isActivityFinishing = ((Activity) mContext).isFinishing();
            }
            if (!isActivityFinishing) {
                popupMenu.directDismiss();
            }
            popupMenu = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Reports whether setReadOnly has ever been called, not the current read-only value.
     */
    public boolean isReadOnlyMode() {
        return readOnlyApplied;
    }

    /**
     * Resolves attributes against a fixed theme wrapped around the caller's context. The
     * textAppearance reference is read first, then its color, hint color and size, and the view's
     * own TextView attributes then override those values. Only values that were found are applied;
     * the size goes through a hidden setter in raw pixels.
     */
    protected void applyTextAppearance(Context context, AttributeSet attrs, int defStyle) {
        // This local shadows the mContext field, which initView assigns later.
        Context mContext = new ContextThemeWrapper(context, R.style.Theme_DeviceDefault_Light_Yulong);
        Resources.Theme theme = mContext.getTheme();

        int mTextSize = -1;
        ColorStateList mTextColor = null;
        ColorStateList mHintTextColor = null;

        TypedArray a = theme.obtainStyledAttributes(attrs, com.android.internal.R.styleable.TextViewAppearance, defStyle, 0);

        int appearance = a.getResourceId(com.android.internal.R.styleable.TextViewAppearance_textAppearance, -1);
        a.recycle();

        // -1 means no textAppearance attribute was given, so that pass is skipped.
        if (appearance != -1) {
            a = theme.obtainStyledAttributes(appearance, com.android.internal.R.styleable.TextAppearance);
        } else {
            a = null;
        }

        if (a != null) {
            // TextAppearance indices: 3 text color, 5 hint color, 0 text size
            mTextColor = a.getColorStateList(com.android.internal.R.styleable.TextAppearance_textColor);
            mHintTextColor = a.getColorStateList(com.android.internal.R.styleable.TextAppearance_textColorHint);
            mTextSize = a.getDimensionPixelSize(com.android.internal.R.styleable.TextAppearance_textSize, -1);
            a.recycle();
        }

        a = theme.obtainStyledAttributes(attrs, com.android.internal.R.styleable.TextView, defStyle, 0);

        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            // TextView indices: 5 text color, 7 hint color, 2 text size
            switch (attr) {
                case com.android.internal.R.styleable.TextView_textColor:
                    mTextColor = a.getColorStateList(attr);
                    break;

                case com.android.internal.R.styleable.TextView_textColorHint:
                    mHintTextColor = a.getColorStateList(attr);
                    break;

                case com.android.internal.R.styleable.TextView_textSize:
                    // The value from the appearance is the default, so an attribute that cannot be
                    // resolved keeps it.
                    mTextSize = a.getDimensionPixelSize(attr, mTextSize);
                    break;
            }
        }

        a.recycle();

        if (mTextColor != null) {
            setTextColor(mTextColor);
        }

        if (mHintTextColor != null) {
            setHintTextColor(mHintTextColor);
        }

        // -1 means no size was found in either pass, so TextView keeps its own size.
        if (mTextSize != -1) {
            try {
                // call setRawTextSize()
                Class<?> cls = TextView.class;
                Method method = cls.getDeclaredMethod("setRawTextSize", float.class);
                method.setAccessible(true);
                method.invoke(this, mTextSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
