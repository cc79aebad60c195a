/*
 * Drawable unit of laid-out text that paints at a position, reports its height and accepts an
 * offset.
 */
package com.mivozo.ireader.reader.textlayout;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface LayoutItem {

    public abstract void draw(Canvas canvas, Paint paint, int x, int y);

    public abstract float getHeight();

    public abstract void setOffset(float offset);
}
