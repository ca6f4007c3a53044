/*
 * Tests PortfolioActivity, opened by the test base's openPortfolio on portfolios stored
 * beforehand. They cover the header and the three-column image grid, and the menu rows for
 * slideshow, edit, vertical view, settings and delete. They also cover the rows setting, which
 * changes the column count and persists to the next opening, back presses that close open panels
 * one at a time, and the review notice counted over openings.
 */
package com.privoto.artportfolio.ui.activities;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privoto.artportfolio.AppTestCase;
import com.privoto.artportfolio.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PortfolioActivityTest extends AppTestCase {

    private static int visibility(PortfolioActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Clicks run in argument order and settle runs once after all of them, so a menu row can
     * follow the button that reveals it.
     */
    private static void tap(PortfolioActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        settle();
    }

    @Test
    public void showsPortfolioInAGridAndOpensTheTappedImage() throws Exception {
        portfolio("Seascapes", "", 2020, 0, "a", "b", "c");
        PortfolioActivity activity = openPortfolio();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_images);

        assertEquals("Seascapes", ((TextView) activity.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(activity.getString(R.string.label_values_viewpager, 3, 2020),
                ((TextView) activity.findViewById(R.id.textViewValues)).getText().toString());
        // An empty description hides its text view.
        assertEquals(View.GONE, visibility(activity, R.id.textViewDescription));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView tile = grid.getChildAt(0).findViewById(R.id.imageView);
        idleUntil(() -> tile.getDrawable() != null);
        assertNotNull(tile.getDrawable());

        grid.getChildAt(1).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(SliderImageActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped tile's index goes in the id_image_to_show extra, 1 for the second tile.
        assertEquals(1, intent.getIntExtra("id_image_to_show", -1));
    }

    @Test
    public void closesWithoutAPortfolio() {
        // Without a portfolio extra the screen finishes at once.
        assertTrue(open(PortfolioActivity.class, new Intent(app(), PortfolioActivity.class)).isFinishing());
    }

    @Test
    public void rowsSettingSwitchesColumnsAndIsKept() throws Exception {
        portfolio("Seascapes", "", 2020, 0, "a", "");
        PortfolioActivity activity = openPortfolio();
        tap(activity, R.id.floatingActionButton, R.id.row_settings_slideshow);
        assertEquals(View.VISIBLE, visibility(activity, R.id.view_settings));
        RecyclerView grid = activity.findViewById(R.id.recycler_view_images);

        pick((NumberPicker) activity.findViewById(R.id.rows_picker), 1);
        settle();
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertNotNull(findText(grid, "a"));

        pick((NumberPicker) activity.findViewById(R.id.rows_picker), 2);
        settle();
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // With one column the tiles show titles; with two columns the tile layout has no name view
        // at all.
        assertNull(grid.getChildAt(0).findViewById(R.id.textViewName));

        PortfolioActivity reopened = openPortfolio();
        // A new opening restores both the picker value and the span count, so the setting is
        // stored beyond the activity.
        assertEquals(2, ((NumberPicker) reopened.findViewById(R.id.rows_picker)).getValue());
        RecyclerView reopenedGrid = reopened.findViewById(R.id.recycler_view_images);
        assertEquals(2, ((GridLayoutManager) reopenedGrid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void backClosesPanelsInOrderThenTheScreen() throws Exception {
        portfolio("Seascapes", "", 2020, 0, "a");
        PortfolioActivity activity = openPortfolio();
        // Opens the menu, then the delete confirmation, then settings, so both panels sit over the
        // menu.
        tap(activity, R.id.floatingActionButton, R.id.row_delete, R.id.row_settings_slideshow);
        assertEquals(View.VISIBLE, visibility(activity, R.id.view_delete_confirmation));

        // Each back press closes the topmost panel, first the delete confirmation, then settings,
        // then the menu; only the fourth press finishes the activity.
        activity.onBackPressed();
        settle();
        assertEquals(View.GONE, visibility(activity, R.id.view_delete_confirmation));
        assertEquals(View.VISIBLE, visibility(activity, R.id.view_settings));
        activity.onBackPressed();
        settle();
        assertEquals(View.GONE, visibility(activity, R.id.view_settings));
        assertEquals(View.VISIBLE, visibility(activity, R.id.menu));
        activity.onBackPressed();
        settle();
        assertEquals(View.GONE, visibility(activity, R.id.menu));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuRowsOpenSlideshowEditAndVerticalView() throws Exception {
        // The empty middle title checks that the vertical list hides the name view for untitled
        // images.
        int id = portfolio("Seascapes", "", 2020, 0, "a", "", "c");
        PortfolioActivity activity = openPortfolio();

        tap(activity, R.id.floatingActionButton, R.id.row_play);
        assertEquals(SlideShowActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        tap(activity, R.id.floatingActionButton, R.id.row_edit);
        // Edit is started with this portfolio's id in key_edit_id, the extra that
        // EditPortfolioActivity is opened with.
        assertEquals(id, nextStarted(activity).getIntExtra("key_edit_id", -1));
        tap(activity, R.id.floatingActionButton, R.id.row_vertical);
        // The started intent is run as a real activity so its list can be checked.
        VerticalSliderActivity vertical = open(VerticalSliderActivity.class, nextStarted(activity));

        RecyclerView list = vertical.findViewById(R.id.recycler_view_images);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("a", ((TextView) row(list, 0).findViewById(R.id.textViewName)).getText().toString());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.textViewName).getVisibility());
        assertEquals("c", ((TextView) row(list, 2).findViewById(R.id.textViewName)).getText().toString());
    }

    /** The list's row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why the scroll and settle come first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void deleteRemovesItsRowsAndClosesTheScreen() throws Exception {
        int id = portfolio("Seascapes", "Oil on canvas", 2020, 0, "a", "b");
        int other = portfolio("Harbours", "", 2021, 0, "c");
        PortfolioActivity activity = openPortfolio();
        assertEquals(View.VISIBLE, visibility(activity, R.id.textViewDescription));

        tap(activity, R.id.floatingActionButton, R.id.row_delete, R.id.btn_confirm_delete);

        // Delete removes the portfolio and its image rows but leaves the other portfolio's images.
        assertTrue(dao().getPortfolio(id).isEmpty());
        assertTrue(dao().getAllImagesWithPortfolioId(id).isEmpty());
        assertEquals(1, dao().getAllImagesWithPortfolioId(other).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewNoticeShowsOnTwelfthOpeningOnly() throws Exception {
        portfolio("Seascapes", "", 2020, 0, "a");
        // This is the first opening; the loop makes openings two to eleven with the same intent.
        Intent intent = openPortfolio().getIntent();
        String title = app().getString(R.string.label_title_review);
        for (int opening = 2; opening <= 11; opening++) {
            assertNull(findText(open(PortfolioActivity.class, intent).getWindow().getDecorView(), title));
        }
        // The twelfth opening shows the notice and the thirteenth does not.
        assertNotNull(findText(open(PortfolioActivity.class, intent).getWindow().getDecorView(), title));
        assertNull(findText(open(PortfolioActivity.class, intent).getWindow().getDecorView(), title));
    }
}
