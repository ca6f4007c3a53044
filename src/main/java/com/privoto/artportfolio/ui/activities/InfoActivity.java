/*
 * Shows a fixed info layout under a toolbar whose up arrow acts as back, returning to the screen
 * that opened it. It also logs the screen view as "Info".
 */
package com.privoto.artportfolio.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.privoto.artportfolio.R;
import com.privoto.artportfolio.app.BaseActivity;
import com.privoto.artportfolio.app.FirebaseAnalyticsManager;

/**
 * Says what the app is for and how to use it.
 */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        FirebaseAnalyticsManager.logScreenView(this, "Info");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the toolbar's up arrow sends.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
