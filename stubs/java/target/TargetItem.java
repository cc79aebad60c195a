/* Stand-in for the spotlight guide library that the reader uses for its first-run tips (renamed packages guide, shape and target), which no registry serves. The plain overlay dims the screen, leaves each target clear and shows its title and description; a tap moves to the next target. */
package target;

import guide.GuideListener;
import shape.Shape;

public interface TargetItem {
    float getX();

    float getY();

    Shape getShape();

    String getTitle();

    String getDescription();

    GuideListener getListener();
}
