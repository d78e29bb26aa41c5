/*
 * Resizes the crop rectangle from one dragged edge while keeping the target aspect ratio. The
 * dragged edge moves first, then TOP and BOTTOM are rebalanced around their current midpoint, and
 * either one that ends up outside the image margin is snapped back. All positions live in the
 * shared Edge values, so each step reads what the step before it wrote.
 */
package com.ralrimex.headlines.cropper;

import android.graphics.Rect;

/**
 * Moves the given edge, then grows or shrinks the crop rectangle equally at top and bottom so
 * that it keeps the target aspect ratio.
 */
class VerticalCenterCropper extends BaseEdgeAdjuster {

    private Edge edge;

    VerticalCenterCropper(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    @Override
    void adjustToCenter(float x, float y, float targetAspectRatio, Rect imageRect, float
            snapRadius) {
        edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);

        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();

        final float bottom = Edge.BOTTOM.getCoordinate();
        final float neededHeight = AspectRatioUtil.calculateHeight(left, right, targetAspectRatio);
        final float actualHeight = (bottom - top);
        // Half the height gap goes to each side. For example, needed 200 and actual 160 give 20,
        // so top becomes top−20 and bottom becomes bottom+20, and the midpoint stays fixed.
        final float changed = (neededHeight - actualHeight) / 2f;

        Edge.TOP.setCoordinate(top - changed);
        Edge.BOTTOM.setCoordinate(bottom + changed);

        if (Edge.TOP.isOutsideMargin(imageRect, snapRadius) && !edge
                .isNewRectangleOutOfBounds(Edge.TOP, imageRect, targetAspectRatio)) {
            final float offset = Edge.TOP.snapToRect(imageRect);
            // BOTTOM takes the negated snap offset so both vertical edges shift together, and then
            // the dragged edge is recomputed from the ratio.
            Edge.BOTTOM.offset(-offset);
            edge.adjustCoordinate(targetAspectRatio);
        }

        if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius) && !edge
                .isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect, targetAspectRatio)) {
            final float offset = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(-offset);
            edge.adjustCoordinate(targetAspectRatio);
        }
    }

}
