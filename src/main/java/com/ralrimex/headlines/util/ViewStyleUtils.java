package com.ralrimex.headlines.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralrimex.android.common.theme.ThemeResources;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.constants.UIConstants;

/**
 * Helper class for handling anything view related. Mostly it provides helper
 * method for creating or applying some styles to widget components
 * states when created and styled at runtime.
 */
public final class ViewStyleUtils {

    public static final int BLUE_COLOR = Color.parseColor("#2EABFF");

    /**
     * A null activity is ignored. The id must exist in the activity's current layout, otherwise
     * findViewById returns null and the call throws.
     */
    public static void setBackgroundResource(Activity context, int id, int mResourceID) {
        if(context != null){
            context.findViewById(id).setBackgroundResource(mResourceID);
        }
    }

    public static void setVisible(View view) {
        if(view != null) view.setVisibility(View.VISIBLE);
    }

    /**
     * The created drawable will automatically display a pressed behavior
     * when the view is set to clickable or focusable.
     *
     * @param context  The resource context
     * @param drawable The drawable to apply a state to.
     * @return A State list drawable object.
     */
    public static Drawable createStateDrawable(Context context, Drawable... drawable) {
        // Pressed and focused both use theme drawable 1601. Only the first extra drawable is used,
        // as the default state. Without a context the result has no states at all.
        StateListDrawable stateDr = new StateListDrawable();

        if (context != null) {
            stateDr.addState(new int[]{android.R.attr.state_pressed}, ThemeResources.getDrawable(context, 1601));
            stateDr.addState(new int[]{android.R.attr.state_focused}, ThemeResources.getDrawable(context, 1601));


            // The empty state set matches every state, and StateListDrawable picks the first
            // match. It must stay last or it would hide the pressed and focused entries.
            if (drawable != null && drawable.length > 0 && drawable[0] != null) {
                stateDr.addState(new int[]{}, drawable[0]);
            }


        }

        return stateDr;
    }

    /**
     * The context is dereferenced before the null check, so it must not be null. The pressed
     * resource is used while pressed and the normal one otherwise, with the catch-all state added
     * last.
     */
    public static Drawable createStateDrawableFromResources(Context context, int normalDrawableResource, int pressedDrawableResource) {
        Drawable normalDrawable = context.getResources().getDrawable(normalDrawableResource);
        Drawable pressedDrawable = context.getResources().getDrawable(pressedDrawableResource);

        StateListDrawable stateDr = new StateListDrawable();

        if (context != null) {
            stateDr.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateDr.addState(new int[]{}, normalDrawable);
        }

        return stateDr;
    }

    /**
     * Pressed uses theme colour 0 and normal uses colour 23, with text size 1 and vertical
     * centring. The colour list is built even when the view is null.
     */
    public static void applyPressableTextStyle(TextView view) {
        // apply new text style with pressed state style
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
                new int[]{}};
        // [pressed state color, normal state color]
        int[] colors = new int[]{
                ThemeResources.getColor(ContactsApplication.getAppContext(), ThemeResources.colorIndex0),
                ThemeResources.getColor(ContactsApplication.getAppContext(), ThemeResources.colorIndex23)};
        // ColorStateList takes the first matching state, so the pressed entry must come before the
        // empty catch-all.
        ColorStateList csl = new ColorStateList(states, colors);
        if(view != null){
            ThemeResources.setTextSizeFromResource(ContactsApplication.getAppContext(), view, ThemeResources.textSizeIndex1);

            view.setTextColor(csl);
            view.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Pressed uses theme colour 0 and normal uses UIConstants.XXTX_COLOR, with text size 1.
     * Gravity is left unchanged.
     */
    public static void applyAccentTextColor(TextView view) {
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
                new int[]{}};
        // [pressed state color, normal state color]
        int[] colors = new int[]{
                ThemeResources.getColor(ContactsApplication.getAppContext(), ThemeResources.colorIndex0),
                UIConstants.XXTX_COLOR};
        ColorStateList csl = new ColorStateList(states, colors);
        if(view != null){
            ThemeResources.setTextSizeFromResource(ContactsApplication.getAppContext(), view, ThemeResources.textSizeIndex1);

            view.setTextColor(csl);
        }
    }

    /**
     * The parameters come as normal and then pressed, the reverse of the order in the colors array
     * below.
     */
    public static void setTextColorStates(TextView view, int normalStateColor, int pressedStateColor) {
        // apply new text style with pressed state style
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
                new int[]{}};
        // [pressed state color, normal state color]
        int[] colors = new int[]{pressedStateColor, normalStateColor};
        ColorStateList csl = new ColorStateList(states, colors);
        if(view != null){
            view.setTextColor(csl);
        }
    }

    /**
     * Pressed uses theme colour 0 and normal uses colour 24, with the smaller text size 4.
     */
    public static void applySecondaryTextStyle(TextView view) {
        // apply new text style with pressed state style
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
                new int[]{}};
        // [pressed state color, normal state color]
        int[] colors = new int[]{
                ThemeResources.getColor(ContactsApplication.getAppContext(), ThemeResources.colorIndex0),
                ThemeResources.getColor(ContactsApplication.getAppContext(), ThemeResources.colorIndex24)};
        ColorStateList csl = new ColorStateList(states, colors);
        if(view != null){
            ThemeResources.setTextSizeFromResource(ContactsApplication.getAppContext(), view, ThemeResources.textSizeIndex4);

            view.setTextColor(csl);
        }
    }


    /**
     * Converts dp into pixels.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating. For example, 3dp at
        // density 1.5 is 4.5, which gives 5 rather than 4.
        return (int) (dp * scale + 0.5f);
    }
}
