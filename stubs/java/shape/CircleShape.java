/* Stand-in for the spotlight guide library that the reader uses for its first-run tips (renamed packages guide, shape and target), which no registry serves. The plain overlay dims the screen, leaves each target clear and shows its title and description; a tap moves to the next target. */
package shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleShape implements Shape {
    private final float radius;

    public CircleShape(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public float getHeight() {
        return radius * 2;
    }
}
