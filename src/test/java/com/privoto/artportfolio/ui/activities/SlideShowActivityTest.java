/*
 * Runs SlideShowActivity with the intent that PortfolioActivity's play row starts for a
 * three-image portfolio, so that handoff is covered as well. The time picker is set to 1, and
 * tests wait on the pager's current item as the timer advances it. The repeat and description
 * switches and the time are kept between openings. stopTimer cancels the swipeTimer field after
 * each test.
 */
package com.privoto.artportfolio.ui.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.github.zagum.switchicon.SwitchIconView;
import com.privoto.artportfolio.AppTestCase;
import com.privoto.artportfolio.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SlideShowActivityTest extends AppTestCase {

    /**
     * Set by play; stopTimer expects every test to have assigned it.
     */
    private SlideShowActivity slideshow;
    private ViewPager pager;

    @After
    public void stopTimer() {
        slideshow.swipeTimer.cancel();
    }

    private Intent playIntent() throws Exception {
        // The middle image has an empty title, which the slideshow shows as label_no_title.
        portfolio("Seascapes", "", 2020, 0, "a", "", "c");
        PortfolioActivity portfolio = openPortfolio();
        // Opens the menu and taps its play row, then returns the intent that would start the
        // slideshow.
        portfolio.findViewById(R.id.floatingActionButton).performClick();
        portfolio.findViewById(R.id.row_play).performClick();
        return nextStarted(portfolio);
    }

    private void play(Intent intent) {
        slideshow = open(SlideShowActivity.class, intent);
        pager = slideshow.findViewById(R.id.view_pager);
    }

    private void tapPhoto() {
        pager.getChildAt(0).performClick();
        settle();
    }

    private void awaitPage(int page) throws InterruptedException {
        // The page changes only when the timer fires, so the test waits for it instead of checking
        // at once.
        idleUntil(() -> pager.getCurrentItem() == page);
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void timerMovesThroughPagesAndWrapsWithRepeatOn() throws Exception {
        play(playIntent());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("a", ((TextView) slideshow.findViewById(R.id.textViewTitle)).getText().toString());
        pick((NumberPicker) slideshow.findViewById(R.id.time_picker), 1);

        awaitPage(1);
        assertEquals(slideshow.getString(R.string.label_no_title),
                ((TextView) slideshow.findViewById(R.id.textViewTitle)).getText().toString());
        awaitPage(2);
        // With repeat on, the page after the last one wraps to 0 and the activity stays open.
        awaitPage(0);
        assertFalse(slideshow.isFinishing());
    }

    @Test
    public void settingsAreKeptAndRepeatOffClosesAfterTheLastPage() throws Exception {
        Intent intent = playIntent();
        play(intent);
        tapPhoto();
        assertEquals(View.VISIBLE, slideshow.findViewById(R.id.side_bar).getVisibility());
        // Both switches start on and these clicks turn them off; turning description off hides
        // container_info.
        slideshow.findViewById(R.id.switchRepeat).performClick();
        slideshow.findViewById(R.id.switchDescription).performClick();
        assertEquals(View.GONE, slideshow.findViewById(R.id.container_info).getVisibility());
        pick((NumberPicker) slideshow.findViewById(R.id.time_picker), 1);

        awaitPage(2);
        // With repeat off, the timer finishes the activity after the last page instead of
        // wrapping.
        idleUntil(() -> slideshow.isFinishing());
        assertTrue(slideshow.isFinishing());
        // Cancelled here because play below replaces slideshow, and stopTimer only reaches the
        // newer activity.
        slideshow.swipeTimer.cancel();

        play(intent);
        assertFalse(((SwitchIconView) slideshow.findViewById(R.id.switchRepeat)).isIconEnabled());
        assertFalse(((SwitchIconView) slideshow.findViewById(R.id.switchDescription)).isIconEnabled());
        assertEquals(View.GONE, slideshow.findViewById(R.id.container_info).getVisibility());
        assertEquals(1, ((NumberPicker) slideshow.findViewById(R.id.time_picker)).getValue());
    }

    @Test
    public void closingStopsTheTimerAndNoPortfolioCloses() throws Exception {
        Intent intent = playIntent();
        ActivityController<SlideShowActivity> controller = Robolectric.buildActivity(SlideShowActivity.class, intent).setup();
        slideshow = controller.get();
        pick((NumberPicker) slideshow.findViewById(R.id.time_picker), 1);
        controller.pause().stop().destroy();
        // Sleeps 2.5 seconds after destroy; an unchanged currentPage shows that the timer no
        // longer advances pages.
        int page = slideshow.currentPage;
        Thread.sleep(2500);
        settle();
        assertEquals(page, slideshow.currentPage);

        // Without a portfolio extra the slideshow finishes at once.
        assertTrue(open(SlideShowActivity.class, new Intent(app(), SlideShowActivity.class)).isFinishing());
    }

    @Test
    public void tapTogglesTheBarsAndPullingBackCloses() throws Exception {
        play(playIntent());
        // The bars start hidden and each photo tap toggles them; hiding them also hides the side
        // bar.
        assertEquals(View.GONE, slideshow.findViewById(R.id.toolbar).getVisibility());
        tapPhoto();
        assertEquals(View.VISIBLE, slideshow.findViewById(R.id.toolbar).getVisibility());
        tapPhoto();
        assertEquals(View.GONE, slideshow.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, slideshow.findViewById(R.id.side_bar).getVisibility());

        View puller = slideshow.findViewById(R.id.puller);
        // Dragging the puller down to 80% of its height closes the screen.
        drag(puller, 100, 20, 100, puller.getHeight() * 0.8f);
        assertTrue(slideshow.isFinishing());
    }
}
