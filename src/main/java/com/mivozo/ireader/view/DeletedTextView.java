/*
 * Text view that always draws its text struck through, because it adds the strike-through flag to
 * its paint when it is built.
 */
package com.mivozo.ireader.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DeletedTextView extends AppCompatTextView {
    public DeletedTextView(Context context, @Nullable AttributeSet attrs) {
        // Passes default style 0 to the three-argument constructor, so both construction paths set
        // the flag.
        this(context, attrs, 0);
    }

    public DeletedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The strike-through flag is added to the paint's other flags.
        this.getPaint().setFlags(this.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
