package com.mivozo.view.identicon;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * An identicon that is mirrored around its vertical centre line.
 */

public class SymmetricIdenticonView extends IdenticonView {
    public SymmetricIdenticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isFilled(int row, int col) {
        // Bytes 0 to 2 hold the colour, so cells start at 3; each row uses three values, e.g. row
        // 4, column 4 reads 3 + 12 + 0 = 15, the largest 17.
        int nibble = 3 + 3 * row + (mirrorColumn(col));
        return getByte(nibble) >= 0;
    }

    // Columns right of the centre reuse the values of their left-hand counterparts.
    protected int mirrorColumn(int col) {
        // The threshold 3 holds only for five columns: column 3 maps to 1, column 4 to 0, and the
        // centre column 2 stands alone.
        return col >= 3 ? getColumnCount() - col - 1 : col;
    }

    @Override
    protected int getIconColor() {
        // Color.rgb expects channels from 0 to 255, which 128 plus a value stays within only for
        // values from -128 to 127.
        return Color.rgb(128 + getByte(0), 128 + getByte(1),
                128 + getByte(2));
    }

    @Override
    protected int getColumnCount() {
        return 5;
    }

    @Override
    protected int getRowCount() {
        return 5;
    }

}
