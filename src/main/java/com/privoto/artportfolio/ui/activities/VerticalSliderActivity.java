/*
 * Lists one portfolio's images in a single vertical column under a toolbar with no title. The
 * portfolio arrives as a Parcelable extra; without it the screen closes before any view is filled.
 * The up arrow acts as back.
 */
package com.privoto.artportfolio.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.privoto.artportfolio.R;
import com.privoto.artportfolio.app.BaseActivity;
import com.privoto.artportfolio.app.FirebaseAnalyticsManager;
import com.privoto.artportfolio.models.manipulate.PortfolioToDisplay;
import com.privoto.artportfolio.ui.adapters.SquarePhotosDisplayAdapter;

/**
 * The portfolio's images one under another, in their stored order, each with its title.
 */
public class VerticalSliderActivity extends BaseActivity {

    /**
     * The opener must put a PortfolioToDisplay under this key.
     */
    public static final String KEY_PASS_PORTFOLIO_TO_VERTICAL = "portfolio_to_slider_v";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_slider);

        FirebaseAnalyticsManager.logScreenView(this, "Vertical Slider");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clearing the title leaves only the up arrow in the toolbar.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PortfolioToDisplay portfolio = getIntent().getParcelableExtra(KEY_PASS_PORTFOLIO_TO_VERTICAL);
        // A launch without the extra has nothing to show, so the activity closes instead of
        // building an empty list.
        if (portfolio == null) {
            finish();
            return;
        }
        RecyclerView recyclerViewImages = findViewById(R.id.recycler_view_images);
        // A vertical LinearLayoutManager stacks the images one under another.
        recyclerViewImages.setLayoutManager(new LinearLayoutManager(this));
        // One column shows each image whole, with its title.
        recyclerViewImages.setAdapter(new SquarePhotosDisplayAdapter(this, portfolio, 1));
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
