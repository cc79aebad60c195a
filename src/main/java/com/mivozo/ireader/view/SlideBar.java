/*
 * SeekBar that ignores presses landing off its thumb, so the value changes only when the thumb
 * itself is dragged. Once a press has started on the thumb, later events of the gesture pass
 * through to the base class.
 */
package com.mivozo.ireader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SlideBar extends AppCompatSeekBar {

    /**
     * Keeps the thumb given to setThumb so its bounds can be hit-tested against a press.
     */
    private Drawable thumb;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // a press only starts dragging when it lands on the thumb
                if (this.thumb.getBounds().contains((int) event.getX() - getPaddingLeft() + getThumbOffset(), (int) event.getY() - getPaddingTop())) {
                    super.onTouchEvent(event);
                    return true;
                } else {
                    // Returning false for ACTION_DOWN means this view receives none of the rest of
                    // that gesture.
                    return false;
                }
            default:
                super.onTouchEvent(event);
                return true;
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }
}
