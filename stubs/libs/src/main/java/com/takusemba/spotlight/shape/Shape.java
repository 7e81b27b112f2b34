// Stand-in for com.takusemba:spotlight (shape.Shape), which no registry serves: the outline cut
// out of the dimmed screen around a target.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Shape {
    void draw(Canvas canvas, float centerX, float centerY, Paint paint);
}
