/*
 * ViewPager that cannot be paged by touch until setCanTouch(true). While the flag is clear, both
 * interception and touch handling return false, which leaves the events to other views.
 */
package com.mivozo.ireader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class BlockViewPager extends ViewPager implements TouchBlockable {

    public boolean canTouch = false;

    /** Set by ChooseOrChangeSourceFragment: true while its catalogue page (page 1) is selected. */
    public boolean isCataloguePage = false;

    public BlockViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getCanTouch() {
        return canTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit keeps the base pager from seeing any event while touch is off, so it
        // tracks no drag from those events.
        return canTouch && super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canTouch && super.onTouchEvent(event);
    }

    @Override
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }
}
