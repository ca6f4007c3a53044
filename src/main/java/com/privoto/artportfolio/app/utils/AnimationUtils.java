/*
 * Builds circular-reveal and slide animations for views. The circular ones share circleReveal or
 * menuReveal, which only build the Animator; the public methods start it and, for hides, add a
 * listener that sets GONE or finishes the activity at the end. The slides use the view's own
 * ViewPropertyAnimator, which starts by itself on the next frame, so they need no start call. The
 * show methods never set visibility, so the view must already be visible for the reveal to be
 * seen.
 */
package com.privoto.artportfolio.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewPropertyAnimator;

/**
 * Reveals and hides. In the circular ones, origin 2 starts from the bottom-right corner, where
 * the FAB sits, and any other origin from the centre; duration is in milliseconds. A hide leaves
 * the view GONE at its end.
 */
public class AnimationUtils {

    /**
     * Any other value, such as 0 or 1, centres the circle.
     */
    public static final int ORIGIN_BOTTOM_RIGHT = 2;
    /**
     * The menu reveal takes this fixed length, unlike the other circular ones, which take a
     * duration argument.
     */
    private static final int DURATION_MENU = 300;
    private static final int DURATION_TRANSLATE = 300;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void animateShowCircleRevealToView(View view, int origin, int duration) {
        circleReveal(view, origin, duration, true).start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void animateHideCircleRevealToView(View view, int origin, int duration) {
        // startThenGone adds the GONE listener before starting, so the view is hidden once the
        // circle has closed.
        startThenGone(circleReveal(view, origin, duration, false), view);
    }

    /**
     * Hides view in a circle, then hides viewToHide and finishes the activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void animateCircleExitActivity(View view, int origin, int duration, final Activity activity, final View viewToHide) {
        // The listener below runs only when the circle has fully closed, so the screen does not
        // change before the animation ends.
        Animator animator = circleReveal(view, origin, duration, false);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewToHide.setVisibility(View.INVISIBLE);
                activity.finish();
                // Zero for both animations turns off the system's exit transition, which would
                // otherwise play after the circle has already hidden the view.
                activity.overridePendingTransition(0, 0);
            }
        });
        animator.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void animateShowMenuCircleRevealToView(View fab, View menu) {
        menuReveal(fab, menu, true).start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void animateHideMenuCircleRevealToView(View fab, View menu) {
        startThenGone(menuReveal(fab, menu, false), menu);
    }

    public static void animateShowTranslateFromRight(View view) {
        // Moves the view one full width to the right, then slides it back to 0; a view not yet
        // laid out has width 0 and does not move.
        view.setTranslationX(view.getWidth());
        view.animate().translationX(0).setDuration(DURATION_TRANSLATE);
    }

    public static void animateHideTranslateFromRight(View view) {
        // translateOut adds the duration and an end action that sets the view GONE once it is off
        // to the right.
        translateOut(view.animate().translationX(view.getWidth()), view);
    }

    public static void animateShowTranslateFromTop(View view) {
        // A negative offset of the full height puts the view just above its own top edge.
        view.setTranslationY(-view.getHeight());
        view.animate().translationY(0).setDuration(DURATION_TRANSLATE);
    }

    public static void animateHideTranslateFromTop(View view) {
        translateOut(view.animate().translationY(-view.getHeight()), view);
    }

    public static void animateShowTranslateFromBottom(View view) {
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0).setDuration(DURATION_TRANSLATE);
    }

    public static void animateHideTranslateFromBottom(View view) {
        translateOut(view.animate().translationY(view.getHeight()), view);
    }

    private static void translateOut(ViewPropertyAnimator animator, final View view) {
        animator.setDuration(DURATION_TRANSLATE).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    private static void startThenGone(Animator animator, final View view) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Animator circleReveal(View view, int origin, int duration, boolean show) {
        // With the bottom-right origin the centre is the view's corner; otherwise it is width / 2,
        // height / 2.
        int cx = origin == ORIGIN_BOTTOM_RIGHT ? view.getWidth() : view.getWidth() / 2;
        int cy = origin == ORIGIN_BOTTOM_RIGHT ? view.getHeight() : view.getHeight() / 2;
        // The diagonal always reaches the farthest corner from either centre; a 300 by 400 view
        // gives 500.
        float radius = (float) Math.hypot(view.getWidth(), view.getHeight());
        // A show grows from radius 0 to the diagonal; a hide shrinks from the diagonal to 0.
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, show ? 0 : radius, show ? radius : 0);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * The menu grows from, and shrinks back to, the centre of the FAB.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Animator menuReveal(View fab, View menu, boolean show) {
        // Both left values are relative to each view's parent, so the result is the FAB centre in
        // the menu's own coordinates only when both views share a parent.
        int cx = fab.getLeft() + fab.getWidth() / 2 - menu.getLeft();
        int cy = fab.getTop() + fab.getHeight() / 2 - menu.getTop();
        // Reaches the farthest corner of the menu: a 200 by 300 menu with centre (180, 280) gives
        // hypot(180, 280), about 333.
        float radius = (float) Math.hypot(Math.max(cx, menu.getWidth() - cx), Math.max(cy, menu.getHeight() - cy));
        Animator animator = ViewAnimationUtils.createCircularReveal(menu, cx, cy, show ? 0 : radius, show ? radius : 0);
        animator.setDuration(DURATION_MENU);
        return animator;
    }
}
