// Stand-in for Spotlight 1.x's com.takusemba.spotlight.shape.Shape (com.takusemba.spotlight, not served here).
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {

    // Draws the lit area around point; value runs from 0 to 1 while the target opens.
    void draw(Canvas canvas, PointF point, float value, Paint paint);
}
