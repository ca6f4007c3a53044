/*
 * Plays a portfolio's images as a fullscreen timed slideshow. The portfolio arrives as a
 * parcelable intent extra, and settings for repeat, info display and interval come from shared
 * preferences. A ViewPager with an inner adapter shows one zoomable image per page. A
 * java.util.Timer advances currentPage on the UI thread each interval, while a manual swipe resets
 * currentPage through onPageSelected, so both paths share that counter. Side-bar controls write
 * changed settings back to preferences, and the timer restarts when the interval changes. Pulling
 * the screen down fades and closes it, and onDestroy cancels the timer.
 */
package com.privoto.artportfolio.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.zagum.switchicon.SwitchIconView;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.app.BaseActivity;
import com.privoto.artportfolio.app.FirebaseAnalyticsManager;
import com.privoto.artportfolio.app.customviews.ZoomableViewPager;
import com.privoto.artportfolio.app.utils.AnimationUtils;
import com.privoto.artportfolio.app.utils.SharedPrefsUtils;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.manipulate.PortfolioToDisplay;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ooo.oxo.library.widget.PullBackLayout;

public class SlideShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PullBackLayout.Callback {

    /**
     * Preference keys for slideshow settings, except KEY_PASS_PORTFOLIO_TO_SLIDES, which is the
     * intent-extra key that carries the portfolio.
     */
    public static final String KEY_PASS_PORTFOLIO_TO_SLIDES = "id_portfolio_slides";
    public static final String KEY_SHOW_INFO = "show_info";
    public static final String KEY_SHOW_NAME = "show_name";
    public static final String KEY_REPEAT = "repeat";
    public static final String KEY_BACKGROUND = "background";
    public static final String KEY_TRANS_TIME = "trans_time";

    private Toolbar toolbar;
    private ZoomableViewPager viewPager;
    private TextView textViewTitle;
    private TextView textViewDescription;
    private RelativeLayout containerData;
    private PortfolioToDisplay mPortfolio;
    private RelativeLayout containerActivity;
    private PullBackLayout puller;
    private LinearLayout sideBar;
    /**
     * Starts false, so the first image tap runs the show branch of hideShowBars.
     */
    private boolean barsShown = false;
    private boolean showInfo;
    private boolean showName;
    private boolean repeatSlide;
    /**
     * Interval between automatic page changes in milliseconds; the picker shows it in whole
     * seconds.
     */
    private int transitionTime;

    private SlideViewPagerAdapter adapter;
    NumberPicker pickerTransition;
    SwitchIconView switchInfoImages;
    SwitchIconView switchRepeat;
    Timer swipeTimer;
    /**
     * Start delay for the next timer: 0 for the first schedule, so page 0 is set at once, then the
     * full interval for every later rescheduling.
     */
    private int delayTime = 0;
    /**
     * Index the timer shows next; it can reach the image count, which the timer task treats as the
     * end of the run.
     */
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsManager.logScreenView(this, "SlideShow");
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slide_show);
        // The preferences helper must be initialised before getSettingsForSlides reads from it.
        SharedPrefsUtils.init(SlideShowActivity.this);
        extractDataFromIntent();
        // finish() does not end onCreate, so this return keeps the later steps from using a null
        // portfolio.
        if (mPortfolio == null) return;
        getSettingsForSlides();
        initializeViews();
        initToolbar();
        initViews();
    }

    private void extractDataFromIntent() {
        mPortfolio = getIntent().getParcelableExtra(KEY_PASS_PORTFOLIO_TO_SLIDES);
        if (mPortfolio == null) {
            finish();
        }
    }

    private void getSettingsForSlides() {
        // Defaults when nothing is stored: repeat on, info shown, name hidden, 4000 ms between
        // slides.
        repeatSlide = SharedPrefsUtils.read(KEY_REPEAT, true);
        showInfo = SharedPrefsUtils.read(KEY_SHOW_INFO, true);
        showName = SharedPrefsUtils.read(KEY_SHOW_NAME, false);
        transitionTime = SharedPrefsUtils.read(KEY_TRANS_TIME, 4000);
    }

    private void initializeViews() {
        puller = findViewById(R.id.puller);
        toolbar = findViewById(R.id.toolbar);
        sideBar = findViewById(R.id.side_bar);
        viewPager = findViewById(R.id.view_pager);
        containerData = findViewById(R.id.container_info);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewDescription = findViewById(R.id.textViewDescription);
        containerActivity = findViewById(R.id.container_activity_slider);
        switchInfoImages = findViewById(R.id.switchDescription);
        switchRepeat = findViewById(R.id.switchRepeat);
        pickerTransition = findViewById(R.id.time_picker);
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
        setVisibilityOfInfo();

        switchRepeat.setIconEnabled(repeatSlide);
        switchInfoImages.setIconEnabled(showInfo);
        // Milliseconds to seconds, so the default 4000 shows as 4.
        pickerTransition.setValue(transitionTime / 1000);
        switchRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the icon, and the new state becomes the setting both in memory
                // and in preferences; the timer task reads repeatSlide on every tick, so no
                // restart is needed.
                switchRepeat.switchState();
                repeatSlide = switchRepeat.isIconEnabled();
                SharedPrefsUtils.write(KEY_REPEAT, repeatSlide);
            }
        });
        switchInfoImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchInfoImages.switchState();
                showInfo = switchInfoImages.isIconEnabled();
                SharedPrefsUtils.write(KEY_SHOW_INFO, showInfo);
                setVisibilityOfInfo();
            }
        });


        pickerTransition.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d("Values changing", " + " + newVal);
                // Seconds to milliseconds, e.g. 6 becomes 6000; the timer is then rebuilt so the
                // new interval takes effect.
                transitionTime = newVal * 1000;
                SharedPrefsUtils.write(KEY_TRANS_TIME, transitionTime);
                setNewTransition();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden info container takes no layout space.
     */
    private void setVisibilityOfInfo() {
        if (showInfo) {
            containerData.setVisibility(View.VISIBLE);
        } else {
            containerData.setVisibility(View.GONE);
        }
    }

    private void setViewPager() {
        adapter = new SlideViewPagerAdapter(this, mPortfolio.getListImages());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Showing the first page is not a selection change, so its title and description are
        // filled in here.
        setDataInBar(0);
        setNewTransition();
    }

    /**
     * Replaces any running timer with a new one that fires every transitionTime ms. The first call
     * starts at delay 0; later calls wait a full interval, e.g. picking 6 s means the next page
     * change comes 6000 ms after the pick.
     */
    private void setNewTransition() {
        if (swipeTimer != null){
            delayTime = transitionTime;
            swipeTimer.cancel();
        }
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's own thread, while views may only be changed on
                // the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // With 3 images, ticks show pages 0, 1 and 2 and leave currentPage at 3;
                        // the next tick either wraps to 0 when repeat is on or closes the screen.
                        if (currentPage == mPortfolio.getListImages().size()) {
                            if (repeatSlide) {
                                currentPage = 0;
                            } else {
                                finish();
                            }
                        }
                        // No smooth scroll, so the page jumps straight to the new image.
                        viewPager.setCurrentItem(currentPage, false);
                        currentPage++;
                    }
                });
            }
        }, delayTime, transitionTime);
    }


    private void setDataInBar(int position) {
        // An empty title falls back to a localized placeholder; position must be a valid index
        // into the image list.
        String title = mPortfolio.getListImages().get(position).getTitle().isEmpty()
                ? getString(R.string.label_no_title) : mPortfolio.getListImages().get(position).getTitle();
        textViewTitle.setText(title);
        textViewDescription.setText(mPortfolio.getListImages().get(position).getDescription());
    }

    private void switchText(final TextView view, final String text) {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(SlideShowActivity.this, R.animator.card_flip_in);
        set.setTarget(view);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                textViewTitle.setText(text);
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(SlideShowActivity.this, R.animator.card_flip_out);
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
     * Toggles the side bar and toolbar together. The views are made visible before the show
     * animations so that the slide-in can be seen; the hide path leaves visibility to
     * AnimationUtils.
     */
    private void hideShowBars() {
        if (barsShown) {
            barsShown = false;
            AnimationUtils.animateHideTranslateFromRight(sideBar);
            AnimationUtils.animateHideTranslateFromTop(toolbar);
        } else {
            barsShown = true;
            sideBar.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            AnimationUtils.animateShowTranslateFromRight(sideBar);
            AnimationUtils.animateShowTranslateFromTop(toolbar);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe by hand moves the timer's sequence to the page shown.
        currentPage = position;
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
        // Fades the screen as the pull grows, e.g. progress 0.25 gives alpha 0.75.
        containerActivity.setAlpha(1 - progress);
    }

    @Override
    public void onPullCancel() {

    }

    @Override
    public void onPullComplete() {
        // Closes the activity, running any shared-element exit transition.
        supportFinishAfterTransition();
    }

    @Override
    protected void onDestroy() {
        // The timer's thread would otherwise keep turning the pages of a closed screen.
        if (swipeTimer != null) swipeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the back key.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one page per image on demand; it holds the portfolio's own list, so the page count
     * follows that list.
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

            // Inflated with attachToRoot false and added by hand below, because PagerAdapter
            // expects instantiateItem to add the page to the container itself.
            View view = layoutInflater.inflate(R.layout.view_slide_image, container, false);
            PhotoView imageView = view.findViewById(R.id.imageView);
            // Glide is bound to the application context, so the load is not tied to this
            // activity's lifecycle.
            Glide.with(getApplicationContext()).load(listImages.get(position).getURL()).into(imageView);
            // A tap on the image toggles the bars.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideShowBars();
                }
            });

            container.addView(view);
            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem casts it back.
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
            container.removeView(view);
        }
    }
}
