/* Stand-in for the spotlight guide library that the reader uses for its first-run tips (renamed packages guide, shape and target), which no registry serves. The plain overlay dims the screen, leaves each target clear and shows its title and description; a tap moves to the next target. */
package target;

import android.app.Activity;

import guide.GuideListener;
import shape.Shape;

public class Target implements TargetItem {
    private final float x;
    private final float y;
    private final Shape shape;
    private final String title;
    private final String description;
    private final GuideListener listener;

    private Target(Builder b) {
        x = b.x;
        y = b.y;
        shape = b.shape;
        title = b.title;
        description = b.description;
        listener = b.listener;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public Shape getShape() { return shape; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public GuideListener getListener() { return listener; }

    public static class Builder {
        private float x;
        private float y;
        private Shape shape;
        private String title = "";
        private String description = "";
        private GuideListener listener;

        public Builder(Activity activity) {
        }

        public Builder setPoint(float x, float y) { this.x = x; this.y = y; return this; }
        public Builder setShape(Shape shape) { this.shape = shape; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setDescription(String description) { this.description = description; return this; }
        public Builder setDuration(long millis) { return this; }
        public Builder setListener(GuideListener listener) { this.listener = listener; return this; }

        public Target build() {
            return new Target(this);
        }
    }
}
