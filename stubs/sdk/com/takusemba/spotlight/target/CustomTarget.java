// Stand-in for Spotlight 1.x's com.takusemba.spotlight.target.CustomTarget (not served here): a lit shape at
// the centre of a view, with an overlay view of the app's own shown over the dimmed screen.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

public class CustomTarget implements Target {

    private final PointF point;
    private final Shape shape;
    private final View overlay;

    private CustomTarget(PointF point, Shape shape, View overlay) {
        this.point = point;
        this.shape = shape;
        this.overlay = overlay;
    }

    @Override
    public PointF getPoint() {
        return point;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public View getOverlay() {
        return overlay;
    }

    public static class Builder {

        private PointF point = new PointF(0f, 0f);
        private Shape shape = new Circle(100f);
        private View overlay;

        public Builder(Activity activity) {
        }

        // The point is the view's centre in window coordinates, taken now (as the real builder does).
        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            point = new PointF(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public CustomTarget build() {
            return new CustomTarget(point, shape, overlay);
        }
    }
}
