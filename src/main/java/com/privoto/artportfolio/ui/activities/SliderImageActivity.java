/*
 * Shows a portfolio's images in a fullscreen pager starting at a chosen index, with a title and
 * description bar for the current image. The portfolio and start index arrive as intent extras; if
 * either is missing, the screen finishes before any view setup. Each page selection refreshes the
 * bar, where the title changes through a flip animation. An edit button opens DialogEditImage for
 * the current image. When the dialog reports an update, the activity reloads that image's text
 * from the database and rebuilds the pager at the same position.
 */
package com.privoto.artportfolio.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.app.AppDataBase;
import com.privoto.artportfolio.app.BaseActivity;
import com.privoto.artportfolio.app.FirebaseAnalyticsManager;
import com.privoto.artportfolio.app.customviews.ZoomableViewPager;
import com.privoto.artportfolio.app.utils.AnimationUtils;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.manipulate.PortfolioToDisplay;
import com.privoto.artportfolio.ui.dialogs.DialogEditImage;

import java.util.List;

import ooo.oxo.library.widget.PullBackLayout;

public class SliderImageActivity extends BaseActivity implements DialogEditImage.DialogCallback, ViewPager.OnPageChangeListener, PullBackLayout.Callback {

    private Toolbar toolbar;
    private ZoomableViewPager viewPager;
    private TextView textViewTitle;
    private TextView textViewDescription;
    private ImageView editBtn;
    private RelativeLayout containerData;
    /**
     * Starts true, so the first image tap hides the toolbar and info bar.
     */
    private boolean barsShown = true;
    private PortfolioToDisplay mPortfolio;
    /**
     * Used as a pager position and list index, both for the first page and for the page to reopen
     * after an edit.
     */
    private int positionImageToDisplay;
    private RelativeLayout containerActivity;
    private PullBackLayout puller;

    private SlideViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsManager.logScreenView(this, "Slider");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slider_image);
        extractDataFromIntent();
        // A missing extra leads to finish(), which does not stop onCreate; this check stops setup
        // in both cases.
        if (isFinishing()) return;
        initializeViews();
        initToolbar();
        initViews();
    }

    private void extractDataFromIntent() {
        mPortfolio = getIntent().getParcelableExtra("portfolio_to_show");
        if (mPortfolio == null) {
            finish();
        }

        // -1 marks a missing extra.
        positionImageToDisplay = getIntent().getIntExtra("id_image_to_show", -1);
        if (positionImageToDisplay == -1) {
            finish();
        }
    }

    private void initializeViews() {
        puller = findViewById(R.id.puller);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.view_pager);
        editBtn = findViewById(R.id.edit_btn);
        containerData = findViewById(R.id.container_info);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewDescription = findViewById(R.id.textViewDescription);
        containerActivity = findViewById(R.id.container_activity_slider);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        puller.setCallback(this);

        setViewPager();

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog edits the image at the pager's current position, read when the button
                // is clicked.
                DialogEditImage dialogEditImage = new DialogEditImage(SliderImageActivity.this, mPortfolio.getListImages().get(viewPager.getCurrentItem()));
                // A transparent window background, so only the dialog layout's own drawing shows.
                dialogEditImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogEditImage.show();
            }
        });
    }

    /**
     * Runs at start and again after each edit, each time with a new adapter over the same list.
     */
    private void setViewPager() {
        adapter = new SlideViewPagerAdapter(this, mPortfolio.getListImages());
        viewPager.setAdapter(adapter);
        // Removing first keeps repeated calls from registering this activity twice, which would
        // run onPageSelected twice per change.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(positionImageToDisplay);
        // Filled directly so the bar is right even when no selection change is reported, as when
        // opening at index 0.
        setDataInBar(positionImageToDisplay);
    }

    /**
     * An empty title shows a localized placeholder; the title goes through the flip animation,
     * while the description is set at once.
     */
    private void setDataInBar(int position) {
        String title = mPortfolio.getListImages().get(position).getTitle().isEmpty()
                ? getString(R.string.label_no_title) : mPortfolio.getListImages().get(position).getTitle();
        switchText(textViewTitle, title);
        textViewDescription.setText(mPortfolio.getListImages().get(position).getDescription());
    }

    /**
     * Plays card_flip_in on the view, sets the new title when that ends, then plays card_flip_out,
     * so the text changes between the two animations. The listener is added after start, which
     * still works because the end callback comes later.
     */
    private void switchText(final TextView view, final String text) {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(SliderImageActivity.this, R.animator.card_flip_in);
        set.setTarget(view);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                textViewTitle.setText(text);
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(SliderImageActivity.this, R.animator.card_flip_out);
                set.setTarget(view);
                set.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * The info bar leaves downward and the toolbar upward; the views are made visible before the
     * show animations so they can be seen.
     */
    private void hideShowBars() {
        if (barsShown) {
            barsShown = false;
            AnimationUtils.animateHideTranslateFromBottom(containerData);
            AnimationUtils.animateHideTranslateFromTop(toolbar);
        } else {
            barsShown = true;
            containerData.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            AnimationUtils.animateShowTranslateFromBottom(containerData);
            AnimationUtils.animateShowTranslateFromTop(toolbar);
        }
    }

    /**
     * Called by DialogEditImage with the edited image's id. Title and description are copied into
     * the in-memory image at the current page only when the query returns exactly one row. The
     * database instance is released after use.
     */
    @Override
    public void onImageUpdated(int imageId) {
        AppDataBase dataBase = AppDataBase.getDatabase(this);
        List<Image> images = dataBase.portfolioModel().getImage(imageId);

        if (images.size() == 1) {
            mPortfolio.getListImages().get(viewPager.getCurrentItem()).setTitle(images.get(0).getTitle());
            mPortfolio.getListImages().get(viewPager.getCurrentItem()).setDescription(images.get(0).getDescription());
        }
        // Saved before setViewPager, which builds a new adapter and reopens at
        // positionImageToDisplay.
        positionImageToDisplay = viewPager.getCurrentItem();
        setViewPager();
        AppDataBase.destroyInstance();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change, by swipe or by setCurrentItem, refreshes the bar.
        setDataInBar(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void onPull(float progress) {
        // Fades with the pull, e.g. progress 0.4 gives alpha 0.6.
        containerActivity.setAlpha(1 - progress);
    }

    @Override
    public void onPullCancel() {

    }

    @Override
    public void onPullComplete() {
        supportFinishAfterTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow acts as back.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the slideshow adapter's page scheme: one inflated zoomable image per position, with the
     * view itself as the key.
     */
    public class SlideViewPagerAdapter extends PagerAdapter {

        private Context context;
        private List<Image> listImages;
        private LayoutInflater layoutInflater;


        public SlideViewPagerAdapter(Context context, List<Image> listImages) {
            this.context = context;
            this.listImages = listImages;

            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // attachToRoot is false because the page is added to the container below, as
            // PagerAdapter requires.
            View view = layoutInflater.inflate(R.layout.view_slide_image, container, false);
            PhotoView imageView = view.findViewById(R.id.imageView);
            Glide.with(getApplicationContext()).load(listImages.get(position).getURL()).into(imageView);
            // A tap anywhere on the image toggles the bars.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideShowBars();
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return listImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes a page the pager no longer keeps near the current one.
            container.removeView(view);
        }
    }
}
