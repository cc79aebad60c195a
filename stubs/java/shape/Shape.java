/* Stand-in for the spotlight guide library that the reader uses for its first-run tips (renamed packages guide, shape and target), which no registry serves. The plain overlay dims the screen, leaves each target clear and shows its title and description; a tap moves to the next target. */
package shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/** The clear area around a target. */
public interface Shape {
    void draw(Canvas canvas, float centerX, float centerY, Paint paint);

    float getHeight();
}
