/*
 * Stand-in for the ad networks behind the seven ad SDKs (AdMob, AppLovin MAX, Unity Ads, Pangle,
 * IronSource, Vungle, MoPub), which are services that are not rebuilt here. It knows the ad units that
 * the app's ad config (assets/adconfig.json) names, answers loads after a short delay, and "shows" a
 * plain placeholder: a coloured view for banners, a full-screen dialog that the user closes for the rest.
 */
package com.standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AdNetwork {
    /** How long a full-screen rewarded ad must stay open before its reward is earned. */
    public static final long REWARD_AFTER_MS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Each ad unit the config names, with the kind of ad ("interstitial", "rewarded_video", ...) it is listed under. */
    private static Map<String, String> units;

    private AdNetwork() {
    }

    /** The ad units the config names: every id listed under an "ad_plat_<platform>" key. */
    public static synchronized boolean knows(Context context, String unitId) {
        if (units == null) {
            units = new HashMap<>();
            try (InputStream in = context.getAssets().open("adconfig.json")) {
                JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.startsWith("ad_plat_")) continue;
                    JSONObject slots = config.getJSONObject(key);
                    for (Iterator<String> s = slots.keys(); s.hasNext(); ) {
                        String kind = s.next();
                        JSONArray ids = slots.optJSONArray(kind);
                        for (int i = 0; ids != null && i < ids.length(); i++) units.put(ids.getString(i), kind);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return unitId != null && units.containsKey(unitId);
    }

    /** Whether the config lists the unit as a rewarded video, for SDKs that show every placement alike. */
    public static synchronized boolean isRewarded(Context context, String unitId) {
        return knows(context, unitId) && "rewarded_video".equals(units.get(unitId));
    }

    /** How long the network takes to answer; a test may slow it down to see a timeout. */
    public static long answerDelayMs = 50;

    /** Runs an answer on the main thread, a moment later, as a network reply would. */
    public static void later(Runnable r) {
        MAIN.postDelayed(r, answerDelayMs);
    }

    public static void later(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    /** A banner: a coloured box with the network and unit on it. */
    public static View banner(Context context, String network, String unitId, int heightDp) {
        TextView v = new TextView(context);
        v.setText("AD · " + network + " · " + unitId);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(0xFF5C6BC0);
        v.setMinHeight((int) (heightDp * context.getResources().getDisplayMetrics().density));
        return v;
    }

    /** What a full-screen placeholder reports, in the order a network does. */
    public interface FullScreenListener {
        void onShown();

        void onClicked();

        /** rewarded: whether the ad stayed open long enough to earn its reward (rewarded ads only). */
        void onClosed(boolean rewarded);
    }

    /** The dialog on screen, so that a test can click or close it as the user would. */
    public static Dialog current;

    /**
     * Shows a full-screen placeholder over the activity. A tap on the ad counts as a click; the close
     * button ends it. A rewarded ad earns its reward once it has been open REWARD_AFTER_MS.
     */
    public static void showFullScreen(Activity activity, String network, String unitId, boolean rewarded,
                                      FullScreenListener listener) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFF283593);
        TextView body = new TextView(activity);
        body.setText((rewarded ? "REWARDED AD" : "AD") + "\n" + network + " · " + unitId);
        body.setTextColor(Color.WHITE);
        body.setTextSize(22);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(v -> listener.onClicked());
        Button close = new Button(activity);
        close.setText("关闭");
        final boolean[] earned = {!rewarded};
        if (rewarded) MAIN.postDelayed(() -> earned[0] = true, REWARD_AFTER_MS);
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            current = null;
            listener.onClosed(rewarded && earned[0]);
        });
        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(close);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        current = dialog;
        dialog.show();
        listener.onShown();
    }
}
