/*
 * Helpers that swap the content of a container, toggle visibility and change one side of a view's
 * padding. The inflate and replace helpers first remove all children of the parent, so the parent
 * then holds at most the one new view. A null parent makes them do nothing and return null or the
 * given child.
 */
package com.ralrimex.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

    public static View inflateInto(final LayoutInflater inflater, final ViewGroup parent, final int layoutResId) {
        View rootView = null;
        if (parent != null) {
            parent.removeAllViews();
            // With attachToRoot false, inflate returns the layout's own root with layout params
            // made for the parent, and addView attaches it exactly once.
            rootView = inflater.inflate(layoutResId, parent, false);
            parent.addView(rootView);
        }
        return rootView;
    }

    public static View inflateWithContext(final Context cxt, final ViewGroup parent, final int layoutResId) {
        return inflateInto((LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                parent, layoutResId);
    }

    public static View replaceView(final ViewGroup parent, final View child) {
        if (parent != null) {
            parent.removeAllViews();
            if (child != null) {
                parent.addView(child);
            }
        }
        return child;
    }

    public static void setVisible(final View view, final boolean isVisible) {
        // Hiding uses GONE, so the view also gives up its space in the layout.
        setVisibilityOrDefault(view, isVisible, View.GONE);
    }

    public static void setVisibilityOrDefault(final View view, final boolean isVisible, final int defaultVisibility) {
        if (view != null) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(defaultVisibility);
            }
        }
    }

    /**
     * The other three sides are read back first so they keep their current values.
     */
    public static void setPaddingLeft(final View view, final int paddingLeft) {
        view.setPadding(paddingLeft, view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public static void setPaddingRight(final View view, final int paddingRight) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), paddingRight,
                view.getPaddingBottom());
    }
}
