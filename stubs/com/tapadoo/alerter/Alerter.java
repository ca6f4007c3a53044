/*
 * Stand-in for the Alerter library, which no registry here serves: written for this project from
 * its callers, with only the members they use. show() puts a banner with the title and text at
 * the top of the activity's window; a tap calls the listener; it removes itself after the duration.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Alerter {

    private final Activity activity;
    private String title = "";
    private String text = "";
    private int backgroundColorRes;
    private long duration = 3000;
    private View.OnClickListener onClickListener;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        this.duration = milliseconds;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    public void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final TextView banner = new TextView(activity);
        banner.setText(title + "\n" + text);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding, padding, padding);
        banner.setOnClickListener(onClickListener);
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(banner);
            }
        }, duration);
    }
}
