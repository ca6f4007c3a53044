package com.privoto.artportfolio.app.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages are zoomable PhotoViews. A pinch that ends while the pager intercepts
 * can leave it a pointer index that no longer exists; that event is then left to the page.
 */
public class ZoomableViewPager extends ViewPager {

    public ZoomableViewPager(Context context) {
        super(context);
    }

    public ZoomableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
