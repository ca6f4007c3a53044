/*
 * Drives CreatePortfolioActivity through its form: it fills fields, picks images through the test
 * base's helpers, deletes and drags grid tiles, then presses create. Results are read back through
 * the DAO. Image order is checked by decoding each stored file's width, since each picked image
 * was made with a distinct width.
 */
package com.privoto.artportfolio.ui.activities;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.privoto.artportfolio.AppTestCase;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CreatePortfolioActivityTest extends AppTestCase {

    /**
     * Set by open, together with grid; each test calls open first.
     */
    private CreatePortfolioActivity activity;
    private RecyclerView grid;

    private void open() {
        activity = Robolectric.setupActivity(CreatePortfolioActivity.class);
        grid = activity.findViewById(R.id.recycler_view_images);
    }

    /**
     * Clicks create, waits for the activity to start finishing, and fails if it still has not.
     */
    private void save() throws InterruptedException {
        activity.findViewById(R.id.createButton).performClick();
        idleUntil(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads an image's order marker back by decoding the stored file and taking the width it was
     * created with.
     */
    private static int width(Image image) {
        return BitmapFactory.decodeFile(image.getURL()).getWidth();
    }

    @Test
    public void savesPortfolioWithCopiedImagesInTheirOrderAndCloses() throws Exception {
        open();
        ((EditText) activity.findViewById(R.id.editTextName)).setText("Seascapes");
        ((EditText) activity.findViewById(R.id.editTextDescription)).setText("Oil on canvas");
        ((NumberPicker) activity.findViewById(R.id.number_picker)).setValue(2019);
        pickImages(activity, grid, contentImage("a", 10), contentImage("b", 20));
        pickImages(activity, grid, contentImage("c", 30));
        // The grid holds a(10), b(20), c(30) and then the add tile; deleting index 1 drops b,
        // which leaves a, c and the add tile.
        grid.getChildAt(1).findViewById(R.id.delete_btn).performClick();
        settle();
        View c = grid.getChildAt(1);
        drag(grid, c.getX() + c.getWidth() / 2f, c.getY() + c.getHeight() / 2f, 10, 10);
        View add = grid.getChildAt(2);
        // After both drags the saved order is expected to be c (width 30) and then a (width 10).
        drag(grid, c.getX() + 10, c.getY() + 10, add.getX() + add.getWidth() / 2f, add.getY() + add.getHeight() / 2f);

        save();

        List<Portfolio> portfolios = dao().getAllPortfolios();
        assertEquals(1, portfolios.size());
        Portfolio saved = portfolios.get(0);
        assertEquals("Seascapes", saved.getName());
        assertEquals("Oil on canvas", saved.getDescription());
        assertEquals(2019, saved.getYear());
        List<Image> images = dao().getAllImagesWithPortfolioId(saved.getId());
        assertEquals(2, images.size());
        assertEquals(30, width(images.get(0)));
        assertEquals(10, width(images.get(1)));
        for (Image image : images) {
            // Picked images are stored as files directly in the app's external files directory,
            // not as their content URIs.
            assertEquals(activity.getExternalFilesDir(null), new File(image.getURL()).getParentFile());
        }
    }

    @Test
    public void refusesEmptyNameAndNoImages() {
        open();
        ((EditText) activity.findViewById(R.id.editTextName)).setText("  ");
        // The name set just above is whitespace only and counts as empty, so the name error is
        // shown even though an image is picked.
        pickImages(activity, grid, contentImage("a", 10));
        activity.findViewById(R.id.createButton).performClick();
        assertEquals(activity.getString(R.string.label_invalid_name), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.editTextName)).setText("Seascapes");
        // With a valid name but its only image deleted, the images check fails, and neither click
        // saves anything.
        grid.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        activity.findViewById(R.id.createButton).performClick();
        assertEquals(activity.getString(R.string.label_invalid_images), ShadowToast.getTextOfLatestToast());
        assertTrue(dao().getAllPortfolios().isEmpty());
    }

    @Test
    public void manyImagesShowNoticeAndUnreadableOnesAreSkipped() throws Exception {
        open();
        ((EditText) activity.findViewById(R.id.editTextName)).setText("Sketches");
        // Fifteen content URIs that resolve to nothing, plus one readable image at index 15.
        Uri[] uris = new Uri[16];
        for (int i = 0; i < 15; i++) {
            uris[i] = Uri.parse("content://picker/missing" + i);
        }
        uris[15] = contentImage("last", 10);
        pickImages(activity, grid, uris);

        activity.findViewById(R.id.createButton).performClick();
        // With sixteen picks, pressing create shows the label_title_size_create notice before the
        // save completes.
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.label_title_size_create)));
        idleUntil(() -> activity.isFinishing());

        List<Image> images = dao().getAllImagesWithPortfolioId(dao().getAllPortfolios().get(0).getId());
        assertEquals(1, images.size());
        // Unreadable picks are dropped without failing the save, and the kept image keeps its pick
        // position 15 rather than being renumbered to 0.
        assertEquals(15, images.get(0).getPosition());
    }
}
