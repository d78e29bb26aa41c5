package com.ralrimex.headlines.cropper;

import android.graphics.Rect;

/**
 * Moves the crop window while an edge is dragged. An adjuster is built for the edges it handles:
 * a horizontal one (TOP or BOTTOM) and a vertical one (LEFT or RIGHT); either may be null.
 */
abstract class BaseEdgeAdjuster {

    final Edge horizontalEdge;
    final Edge verticalEdge;

    BaseEdgeAdjuster(Edge horizontalEdge, Edge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    /**
     * Moves the handled edges to the touch point (x, y) inside imageRect and keeps the window at
     * targetAspectRatio. Edges within snapRadius of the image snap to it.
     */
    abstract void adjustToCenter(float x, float y, float targetAspectRatio, Rect imageRect,
            float snapRadius);
}
