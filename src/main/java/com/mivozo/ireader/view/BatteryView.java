/*
 * Image view that paints the battery level as a filled bar in the reader's title colour. All
 * instances share one static level and one BroadcastReceiver for battery-changed broadcasts,
 * registered on the application context. The first attached view registers the receiver, every
 * attached view joins the receiver's static set, and the last view to detach unregisters it. Each
 * broadcast updates the level and asks every view in the set to redraw.
 */
package com.mivozo.ireader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivozo.ireader.AppHelper;
import com.mivozo.ireader.reader.ReaderConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BatteryView extends AppCompatImageView {

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; one paint is shared by every instance and recoloured on
     * each draw.
     */
    static Paint paint = new Paint(1);
    /**
     * Fraction of full charge, set by the receiver; it stays 0 until the first broadcast arrives.
     */
    private static float level;
    private static volatile BatteryReceiver receiver = null;

    static void setLevel(float value) {
        level = value;
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the view set before unregistering, and resets receiver in finally so that even after
     * a failed unregister the next attach registers afresh.
     */
    public static void unregister() {
        synchronized (BatteryView.class) {
            if (receiver != null) {
                BatteryReceiver.views.clear();
                try {
                    AppHelper.INSTANCE.getApp().unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    receiver = null;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor no receiver is registered and the view joins no set.
        if (isInEditMode()) {
            return;
        }
        synchronized (BatteryView.class) {
            // The class lock is shared with detach and unregister, so two views attaching together
            // cannot register two receivers.
            if (receiver == null) {
                receiver = new BatteryReceiver();
                try {
                    AppHelper.INSTANCE.getApp().registerReceiver(receiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            BatteryReceiver.views.add(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching a view removes it from the set; the last one to leave unregisters the
        // receiver. The next attach registers again.
        synchronized (BatteryView.class) {
            BatteryReceiver.views.remove(this);
            if (BatteryReceiver.views.isEmpty()) {
                BatteryView.unregister();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int titleColor = ReaderConfig.INSTANCE.getTitleColor();
        paint.setColor(titleColor);
        Rect rect = new Rect();
        getBackground().getPadding(rect);
        // The bar starts at the background's left padding and spans level times the inner width;
        // e.g. width 100, left padding 4, right padding 6 and level 0.5 give right = 4 + 45 = 49.
        // A view with no background gets null from getBackground, and this method then throws.
        rect.right = rect.left + (int) ((getWidth() - rect.right - rect.left) * level);
        rect.bottom = getHeight() - rect.bottom;
        canvas.drawRect(rect, paint);
    }

    public static class BatteryReceiver extends BroadcastReceiver {

        public static Set views = Collections.synchronizedSet(new HashSet());

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != Intent.ACTION_BATTERY_CHANGED) return;
            // The level is divided by the scale as floats; e.g. level 45 and scale 100 give 0.45,
            // and a missing level extra gives 0.
            BatteryView.setLevel((float) intent.getIntExtra("level", 0) / intent.getIntExtra("scale", 100));
            Iterator<BatteryView> it = views.iterator();
            while (it.hasNext()) {
                BatteryView view = it.next();
                // postInvalidate queues the redraw on the UI thread, so it can be called from the
                // receiver callback.
                view.postInvalidate();
                view.destroyDrawingCache();
            }
        }
    }
}
