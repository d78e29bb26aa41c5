package com.ralrimex.headlines.cropper;

import android.graphics.Rect;

/**
 * The four edges of the crop window. Each holds its current coordinate in view pixels: x for
 * LEFT and RIGHT, y for TOP and BOTTOM.
 */
enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    float getCoordinate() {
        return coordinate;
    }

    void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    void offset(float distance) {
        coordinate += distance;
    }

    private int sideOf(Rect rect) {
        switch (this) {
            case LEFT:
                return rect.left;
            case TOP:
                return rect.top;
            case RIGHT:
                return rect.right;
            default:
                return rect.bottom;
        }
    }

    /**
     * How far the edge lies beyond the same side of rect: positive outside, negative inside.
     */
    private float overhang(Rect rect) {
        final float d = coordinate - sideOf(rect);
        return (this == LEFT || this == TOP) ? -d : d;
    }

    /**
     * Moves the edge to the touch point (x for LEFT and RIGHT, y for TOP and BOTTOM). Within
     * snapRadius of the image's side, or beyond it, the edge snaps to that side.
     */
    void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        coordinate = (this == LEFT || this == RIGHT) ? x : y;
        if (isOutsideMargin(imageRect, snapRadius)) {
            snapToRect(imageRect);
        }
    }

    /**
     * Moves the edge so that the window has the aspect ratio, the other three edges staying put.
     */
    void adjustCoordinate(float aspectRatio) {
        final float height = BOTTOM.coordinate - TOP.coordinate;
        final float neededHeight = AspectRatioUtil.calculateHeight(LEFT.coordinate, RIGHT.coordinate,
                aspectRatio);
        switch (this) {
            case LEFT:
                coordinate = RIGHT.coordinate - height * aspectRatio;
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + height * aspectRatio;
                break;
            case TOP:
                coordinate = BOTTOM.coordinate - neededHeight;
                break;
            default:
                coordinate = TOP.coordinate + neededHeight;
                break;
        }
    }

    /**
     * True when the edge lies less than margin inside the same side of rect, or beyond it.
     */
    boolean isOutsideMargin(Rect rect, float margin) {
        return overhang(rect) > -margin;
    }

    /**
     * Puts the edge on the same side of rect and returns how far it moved back (old - new).
     */
    float snapToRect(Rect rect) {
        final float old = coordinate;
        coordinate = sideOf(rect);
        return old - coordinate;
    }

    /**
     * Whether snapping edge to imageRect, shifting its opposite edge by the same distance and then
     * restoring the aspect ratio through this edge would leave the window outside imageRect. The
     * coordinates are left as they were.
     */
    boolean isNewRectangleOutOfBounds(Edge edge, Rect imageRect, float aspectRatio) {
        final Edge[] edges = values();
        final float[] saved = new float[edges.length];
        for (Edge e : edges) {
            saved[e.ordinal()] = e.coordinate;
        }
        final float offset = edge.snapToRect(imageRect);
        edges[(edge.ordinal() + 2) % 4].offset(-offset);
        adjustCoordinate(aspectRatio);
        boolean outOfBounds = false;
        for (Edge e : edges) {
            outOfBounds |= e.overhang(imageRect) > 0;
            e.coordinate = saved[e.ordinal()];
        }
        return outOfBounds;
    }
}
