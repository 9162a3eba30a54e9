package com.fenvenor.spadesonline.util.discretescrollview.transform;

import android.view.View;

/**
 * Scales a carousel item by its distance from the centre: full size in the centre, minScale one
 * item width away or further.
 */
public class ScaleTransformer {
    private float minScale = 0.8f;
    private float maxScale = 1f;

    /**
     * @param position the item's distance from the centre in item widths, clamped to -1..1
     */
    public void transformItem(View item, float position) {
        float closenessToCenter = 1f - Math.abs(position);
        float scale = minScale + (maxScale - minScale) * closenessToCenter;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
