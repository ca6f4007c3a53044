/*
 * Shows one portfolio received through the launching intent: its name, an optional description,
 * its image count and year, and a grid of its images. The grid's column count is read from shared
 * preferences, and changes made in the settings panel are saved back there. A floating button
 * opens an overlay menu that starts a slideshow, a vertical slider or the edit screen, or opens a
 * column-count settings panel or a delete confirmation panel. Every resume reloads the portfolio
 * and its images from the database and rebuilds the views. Three flags record which overlay is
 * open, so the back key closes the topmost one first.
 */
package com.privoto.artportfolio.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoto.artportfolio.R;
import com.privoto.artportfolio.app.AppDataBase;
import com.privoto.artportfolio.app.BaseActivity;
import com.privoto.artportfolio.app.FirebaseAnalyticsManager;
import com.privoto.artportfolio.app.utils.AnimationUtils;
import com.privoto.artportfolio.app.utils.SharedPrefsUtils;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;
import com.privoto.artportfolio.models.manipulate.PortfolioToDisplay;
import com.privoto.artportfolio.ui.adapters.SquarePhotosDisplayAdapter;
import com.shawnlin.numberpicker.NumberPicker;
import com.tapadoo.alerter.Alerter;

import java.util.List;

public class PortfolioActivity extends BaseActivity {

    /**
     * Starts as the intent extra and is replaced on each resume by an object rebuilt from the
     * database; it is passed whole to the slideshow and vertical slider screens.
     */
    PortfolioToDisplay mPortfolio;
    /**
     * Grid column count, kept equal to the picker value and to the KEY_ROWS preference.
     */
    private int nRows;

    /**
     * Each flag is set by its show method and cleared by its hide method; onBackPressed checks
     * them in the order delete, settings, menu.
     */
    private boolean deleteDialogIsShowing = false;
    private boolean settingsDialogIsShowing = false;
    private boolean menuIsShowing = false;

    private RelativeLayout containerActivity;
    private Toolbar toolbar;
    TextView textViewName, textViewValues, textViewDescription;
    private TextView textViewConfirmDelete, textViewCancelDelete;
    RecyclerView recyclerViewImages;
    LinearLayout menuLayout, rowPlay, rowEdit, rowDelete, rowSettings, rowVertical;
    RelativeLayout containerMenu;
    FloatingActionButton FAB;
    private LinearLayout dialogDelete;
    private LinearLayout dialogSettings;
    private RelativeLayout deletedView;
    private NumberPicker rowsPicker;
    GridLayoutManager mLayoutManager;
    SquarePhotosDisplayAdapter adapter;

    /**
     * Holds a count of screen openings, or -1 once the review alert has been shown.
     */
    private static final String KEY_REVIEW = "key_review_port";
    public static final String KEY_ROWS = "rows";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio);
        FirebaseAnalyticsManager.logScreenView(this, "Portfolio");
        SharedPrefsUtils.init(this);

        // Runs before the intent is checked, so an opening that finishes for lack of an extra
        // still counts toward the review prompt.
        showAlertForReviewIfNeeded();

        extractDataFromIntent();
        // finish() does not end onCreate, so this return keeps the view setup from dereferencing a
        // null portfolio.
        if (mPortfolio == null) return;
        // Must come before initViews, which uses nRows for the picker and the grid span.
        getSettings();
        initializeViews();
        initToolbar();
        initViews();
    }

    private void extractDataFromIntent() {
        mPortfolio = getIntent().getParcelableExtra("portfolio_to_pass");
        if (mPortfolio == null) this.finish();
    }

    private void getSettings() {
        // Falls back to 3 columns when nothing has been stored yet.
        nRows = SharedPrefsUtils.read(KEY_ROWS, 3);
    }

    private void initializeViews() {
        containerActivity = findViewById(R.id.container_activity_portfolio);
        toolbar = findViewById(R.id.toolbar);
        textViewName = findViewById(R.id.textViewName);
        textViewValues = findViewById(R.id.textViewValues);
        textViewDescription = findViewById(R.id.textViewDescription);
        textViewConfirmDelete = findViewById(R.id.btn_confirm_delete);
        textViewCancelDelete = findViewById(R.id.btn_cancel_delete);
        recyclerViewImages = findViewById(R.id.recycler_view_images);
        menuLayout = findViewById(R.id.menu);
        rowPlay = findViewById(R.id.row_play);
        rowEdit = findViewById(R.id.row_edit);
        rowDelete = findViewById(R.id.row_delete);
        rowSettings = findViewById(R.id.row_settings_slideshow);
        rowVertical = findViewById(R.id.row_vertical);
        containerMenu = findViewById(R.id.container_menu);
        FAB = findViewById(R.id.floatingActionButton);
        dialogDelete = findViewById(R.id.view_delete_confirmation);
        deletedView = findViewById(R.id.deleted_view);
        dialogSettings = findViewById(R.id.view_settings);
        rowsPicker = findViewById(R.id.rows_picker);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The title is cleared because the portfolio name is shown in textViewName instead.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called from onCreate and again from refreshPortfolio on every resume, so each call rebinds
     * all listeners and builds a new adapter and layout manager; on first launch this happens
     * twice.
     */
    private void initViews() {

        textViewName.setText(mPortfolio.getName());

        // A null or empty description hides its view entirely.
        if (mPortfolio.getDescription() != null && !mPortfolio.getDescription().isEmpty()) {
            textViewDescription.setVisibility(View.VISIBLE);
            textViewDescription.setText(mPortfolio.getDescription());
        } else {
            textViewDescription.setVisibility(View.GONE);
        }

        textViewValues.setText(getString(R.string.label_values_viewpager,
                mPortfolio.getListImages().size(), mPortfolio.getYear()));

        rowsPicker.setValue(nRows);

        setRecyclerView();

        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        containerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });

        rowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSlideShow();
            }
        });

        rowEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditActivity();
            }
        });

        rowDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogToDelete();
            }
        });

        rowSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogOfSettings();
            }
        });

        rowVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVerticalSliderActivity();
            }
        });

        textViewCancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialogToDelete();
            }
        });

        textViewConfirmDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePortfolio();
            }
        });

        // The new value is written to preferences right away, so other openings of this screen
        // start with it.
        rowsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                nRows = newVal;
                SharedPrefsUtils.write(KEY_ROWS, nRows);

                if (mLayoutManager != null) {
                    mLayoutManager.setSpanCount(nRows);
                    // The adapter receives the column count when it is built, so it is replaced
                    // only when moving between 1 and 2 or 3 columns; for example, 3→1 and 1→2
                    // rebuild it, while 2→3 only changes the span count.
                    if ((newVal == 1 && (oldVal == 2 || oldVal == 3)) ||
                        ((newVal == 2 || newVal == 3) && oldVal == 1)) {
                        adapter = new SquarePhotosDisplayAdapter(PortfolioActivity.this, mPortfolio, nRows);
                        recyclerViewImages.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * The grid never scrolls on its own: nested scrolling is off and the layout manager's
     * canScrollVertically returns false.
     */
    private void setRecyclerView() {
        adapter = new SquarePhotosDisplayAdapter(this, mPortfolio, nRows);

        recyclerViewImages.setNestedScrollingEnabled(false);

        mLayoutManager = new GridLayoutManager(this, nRows) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewImages.setItemAnimator(new DefaultItemAnimator());
        recyclerViewImages.setLayoutManager(mLayoutManager);
        recyclerViewImages.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes changes made in screens started from this one visible on return.
        refreshPortfolio();
    }

    private void refreshPortfolio() {
        if (mPortfolio != null) {
            AppDataBase database = AppDataBase.getDatabase(this);

            // Expects the portfolio row to still exist; get(0) on an empty result throws
            // IndexOutOfBoundsException.
            Portfolio portfolio = database.portfolioModel().getPortfolio(mPortfolio.getId()).get(0);
            List<Image> listImages = database.portfolioModel().getAllImagesWithPortfolioId(mPortfolio.getId());

            // listImages.get(0) also requires at least one image, and that first image is passed
            // as the third constructor argument.
            mPortfolio = new PortfolioToDisplay(portfolio, listImages, listImages.get(0));

            // Every database use in this class gets the instance, runs its queries, then destroys
            // it.
            AppDataBase.destroyInstance();

            initViews(); //refresh
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                // The Up button goes through onBackPressed, so it also closes open overlays one at
                // a time before leaving.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*============================================
              SLIDE SHOW
    ============================================*/

    private void openSlideShow() {
        hideMenu();
        Intent i = new Intent(this, SlideShowActivity.class);
        i.putExtra("id_portfolio_slides", mPortfolio);
        startActivity(i);
    }

    /*============================================
              EDIT PORTFOLIO
    ============================================*/
    private void openEditActivity() {
        hideMenu();
        Intent i = new Intent(this, EditPortfolioActivity.class);
        // The edit screen receives only the portfolio id, while the player screens receive the
        // whole parcelable object.
        i.putExtra("key_edit_id", mPortfolio.getId());
        startActivity(i);
    }

    /*============================================
              VERTICAL PLAYER
    ============================================*/
    private void openVerticalSliderActivity() {
        hideMenu();
        Intent i = new Intent(this, VerticalSliderActivity.class);
        i.putExtra("portfolio_to_slider_v", mPortfolio);
        startActivity(i);
    }

    /*============================================
              DELETE PORTFOLIO
    ============================================*/

    private void showDialogToDelete() {
        deleteDialogIsShowing = true;
        // The view is made visible before the reveal animation runs; below Lollipop it simply
        // appears.
        dialogDelete.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AnimationUtils.animateShowCircleRevealToView(dialogDelete, 0, 400);
    }

    private void hideDialogToDelete() {
        deleteDialogIsShowing = false;
        // Below Lollipop the panel is hidden directly; on newer versions hiding is left to the
        // animation helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AnimationUtils.animateHideCircleRevealToView(dialogDelete, 0, 300);
        else dialogDelete.setVisibility(View.GONE);
    }

    private void showDialogOfSettings() {
        settingsDialogIsShowing = true;
        dialogSettings.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AnimationUtils.animateShowCircleRevealToView(dialogSettings, 0, 400);
    }

    private void hideDialogOfSettings() {
        settingsDialogIsShowing = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AnimationUtils.animateHideCircleRevealToView(dialogSettings, 0, 300);
        else dialogSettings.setVisibility(View.GONE);
    }

    private void deletePortfolio() {
        AppDataBase database  = AppDataBase.getDatabase(getApplicationContext());
        // The portfolio's images are removed before the portfolio row itself.
        database.portfolioModel().removeAllImagesWithPortfolioID(mPortfolio.getId());
        database.portfolioModel().removePortfolioWithId(mPortfolio.getId());
        AppDataBase.destroyInstance();

        finishActivity();
    }

    private void finishActivity() {
        // A full-screen overlay is revealed from the bottom-right corner over 600 ms, and the exit
        // runs after 650 ms, once that reveal has finished.
        deletedView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AnimationUtils.animateShowCircleRevealToView(deletedView, AnimationUtils.ORIGIN_BOTTOM_RIGHT, 600);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On Lollipop and later the helper receives the activity and runs the exit
                // animation; older versions call finish directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AnimationUtils.animateCircleExitActivity(containerActivity, AnimationUtils.ORIGIN_BOTTOM_RIGHT, 400, PortfolioActivity.this, containerActivity);
                else finish();
            }
        }, 650);
    }

    /*===========================================
             MENU
     ===========================================*/

    private void showMenu() {
        menuIsShowing = true;
        menuLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AnimationUtils.animateShowMenuCircleRevealToView(FAB, menuLayout);
        // containerMenu is the backdrop behind the menu, and tapping it calls hideMenu.
        containerMenu.setVisibility(View.VISIBLE);
    }

    private void hideMenu() {
        // Hiding the menu also closes any open delete or settings panel, because those panels open
        // from the menu without closing it.
        if (deleteDialogIsShowing) hideDialogToDelete();
        if (settingsDialogIsShowing) hideDialogOfSettings();
        menuIsShowing = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AnimationUtils.animateHideMenuCircleRevealToView(FAB, menuLayout);
        else menuLayout.setVisibility(View.GONE);
        containerMenu.setVisibility(View.GONE);
    }

    /*===========================================
         BACK_PRESS
     ===========================================*/
    @Override
    public void onBackPressed() {
        // Each back press closes one layer: the delete panel, then the settings panel, then the
        // menu, and only then the default back action.
        if (deleteDialogIsShowing) hideDialogToDelete();
        else if (settingsDialogIsShowing) hideDialogOfSettings();
        else if (menuIsShowing) hideMenu();
        else super.onBackPressed();
    }

    private void showAlertForReviewIfNeeded() {
        // Example: the first opening reads 0 and writes 1; the n-th opening reads n-1, so the
        // alert first fires on the 12th opening, when 11 is read.
        int value = SharedPrefsUtils.read(KEY_REVIEW, 0);
        if (value == -1) return;//means no

        if (value > 10) {
            //ask
            Alerter.create(this)
                    .setTitle(this.getString(R.string.label_title_review))
                    .setText(this.getString(R.string.label_text_review))
                    .setBackgroundColorRes(R.color.colorAccent)
                    .setDuration(10000)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String appPackageName = PortfolioActivity.this.getPackageName();
                            try {
                                // Tries the store app's market scheme first; if no activity
                                // handles it, the exception falls back to the web URL.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    })
                    .show();

            // Written as soon as the alert is shown, whether or not it is tapped, so the prompt
            // never appears again.
            SharedPrefsUtils.write(KEY_REVIEW, -1);//no more needed
        } else {
            //increment
            SharedPrefsUtils.write(KEY_REVIEW, value + 1);
        }
    }

}
