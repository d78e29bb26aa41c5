package com.ralrimex.headlines.cropper;

/**
 * Aspect ratio arithmetic. A ratio is width / height.
 */
final class AspectRatioUtil {

    /**
     * Height of a window spanning left to right with the given aspect ratio.
     */
    static float calculateHeight(float left, float right, float targetAspectRatio) {
        return (right - left) / targetAspectRatio;
    }
}
