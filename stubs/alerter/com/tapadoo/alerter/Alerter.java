/*
 * Stand-in for the Alerter library (com.tapadoo.alerter), which no package registry here serves.
 * A small working replacement written from the app's calls: one alert at a time, a bar with an
 * icon and a title laid over the top of the activity's window, hidden after its duration, on
 * hide(), or on a touch when swipe-to-dismiss is enabled.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alerter {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static View current;

    private final Activity activity;
    private final LinearLayout view;
    private final TextView title;
    private final ImageView icon;
    private long duration = 3000;

    private Alerter(Activity activity) {
        this.activity = activity;
        view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding * 2, padding, padding);
        icon = new ImageView(activity);
        title = new TextView(activity);
        title.setTextColor(0xFFFFFFFF);
        title.setPadding(padding, 0, 0, 0);
        view.addView(icon);
        view.addView(title);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String text) {
        title.setText(text);
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        duration = milliseconds;
        return this;
    }

    public Alerter setIcon(int drawable) {
        icon.setImageResource(drawable);
        return this;
    }

    public Alerter setBackgroundColorRes(int color) {
        view.setBackgroundColor(ContextCompat.getColor(activity, color));
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that ends on the bar dismisses it here, while the library's alert
                // leaves only on a sideways swipe.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    remove(v);
                }
                return true;
            }
        });
        return this;
    }

    /**
     * Lays the alert over the window, in place of any alert still showing.
     */
    public void show() {
        hide();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added and removed at once, without the library's slide-in and slide-out animations.
        decor.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        current = view;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remove(view);
            }
        }, duration);
    }

    public static boolean isShowing() {
        return current != null;
    }

    public static void hide() {
        if (current != null) {
            remove(current);
        }
    }

    private static void remove(View alert) {
        if (alert.getParent() != null) {
            ((ViewGroup) alert.getParent()).removeView(alert);
        }
        if (current == alert) {
            current = null;
        }
    }
}
