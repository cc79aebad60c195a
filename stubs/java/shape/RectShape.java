/* Stand-in for the spotlight guide library that the reader uses for its first-run tips (renamed packages guide, shape and target), which no registry serves. The plain overlay dims the screen, leaves each target clear and shows its title and description; a tap moves to the next target. */
package shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectShape implements Shape {
    private final float height;
    private final float width;
    private final float radius;

    public RectShape(float height, float width, int radius) {
        this.height = height;
        this.width = width;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawRoundRect(new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2), radius, radius, paint);
    }

    @Override
    public float getHeight() {
        return height;
    }
}
