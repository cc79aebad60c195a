/*
 * Draws a grid avatar from the SHA-256 hash of a name. updateName hashes the name's UTF-8 bytes
 * and requests a redraw. Subclasses read the hash through getByte and choose the grid size, which
 * cells are filled and the colour. onDraw splits the view evenly into cells and fills each chosen
 * cell in that one colour.
 */
package com.mivozo.view.identicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A grid avatar drawn from the hash of a name: subclasses say which cells are filled and in what colour,
 * from the hash's signed bytes.
 */
public abstract class IdenticonView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sized like a SHA-256 digest, so getByte takes indexes 0 to 31 both before and after
     * updateName.
     */
    private byte[] hash = new byte[32];

    public IdenticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the identicon of name. */
    public void updateName(CharSequence name) {
        try {
            // String.valueOf turns a null name into "null", so a null name still gives an icon.
            hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(name).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        invalidate();
    }

    protected byte getByte(int index) {
        return hash[index];
    }

    protected abstract boolean isFilled(int row, int col);

    protected abstract int getIconColor();

    protected abstract int getColumnCount();

    protected abstract int getRowCount();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells have float sizes, so 100 px over 3 columns gives 33.33 px each and the grid spans
        // the whole width.
        float cellWidth = (float) getWidth() / getColumnCount();
        float cellHeight = (float) getHeight() / getRowCount();
        paint.setColor(getIconColor());
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < getColumnCount(); col++) {
                if (isFilled(row, col)) {
                    canvas.drawRect(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight, paint);
                }
            }
        }
    }
}
