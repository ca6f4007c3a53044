/*
 * Opens SliderImageActivity the way a user does, by tapping a tile in PortfolioActivity's grid for
 * a three-image portfolio. It then checks the pager's starting page, editing an image's title and
 * description through a dialog, the extras the viewer requires, and the tap and pull gestures.
 * Each test calls openImage first, since that sets portfolioId and viewer.
 */
package com.privoto.artportfolio.ui.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privoto.artportfolio.AppTestCase;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.models.db.Image;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SliderImageActivityTest extends AppTestCase {

    private int portfolioId;
    private SliderImageActivity viewer;

    private void openImage(int position) throws Exception {
        // The empty middle title shows as label_no_title in the viewer.
        portfolioId = portfolio("Seascapes", "", 2020, 0, "a", "", "c");
        PortfolioActivity portfolio = openPortfolio();
        ((RecyclerView) portfolio.findViewById(R.id.recycler_view_images)).getChildAt(position).performClick();
        viewer = open(SliderImageActivity.class, nextStarted(portfolio));
        settle();
    }

    private String shown(int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtTheTappedImageAndSavesItsEditedTitle() throws Exception {
        openImage(1);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(viewer.getString(R.string.label_no_title), shown(R.id.textViewTitle));

        viewer.findViewById(R.id.edit_btn).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.editTextTitle).setText("Harbour");
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.editTextDescription).setText("Ink");
        // The dialog's save button writes both fields to the image's row and refreshes the shown
        // text while the pager stays on the same page.
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_save).performClick();
        settle();

        // Index 1 in DAO order is the edited image, since images are read back in stored position
        // order.
        Image saved = dao().getAllImagesWithPortfolioId(portfolioId).get(1);
        assertEquals("Harbour", saved.getTitle());
        assertEquals("Ink", saved.getDescription());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Harbour", shown(R.id.textViewTitle));
        assertEquals("Ink", shown(R.id.textViewDescription));

        pager.setCurrentItem(2);
        settle();
        // The next page shows its own title, so the edit changed only image 1.
        assertEquals("c", shown(R.id.textViewTitle));
    }

    @Test
    public void closesWithoutAPortfolioOrAPosition() throws Exception {
        openImage(0);
        // Copies the working intent; removing id_image_to_show alone, and then both extras, each
        // makes the viewer finish.
        Intent intent = new Intent(viewer.getIntent());
        intent.removeExtra("id_image_to_show");
        assertTrue(open(SliderImageActivity.class, intent).isFinishing());
        intent.removeExtra("portfolio_to_show");
        assertTrue(open(SliderImageActivity.class, intent).isFinishing());
    }

    @Test
    public void tapHidesTheBarsAndPullingBackCloses() throws Exception {
        openImage(0);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        pager.getChildAt(0).performClick();
        settle();
        // On this screen the bars start visible, so one tap hides the toolbar and the info
        // container.
        assertEquals(View.GONE, viewer.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.container_info).getVisibility());

        View puller = viewer.findViewById(R.id.puller);
        drag(puller, 100, 20, 100, puller.getHeight() * 0.8f);
        assertTrue(viewer.isFinishing());
    }
}
