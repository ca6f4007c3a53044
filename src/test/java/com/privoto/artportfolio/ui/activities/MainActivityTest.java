/*
 * Covers MainActivity's portfolio list: the empty view when no portfolio exists, and a pager whose
 * pages include only portfolios that have images. It also checks the intents that a pager page,
 * the floating action button and the info control start. The extra handed to PortfolioActivity is
 * parceled and read back before it is checked. A resume count shows the review notice first
 * appearing on the fifth resume after a portfolio exists.
 */
package com.privoto.artportfolio.ui.activities;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.privoto.artportfolio.AppTestCase;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.models.manipulate.PortfolioToDisplay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class MainActivityTest extends AppTestCase {

    @Test
    public void showsEmptyViewWithoutPortfolios() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_view).getVisibility());
    }

    @Test
    public void pagerShowsPortfoliosWithImagesAndOpensThem() throws Exception {
        int id = portfolio("Seascapes", "", 2020, 1, "a", "b");
        // A portfolio without images, which the pager leaves out, hence the count of 1.
        portfolio("No images yet", "", 2021, 0);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(findText(pager, "Seascapes"));
        // The values line is formatted from image count 2 and year 2020.
        assertNotNull(findText(pager, activity.getString(R.string.label_values_viewpager, 2, 2020)));
        ImageView mainPhoto = pager.getChildAt(0).findViewById(R.id.imageView);
        idleUntil(() -> mainPhoto.getDrawable() != null);
        assertNotNull(mainPhoto.getDrawable());

        pager.getChildAt(0).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(PortfolioActivity.class.getName(), intent.getComponent().getClassName());
        // Round-trips the intent through a Parcel, so the PortfolioToDisplay checked below is
        // rebuilt from its parceled form.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PortfolioToDisplay shown = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("portfolio_to_pass");
        assertEquals(id, shown.getId());
        assertEquals("Seascapes", shown.getName());
        assertEquals(2020, shown.getYear());
        assertEquals(1, shown.getPositionMainPhoto());
        // Main-photo position 1 selects image b for display, while the full list keeps a first and
        // each image carries its portfolio id.
        assertEquals("b", shown.getImageToDisplay().getTitle());
        assertEquals("a", shown.getListImages().get(0).getTitle());
        assertEquals(id, shown.getListImages().get(1).getPortfolioId());

        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(CreatePortfolioActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.info).performClick();
        intent = nextStarted(activity);
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertNotNull(findText(info.getWindow().getDecorView(), info.getString(R.string.label_info)));
    }

    @Test
    public void reviewNoticeShowsOnFifthResumeWithPortfoliosOnly() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // These resumes happen before any portfolio exists; the notice then first appears on the
        // fifth resume after one is added, so resumes without portfolios are not expected to count
        // toward it.
        controller.pause().resume();
        portfolio("Seascapes", "", 2020, 0, "a");
        String title = controller.get().getString(R.string.label_title_review);
        for (int resume = 1; resume <= 4; resume++) {
            controller.pause().resume();
            assertNull(findText(controller.get().getWindow().getDecorView(), title));
        }

        controller.pause().resume();
        View notice = findText(controller.get().getWindow().getDecorView(), title);
        notice.performClick();
        Intent store = nextStarted(controller.get());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Tapping the notice opens the app's store page through the market scheme.
        assertEquals("market://details?id=com.privoto.artportfolio", store.getDataString());

        // After the notice has appeared once, a newly created MainActivity does not show it.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertNull(findText(again.getWindow().getDecorView(), title));
    }
}
