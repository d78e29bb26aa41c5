package com.ralrimex.android.view;

import android.util.DisplayMetrics;
import android.view.View;

/**
 * Places popup menus next to their anchor. The arrow orientation tells where the menu's arrow
 * sits: a Down arrow is on the menu's bottom edge, so the menu opens above the anchor, and an Up
 * arrow is on its top edge, so the menu drops below it.
 */
public class MenuHelper {

    /**
     * Left, Center and Right line the menu up with the anchor's left edge, centre or right edge.
     * The None variants draw no arrow and centre the menu on the anchor.
     */
    public enum ArrowOrientation {
        Left_Up, Center_Up, Right_Up, Left_Down, Center_Down, Right_Down, None, None_Up, None_Down, None_Center
    }

    /**
     * Up opens the menu above the anchor, Down below it, Center in the middle of the screen.
     */
    public enum Orientation {
        Up, Down, Center
    }

    /**
     * Returns {x, y, width, height} in window coordinates, for showAtLocation with gravity 0. The
     * menu is kept inside the screen: a menu wider than the screen is narrowed to it, and a menu
     * taller than the room on its side of the anchor is cut to that room. For example, a 300 x 400
     * menu below a 100 px high anchor at y 50 on an 800 px screen gets y 150 and keeps height 400.
     */
    public static int[] calculateLayout(int width, int height, View anchor, Orientation orientation,
            ArrowOrientation arrowOrientation) {
        if (anchor == null) {
            return new int[] { 0, 0, width, height };
        }
        DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int anchorLeft = location[0];
        int anchorTop = location[1];
        int anchorRight = anchorLeft + anchor.getWidth();
        int anchorBottom = anchorTop + anchor.getHeight();

        width = Math.min(width, screenWidth);
        int x;
        switch (arrowOrientation) {
        case Left_Up:
        case Left_Down:
            x = anchorLeft;
            break;
        case Right_Up:
        case Right_Down:
            x = anchorRight - width;
            break;
        default:
            x = (anchorLeft + anchorRight - width) / 2;
            break;
        }
        x = Math.max(0, Math.min(x, screenWidth - width));

        int y;
        switch (orientation) {
        case Up:
            height = Math.min(height, anchorTop);
            y = anchorTop - height;
            break;
        case Down:
            height = Math.min(height, screenHeight - anchorBottom);
            y = anchorBottom;
            break;
        default:
            height = Math.min(height, screenHeight);
            y = (screenHeight - height) / 2;
            break;
        }
        return new int[] { x, y, width, height };
    }
}
