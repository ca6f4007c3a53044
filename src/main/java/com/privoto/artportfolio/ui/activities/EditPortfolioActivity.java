/*
 * Lets the user edit an existing portfolio whose id arrives as an intent extra, then saves it from
 * a background task. onCreate finds the views, sets the toolbar and then loads the portfolio,
 * which fills the name, description, year and main-photo pickers and builds a two-column image
 * grid with drag support. listImages is the one list shared by the grid adapter, the image picker
 * result and the save, and imagesDeleted collects images reported as removed. On the FAB, the
 * inputs are checked and an updatePortfolioInDB task updates the portfolio row, then inserts or
 * renumbers images, then deletes the removed ones.
 */
package com.privoto.artportfolio.ui.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.app.AppDataBase;
import com.privoto.artportfolio.app.BaseActivity;
import com.privoto.artportfolio.app.FirebaseAnalyticsManager;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;
import com.privoto.artportfolio.models.manipulate.PortfolioToDisplay;
import com.privoto.artportfolio.ui.adapters.SquareEditAdapter;
import com.privoto.artportfolio.ui.helpers.OnStartDragListener;
import com.privoto.artportfolio.ui.helpers.SimpleItemTouchHelperCallback;
import com.shawnlin.numberpicker.NumberPicker;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class EditPortfolioActivity extends BaseActivity implements SquareEditAdapter.ImagesAdapterCallback, OnStartDragListener {

    /**
     * Intent extra carrying the portfolio id. When it is absent it reads as -1 and the screen
     * closes at once.
     */
    public static final String KEY_ID_PORTFOLIO_EDIT = "key_edit_id";

    private Toolbar toolbar;
    EditText textViewName;

    EditText textViewDescription;

    RecyclerView recyclerViewImages;
    FloatingActionButton FAB;
    NumberPicker pickerYear;
    NumberPicker pickerMainPhoto;
    /**
     * The same list object is handed to SquareEditAdapter and appended to in onActivityResult, so
     * the order it holds at save time becomes the stored image positions.
     */
    private List<Image> listImages;
    private ItemTouchHelper mItemTouchHelper;
    private SquareEditAdapter adapter;
    private PortfolioToDisplay mPortfolio;
    /**
     * Images reported through imageDeleted. Their rows and files are removed only during a save,
     * and only after the portfolio row update returned more than zero rows.
     */
    private ArrayList<Image> imagesDeleted = new ArrayList<>();
    private RelativeLayout progressView;
    private boolean portfolioUpdated = false;
    private boolean portfolioFailedInBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_portfolio);

        FirebaseAnalyticsManager.logScreenView(this, "Edit Portfolio");

        // Views must be looked up before extractData, because initViews writes into them.
        initializeViews();
        initToolbar();

        extractData();
    }

    private void extractData() {
        // -1 is the sentinel for a missing extra.
        int idPortfolio = getIntent().getIntExtra(KEY_ID_PORTFOLIO_EDIT, -1);
        if (idPortfolio == -1) {
            finish();
        } else {
            AppDataBase dataBase = AppDataBase.getDatabase(this);
            Portfolio portfolio = dataBase.portfolioModel().getPortfolio(idPortfolio).get(0);
            listImages = dataBase.portfolioModel().getAllImagesWithPortfolioId(idPortfolio);
            // The first image in the loaded list is passed as the display image.
            mPortfolio = new PortfolioToDisplay(portfolio, listImages, listImages.get(0));
            // The database handle is released once reading is done, as the save task also does
            // after it writes.
            AppDataBase.destroyInstance();
            initViews();
        }
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        textViewName = findViewById(R.id.editTextName);
        textViewDescription = findViewById(R.id.editTextDescription);
        recyclerViewImages = findViewById(R.id.recycler_view_images);
        FAB = findViewById(R.id.floatingActionButton);
        pickerYear = findViewById(R.id.year_picker);
        progressView = findViewById(R.id.progressView);
        pickerMainPhoto = findViewById(R.id.main_picker);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        textViewName.setText(mPortfolio.getName());
        textViewDescription.setText(mPortfolio.getDescription());
        pickerYear.setValue(mPortfolio.getYear());
        // The picker is 1-based while the stored main photo is a 0-based index. With 4 images the
        // range is 1..4, and a stored position of 2 shows as 3.
        pickerMainPhoto.setMinValue(1);
        pickerMainPhoto.setMaxValue(mPortfolio.getListImages().size());
        pickerMainPhoto.setValue(mPortfolio.getPositionMainPhoto() + 1);

        setRecyclerView();

        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePortfolio();
            }
        });
    }

    private void setRecyclerView() {
        adapter = new SquareEditAdapter(this, listImages, this);
        recyclerViewImages.setNestedScrollingEnabled(false);

        // Vertical scrolling is disabled on the grid itself and nested scrolling is off, so the
        // grid does not take scroll gestures.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewImages.setItemAnimator(new DefaultItemAnimator());
        recyclerViewImages.setLayoutManager(mLayoutManager);
        recyclerViewImages.setHasFixedSize(true);
        recyclerViewImages.setAdapter(adapter);
        // The adapter receives this activity as its OnStartDragListener, and onStartDrag hands the
        // holder to this helper to begin the drag.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerViewImages);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A save that finished while the activity was hidden could not close it or show its
        // failure, so that happens on return.
        if (portfolioUpdated) {
            onBackPressed();
        } else if (portfolioFailedInBackground) {
            portfolioFailedInBackground = false;
            progressView.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.label_problems), Toast.LENGTH_SHORT).show();
        }

    }

    private void updatePortfolio() {
        // The name is trimmed before the check, so a name made only of spaces is rejected. The
        // description is not checked.
        if (textViewName.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.label_invalid_name), Toast.LENGTH_SHORT).show();
        } else if (listImages.isEmpty()) {
            Toast.makeText(this, getString(R.string.label_invalid_images), Toast.LENGTH_SHORT).show();
        } else {
            // The size alert is only a warning, and the save starts right after it.
            showAlertForSizeIfNeeded();
            // A fresh task is created on each tap because an AsyncTask instance can execute only
            // once.
            new updatePortfolioInDB().execute();
        }
    }


    /**
     * Saves the portfolio and its images off the main thread. A true result means the portfolio
     * row was updated and every new image was copied.
     */
    private class updatePortfolioInDB extends AsyncTask<String, Void, Boolean> {

        /**
         * Snapshots of the inputs taken in onPreExecute on the main thread, so doInBackground
         * never reads the views.
         */
        String name, description;
        int year, positionMainPhoto;

        @Override
        protected void onPostExecute(Boolean success) {
            // Recorded even when hidden, so onResume can close the screen or show the failure
            // later.
            portfolioUpdated = success;
            // This flag is set only when the save failed while the screen was hidden. A failure
            // seen in the foreground is shown right away.
            portfolioFailedInBackground = !success && !isInForeground();
            if (isInForeground()) {
                if (success) {
                    onBackPressed();
                } else {
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(EditPortfolioActivity.this, getString(R.string.label_problems), Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(success);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            AppDataBase database = AppDataBase.getDatabase(getApplicationContext());
            Portfolio portfolio = Portfolio.builder()
                    .setName(name)
                    .setDescription(description)
                    .setYear(year)
                    .setMainPhoto(positionMainPhoto)
                    .build();
            // Reusing the existing id makes this an update of the same row, not a new portfolio. A
            // result above zero with every new image saved is treated as success.
            portfolio.setId(mPortfolio.getId());
            int rowsUpdated = database.portfolioModel().updatePortfolio(portfolio);
            boolean success;
            // Zero updated rows means no portfolio had this id, and then no images are touched.
            if (rowsUpdated > 0) {
                success = updateImagesIfNeeded(database, mPortfolio.getId());
                AppDataBase.destroyInstance();
            } else {
                AppDataBase.destroyInstance();
                success = false;
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
            name = textViewName.getText().toString();
            description = textViewDescription.getText().toString();
            year = pickerYear.getValue();
            // Converts the 1-based picker value back to a 0-based image index.
            positionMainPhoto = pickerMainPhoto.getValue() - 1;
            super.onPreExecute();
        }
    }

    /**
     * Inserts and updates run before deletions. Returns false when a new image failed to copy.
     */
    private boolean updateImagesIfNeeded(AppDataBase dataBase, int idPortfolio) {
        // Deletions run even when an insert failed, so the returned value reflects only the new
        // images.
        boolean imagesSaved = insertOrUpdateImagesInDB(dataBase, idPortfolio);
        deleteImagesIfNeeded(dataBase);
        return imagesSaved;
    }

    /**
     * Stored positions follow the current list index. A new image that fails to copy is not
     * inserted, its index stays unused and false is returned.
     */
    private boolean insertOrUpdateImagesInDB(AppDataBase database, int idPortfolio) {
        boolean imagesSaved = true;
        // The bitmap is declared outside the loop and reset to null after each compress. If a
        // later load throws, it is still null and that image is marked as failed.
        Bitmap bitmap = null;
        // The loop index becomes the stored position, so the on-screen order is saved. For
        // example, images dragged into the order C, A, B get positions 0, 1 and 2.
        for (int i = 0; i < listImages.size(); i++) {
            // Newly picked images still point to a content URI and are copied into app storage
            if (listImages.get(i).getURL().contains("content:")) {
                boolean imageFailed = false;
                try {
                    // Glide's get() blocks this background thread until decoding ends. It asks for
                    // a 1024 by 1024 target and bypasses both the disk and memory caches.
                    bitmap = Glide.with(this).load(listImages.get(i).getURL()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(1024, 1024).get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    imageFailed = true;
                }

                // A random UUID file name keeps each copy distinct inside the app's external files
                // directory.
                String uuid = UUID.randomUUID().toString();
                File file = new File(getExternalFilesDir(null), uuid + ".jpg");
                try {
                    OutputStream fOut = new FileOutputStream(file);
                    // A null bitmap marks the image as failed, and its empty file is deleted
                    // below.
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        bitmap.recycle();
                        bitmap = null;
                    } else {
                        imageFailed = true;
                    }
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    imageFailed = true;
                }

                if (!imageFailed) {
                    listImages.get(i).setURL(file.getAbsolutePath());
                    listImages.get(i).setPosition(i);
                    database.portfolioModel().addImage(listImages.get(i));
                } else {
                    file.delete();
                    imagesSaved = false;
                }
            } else {
                // Existing images only have their position rewritten to the current index.
                listImages.get(i).setPosition(i);
                database.portfolioModel().updateImage(listImages.get(i));
            }
        }
        return imagesSaved;
    }

    private void deleteImagesIfNeeded(AppDataBase database) {
        // Each removed image has its row deleted first and then its file at the stored URL path.
        for (int i = 0; i < imagesDeleted.size(); i++) {
            database.portfolioModel().deleteImageWithId(imagesDeleted.get(i).getId());
            deleteImageFile(imagesDeleted.get(i).getURL());
        }
    }

    private void deleteImageFile(String path) {
        File file = new File(path);
        if (file != null) {
            file.delete();
        }
    }

    @Override
    public void imageDeleted(Image image, int deletedPosition) {
        // The image is queued for removal at save time, and the main-photo picker's top value is
        // set from the current list size minus one.
        imagesDeleted.add(image);
        pickerMainPhoto.setMaxValue(listImages.size() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code constant is shared with CreatePortfolioActivity.
        if (requestCode == CreatePortfolioActivity.PICK_IMAGE_MULTIPLE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // A single pick arrives as getData and a multiple pick as ClipData. When
                        // getData is present, the ClipData branch is not used.
                        if (data.getData() != null) {
                            String pickedImage = data.getData().toString();
                            listImages.add(Image.builder()
                                    .setURL(pickedImage)
                                    .setPortfolioId(mPortfolio.getId())
                                    .setPosition(listImages.size())
                                    .build());
                        } else if (data.getClipData() != null) {
                            ClipData mClipData = data.getClipData();
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                String pickedImage = mClipData.getItemAt(i).getUri().toString();
                                listImages.add(Image.builder()
                                        .setURL(pickedImage)
                                        .setPortfolioId(mPortfolio.getId())
                                        .setPosition(listImages.size())
                                        .build());
                            }
                        }

                        // The picker range grows with the list, and a value at or below zero is
                        // raised to the first image.
                        pickerMainPhoto.setMaxValue(listImages.size());

                        if (pickerMainPhoto.getValue() <= 0) {
                            pickerMainPhoto.setValue(1);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.label_problems), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home arrow acts as back and leaves without saving.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAlertForSizeIfNeeded() {
        // More than 15 images triggers the five-second size alert.
        if (listImages.size() > 15) {
            Alerter.create(this)
                    .setText(getString(R.string.label_text_size_create))
                    .setTitle(getString(R.string.label_title_size_create))
                    .setBackgroundColorRes(R.color.colorAccent)
                    .setDuration(5000)
                    .show();
        }
    }
}
