/*
 * Exercises EditPortfolioActivity opened on a stored portfolio whose id travels in the key_edit_id
 * extra. Tests change fields, delete and add grid images, reorder by dragging and choose a main
 * photo. They then press the floating action button and read the result back through the DAO. They
 * also cover the failure paths, an unreadable added image and an empty name or image list, after
 * which the stored rows stay unchanged.
 */
package com.privoto.artportfolio.ui.activities;

import android.content.Intent;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditPortfolioActivityTest extends AppTestCase {

    /**
     * Builds the intent the way a caller does and runs the activity through setup, so its views
     * exist before the test touches them.
     */
    private EditPortfolioActivity open(int id) {
        Intent intent = new Intent(app(), EditPortfolioActivity.class).putExtra("key_edit_id", id);
        return Robolectric.buildActivity(EditPortfolioActivity.class, intent).setup().get();
    }

    private static void deleteImageAt(EditPortfolioActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view_images);
        grid.getChildAt(position).findViewById(R.id.delete_btn).performClick();
        // Callers read grid children by index right after this, so settle runs first.
        settle();
    }

    @Test
    public void savesFieldsImagesOrderAndMainPhotoThenCloses() throws Exception {
        int id = portfolio("Seascapes", "Old", 2018, 2, "a", "b", "c");
        // Kept so the test can check later that deleting an image also deletes its file.
        String removedFile = dao().getAllImagesWithPortfolioId(id).get(0).getURL();
        EditPortfolioActivity activity = open(id);
        EditText name = activity.findViewById(R.id.editTextName);
        NumberPicker mainPicker = activity.findViewById(R.id.main_picker);
        RecyclerView grid = activity.findViewById(R.id.recycler_view_images);
        assertEquals("Seascapes", name.getText().toString());
        assertEquals(2018, ((NumberPicker) activity.findViewById(R.id.year_picker)).getValue());
        // The main picker is one-based: stored main-photo position 2 shows as 3.
        assertEquals(3, mainPicker.getValue());

        name.setText("Harbours");
        deleteImageAt(activity, 0);
        // Three images minus one leaves the picker's maximum at 2, so it follows the image count.
        assertEquals(2, mainPicker.getMaxValue());
        pickImages(activity, grid, contentImage("d", 30));
        View added = grid.getChildAt(2);
        // New image d (width 30) sits third after b and c; dragging it to the top-left corner
        // makes the order d, b, c.
        drag(grid, added.getX() + added.getWidth() / 2f, added.getY() + added.getHeight() / 2f, 10, 10);
        // Picker value 1 is saved as main-photo position 0, the same one-based offset as above.
        pick(mainPicker, 1);
        activity.findViewById(R.id.floatingActionButton).performClick();
        idleUntil(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());

        Portfolio saved = dao().getPortfolio(id).get(0);
        assertEquals("Harbours", saved.getName());
        assertEquals(0, saved.getPositionMainPhoto());
        List<Image> images = dao().getAllImagesWithPortfolioId(id);
        assertEquals(3, images.size());
        assertEquals(30, BitmapFactory.decodeFile(images.get(0).getURL()).getWidth());
        assertEquals("b", images.get(1).getTitle());
        assertEquals("c", images.get(2).getTitle());
        for (int i = 0; i < 3; i++) {
            // Positions are rewritten to 0, 1 and 2 to match the final order.
            assertEquals(i, images.get(i).getPosition());
        }
        assertFalse(new File(removedFile).exists());
    }

    @Test
    public void anAddedImageThatFailsToLoadFailsTheSave() throws Exception {
        int id = portfolio("Seascapes", "", 2018, 0, "a");
        EditPortfolioActivity activity = open(id);
        pickImages(activity, activity.findViewById(R.id.recycler_view_images), Uri.parse("content://picker/unreadable"));
        activity.findViewById(R.id.floatingActionButton).performClick();
        // Waits for either outcome, finishing or the progress view going away, so the wait ends
        // whichever way the save turns out.
        idleUntil(() -> activity.isFinishing() || activity.findViewById(R.id.progressView).getVisibility() == View.GONE);

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.label_problems), ShadowToast.getTextOfLatestToast());
        // The failed save leaves the stored portfolio with its one original image.
        assertEquals(1, dao().getAllImagesWithPortfolioId(id).size());
    }

    @Test
    public void refusesEmptyNameAndNoImages() throws Exception {
        int id = portfolio("Seascapes", "", 2018, 0, "a");
        EditPortfolioActivity activity = open(id);
        ((EditText) activity.findViewById(R.id.editTextName)).setText("");
        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(activity.getString(R.string.label_invalid_name), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.editTextName)).setText("Harbours");
        deleteImageAt(activity, 0);
        activity.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(activity.getString(R.string.label_invalid_images), ShadowToast.getTextOfLatestToast());
        // Both refusals leave the stored name and image untouched and keep the screen open.
        assertEquals("Seascapes", dao().getPortfolio(id).get(0).getName());
        assertEquals(1, dao().getAllImagesWithPortfolioId(id).size());
        assertFalse(activity.isFinishing());
    }
}
