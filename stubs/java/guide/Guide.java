/* Stand-in for the spotlight guide library that the reader uses for its first-run tips (renamed packages guide, shape and target), which no registry serves. The plain overlay dims the screen, leaves each target clear and shows its title and description; a tap moves to the next target. */
package guide;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import target.TargetItem;

public class Guide {
    private final Activity activity;
    private final Window window;
    private int overlayColor = 0xCC000000;
    private TargetItem[] targets = new TargetItem[0];

    private Guide(Activity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    public static Guide with(Activity activity, Window window) {
        return new Guide(activity, window);
    }

    public Guide setOverlayColor(int colorRes) {
        overlayColor = activity.getResources().getColor(colorRes, activity.getTheme());
        return this;
    }

    /**
     * The interpolator is ignored in this stub, so the overlay appears, moves between targets and
     * closes at once with no animation, unlike the library, which runs its spotlight animations
     * with the interpolator given here.
     */
    public Guide setAnimation(TimeInterpolator interpolator) {
        return this;
    }

    /** A tap anywhere moves on, so the overlay always closes on touch. */
    public Guide setClosedOnTouchedOutside(boolean close) {
        return this;
    }

    public Guide setTargets(TargetItem... targets) {
        this.targets = targets;
        return this;
    }

    /** Shows the targets one after another; each tap ends the current one. */
    public void start() {
        if (targets.length == 0) return;
        ViewGroup decor = (ViewGroup) window.getDecorView();
        Overlay overlay = new Overlay(activity);
        decor.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        overlay.show(0);
    }

    private class Overlay extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextView title;
        private final TextView description;
        private int index;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);
            description = new TextView(context);
            description.setTextColor(Color.WHITE);
            texts.addView(title);
            texts.addView(description);
            addView(texts, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            setOnClickListener(v -> next());
        }

        void show(int i) {
            index = i;
            TargetItem t = targets[i];
            title.setText(t.getTitle());
            description.setText(t.getDescription());
            if (t.getListener() != null) t.getListener().onStarted(t);
            invalidate();
        }

        void next() {
            TargetItem t = targets[index];
            if (t.getListener() != null) t.getListener().onEnded(t);
            if (index + 1 < targets.length) show(index + 1);
            else ((ViewGroup) getParent()).removeView(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(overlayColor);
            TargetItem t = targets[index];
            if (t.getShape() != null) t.getShape().draw(canvas, t.getX(), t.getY(), clear);
        }
    }
}
