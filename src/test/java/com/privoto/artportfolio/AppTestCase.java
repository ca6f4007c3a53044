/*
 * Base for the Robolectric tests of the app's screens. Helpers store portfolios with real JPEG
 * files through the app's own DAO, start activities from intents, answer the image picker with
 * JPEGs behind content URIs, and drive the main looper and touches. The database singleton is
 * released after each test, so the next test's dao() builds a new instance.
 */
package com.privoto.artportfolio;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privoto.artportfolio.app.AppDataBase;
import com.privoto.artportfolio.app.PortfolioDao;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;
import com.privoto.artportfolio.ui.activities.MainActivity;
import com.privoto.artportfolio.ui.activities.PortfolioActivity;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: rows and image files in the app's database and storage, picked
 * images behind content URIs, waiting on the main looper, and touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void releaseDatabase() {
        // Closing here stops the singleton built for one test from carrying into the next.
        AppDataBase.destroyInstance();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static PortfolioDao dao() {
        // Opens the singleton on first use and reuses it after that.
        return AppDataBase.getDatabase(app()).portfolioModel();
    }

    /** A portfolio with one stored image file per title, at positions 0, 1, ... */
    protected static int portfolio(String name, String description, int year, int mainPhoto, String... titles) throws IOException {
        // The row id from the insert becomes the portfolio id the images refer to.
        int id = dao().addPortfolio(Portfolio.builder().setName(name).setDescription(description)
                .setYear(year).setMainPhoto(mainPhoto).build()).intValue();
        for (int i = 0; i < titles.length; i++) {
            // Files are named by portfolio id and index, so portfolio 3's second image is
            // p3_1.jpg.
            File file = new File(app().getExternalFilesDir(null), "p" + id + "_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Sizes 8, 9, 10 and so on give each file different bytes.
                out.write(jpeg(8 + i));
            }
            Image image = Image.builder().setPortfolioId(id).setURL(file.getAbsolutePath()).setPosition(i).build();
            image.setTitle(titles[i]);
            dao().addImage(image);
        }
        return id;
    }

    /** Opens the first portfolio as the main screen's pager does. */
    protected static PortfolioActivity openPortfolio() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        // The click only records the intent, so the intent is taken from the main activity and
        // started by hand.
        return open(PortfolioActivity.class, nextStarted(main));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A picked image of size by size pixels behind a content URI. */
    protected static Uri contentImage(String name, int size) {
        Uri uri = Uri.parse("content://picker/" + name);
        byte[] bytes = jpeg(size);
        // The supplier builds a new stream each time, so the URI can be opened more than once.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    private static byte[] jpeg(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank square bitmap saved as JPEG at quality 90.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, then it returns even if done is still
        // false, so callers check the state afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next started intent off Robolectric's queue, or null if none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The visible TextView whose text holds the given text, or null. */
    protected static TextView findText(View view, String text) {
        // A hidden view skips its whole subtree; the search is depth-first in child order and
        // returns the first match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the add cell and answers the picker with the given images. */
    protected static void pickImages(Activity activity, RecyclerView grid, Uri... uris) {
        // The add cell is the grid's last child.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        // One image comes back as the intent's data, several as ClipData with one item per URI, in
        // order.
        if (uris.length == 1) {
            result.setData(uris[0]);
        } else {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            result.setClipData(clip);
        }
        // Delivers the result to onActivityResult as the picker would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        settle();
    }

    /** Lets posted work, layout and running animations finish. */
    protected static void settle() {
        // Runs everything due on the main looper within two seconds, longer than the 300 ms
        // animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Turns the picker to value as a user's scroll does, telling its listener. */
    protected static void pick(NumberPicker picker, int value) throws Exception {
        // setValueInternal is private, so it is reached by reflection; true makes it notify the
        // value-change listener.
        Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValue.setAccessible(true);
        setValue.invoke(picker, value, true);
    }

    /** A finger down at (x1, y1) on the view, moved in steps to (x2, y2), then lifted. */
    protected static void drag(View view, float x1, float y1, float x2, float y2) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 20 ms apart; from x 0 to 100 they land at 10, 20 and so on up to 100.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10, 0));
            // Running the looper between moves lets posted drag work happen as the finger goes.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The lift comes at 250 ms, after the last move at 200 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
