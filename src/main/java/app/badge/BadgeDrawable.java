/*
 * Draws the drawer-arrow icon from its superclass and, when setCount has stored a non-zero count,
 * draws a round counter badge over it near the top-right corner. setCount turns the count into
 * text, sets visibility and invalidates the drawable. draw then sizes the circles from the bounds
 * width and renders the text with textPaint, showing "99+" for text longer than two characters.
 */
package app.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

public class BadgeDrawable extends DrawerArrowDrawable {
    private Paint backgroundPaint;
    private Paint borderPaint;
    private Paint textPaint;
    private Rect textBounds = new Rect();
    private String text = "0";
    private float textSize;
    private boolean visible = false;

    public BadgeDrawable(Context context) {
        super(context);

        // Converts 8 dp to pixels for the current display, e.g. 16 px at a density of 2.
        textSize = dpToPx(context, 8);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#ffff1744"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }



    private float dpToPx(Context ctx, float valueInDp) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }


    public void setCount(int count) {
        text = "" + count;
        // Only draw a marker if the count is non-zero
        visible = count != 0;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int arg0) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!visible) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;

        // Badge geometry scales with the bounds width. For width 48, radius is 7.2, centre x is 48
        // - 7.2 + 9 = 49.8 and y is 2.2, so the badge sits over the top-right corner and can
        // extend past the bounds.
        float radius = 0.15f * width;
        float x = width - radius - 1 + 10;
        float y = radius - 5;

        // Text of up to two characters gets a white ring 4 px wider than the red fill (radius+12
        // around radius+8); longer text gets both circles 2 px larger.
        if (text.length() <= 2) {
            // Draw marker round
            canvas.drawCircle(x, y, radius + 12, borderPaint);
            canvas.drawCircle(x, y, radius + 8, backgroundPaint);
        } else {
            // Draw a larger round marker
            canvas.drawCircle(x, y, radius + 14, borderPaint);
            canvas.drawCircle(x, y, radius + 10, backgroundPaint);
        }

        // The bounds of the stored count text set the vertical offset, placing the baseline half
        // the text height below the circle centre; the CENTER alignment set on textPaint centres
        // the text on x.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;

        float textY = y + (textHeight / 2f);

        // Any count whose text exceeds two characters is drawn as "99+"; this includes 100 and up
        // and negative values from -10 down.
        if (text.length() > 2) {
            canvas.drawText("99+", x, textY, textPaint);
        } else {
            canvas.drawText(text, x, textY, textPaint);
        }
    }
}
