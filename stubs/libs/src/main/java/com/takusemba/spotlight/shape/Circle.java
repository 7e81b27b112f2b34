// Stand-in for com.takusemba:spotlight (shape.Circle), which no registry serves: a circle of the
// given radius in pixels around the target's centre.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Circle implements Shape {
    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, float centerX, float centerY, Paint paint) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
