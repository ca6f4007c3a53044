package com.privoto.artportfolio.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Knows whether the screen is in the foreground, between onResume and onPause.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private boolean inForeground = false;

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        inForeground = false;
        super.onPause();
    }

    public boolean isInForeground() {
        return inForeground;
    }
}
