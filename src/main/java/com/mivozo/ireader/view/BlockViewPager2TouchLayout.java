/*
 * Frame layout that turns swiping on or off for the ViewPager2 held as its first child, through
 * the TouchBlockable flag.
 */
package com.mivozo.ireader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

public class BlockViewPager2TouchLayout extends FrameLayout implements TouchBlockable {
    public boolean canTouch = false;

    public BlockViewPager2TouchLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean getCanTouch() {
        return this.canTouch;
    }

    @Override
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        // Only child 0 is checked: if it is not a ViewPager2, or the layout is empty and
        // getChildAt returns null, the flag is stored and nothing else changes.
        View childAt = getChildAt(0);
        if (childAt instanceof ViewPager2) {
            ((ViewPager2) childAt).setUserInputEnabled(this.canTouch);
        }
    }
}
