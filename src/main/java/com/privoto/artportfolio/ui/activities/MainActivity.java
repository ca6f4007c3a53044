/*
 * Shows the saved portfolios as pages of a ViewPager, or an empty view when there are none, and
 * reloads them from the database on every onResume, so changes made on other screens appear on
 * return. Each portfolio is paired with its image list and its main image before being handed to
 * the pager adapter. A visit counter in shared preferences decides when to show a one-time prompt
 * that links to the store listing. The FAB opens portfolio creation and the info button opens
 * InfoActivity.
 */
package com.privoto.artportfolio.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.app.AppDataBase;
import com.privoto.artportfolio.app.BaseActivity;
import com.privoto.artportfolio.app.FirebaseAnalyticsManager;
import com.privoto.artportfolio.app.utils.SharedPrefsUtils;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;
import com.privoto.artportfolio.models.manipulate.PortfolioToDisplay;
import com.privoto.artportfolio.ui.adapters.ViewPagerPortfoliosAdapter;
import com.tapadoo.alerter.Alerter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Preference key for the visit counter. The value -1 means the prompt has already been shown
     * and will not show again.
     */
    private static final String KEY_REVIEW = "key_review";

    FloatingActionButton FAB;
    ViewPager viewPager;
    RelativeLayout emptyView;
    LinearLayout contentView;
    private ImageView btnInfo;
    ArrayList<PortfolioToDisplay> listPortfoliosToDisplay = new ArrayList<>();
    List<Portfolio> listPortfolios;
    ViewPagerPortfoliosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseAnalyticsManager.logScreenView(this, "List Portfolios");

        // The preferences helper is initialised before onResume reads the counter.
        SharedPrefsUtils.init(this);

        initializeViews();
        initViews();
    }

    private void initializeViews() {
        FAB = findViewById(R.id.floatingActionButton);
        viewPager = findViewById(R.id.view_pager);
        emptyView = findViewById(R.id.empty_view);
        contentView = findViewById(R.id.content_view);
        btnInfo = findViewById(R.id.info);
    }

    private void initViews() {

        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CreatePortfolioActivity.class);
                startActivity(intent);
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is reloaded on each resume, not only in onCreate, so portfolios created or
        // edited elsewhere are shown.
        setViewsAccordingPortfoliosCount();
    }

    private void setViewsAccordingPortfoliosCount() {
        AppDataBase database = AppDataBase.getDatabase(getApplicationContext());
        listPortfolios = database.portfolioModel().getAllPortfolios();
        if (listPortfolios == null || listPortfolios.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            // Visits are counted only on resumes that find at least one portfolio.
            showAlertForReviewIfNeeded();
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            attachImageToDisplayToPortfolio(database);
            setViewPager();
        }
        AppDataBase.destroyInstance();
    }

    private void showAlertForReviewIfNeeded() {
        int timesVisited = SharedPrefsUtils.read(KEY_REVIEW, 0);
        if (timesVisited == -1) {
            return;
        } else if (timesVisited > 3) {
            Alerter.create(this)
                    .setTitle(getString(R.string.label_title_review))
                    .setText(getString(R.string.label_text_review))
                    .setBackgroundColorRes(R.color.colorAccent)
                    .setDuration(10000)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String appPackageName = getPackageName();
                            try {
                                // Tries the store's market scheme first and falls back to the web
                                // listing when no app handles it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    })
                    .show();
            SharedPrefsUtils.write(KEY_REVIEW, -1);
        } else {
            SharedPrefsUtils.write(KEY_REVIEW, timesVisited + 1);
        }
    }

    private void attachImageToDisplayToPortfolio(AppDataBase dataBase) {
        listPortfoliosToDisplay.clear();
        for (int i = 0; i < listPortfolios.size(); i++) {
            List<Image> listImages = dataBase.portfolioModel().getAllImagesWithPortfolioId(listPortfolios.get(i).getId());
            // Portfolios without images are skipped, so pager indexes can differ from
            // listPortfolios indexes.
            if (listImages.size() > 0) {
                // The stored main-photo index picks the image from the list in the order the query
                // returns it.
                PortfolioToDisplay portfolioToDisplay = new PortfolioToDisplay(listPortfolios.get(i), listImages, listImages.get(listPortfolios.get(i).getPositionMainPhoto()));
                listPortfoliosToDisplay.add(portfolioToDisplay);
            }
        }
    }

    private void setViewPager() {
        int currentPage = 0;
        // A non-null adapter means the pager was shown before, so the current page is kept. It is
        // clamped to the last page when the list shrank. For example, page 3 with 2 portfolios
        // left becomes page 1.
        if (adapter != null) {
            currentPage = viewPager.getCurrentItem();
            if (currentPage >= listPortfoliosToDisplay.size()) {
                currentPage = listPortfoliosToDisplay.size() - 1;
            }
        }
        // A new adapter is built on each reload instead of notifying the old one.
        adapter = new ViewPagerPortfoliosAdapter(this, listPortfoliosToDisplay);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide's memory cache is cleared when the activity is destroyed.
        Glide.get(this).clearMemory();
        Runtime.getRuntime().gc();
    }
}
