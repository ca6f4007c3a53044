/*
 * Screen that collects a name, a description, a year and a set of picked images, then saves them
 * as a new portfolio. Picked image URIs accumulate in pickedImagesList, which is passed to a
 * two-column grid adapter with drag support through an ItemTouchHelper. On save,
 * insertPortfolioInDB reads the form on the UI thread, then inserts the Portfolio row off the main
 * thread and copies each image to a JPEG file before inserting its Image row. On success the
 * screen closes, at once if it is in the foreground, otherwise on the next onResume.
 */
package com.privoto.artportfolio.ui.activities;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.app.AppDataBase;
import com.privoto.artportfolio.app.BaseActivity;
import com.privoto.artportfolio.app.FirebaseAnalyticsManager;
import com.privoto.artportfolio.app.utils.Utils;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;
import com.privoto.artportfolio.ui.adapters.SquareCreateAdapter;
import com.privoto.artportfolio.ui.helpers.OnStartDragListener;
import com.privoto.artportfolio.ui.helpers.SimpleItemTouchHelperCallback;
import com.shawnlin.numberpicker.NumberPicker;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class CreatePortfolioActivity extends BaseActivity implements OnStartDragListener{
    private static final String PORTF_ID = "portf_id";
    public static final int PICK_IMAGE_MULTIPLE = 1;
    private static final String TAG = CreatePortfolioActivity.class.getSimpleName();

    SquareCreateAdapter adapter;

    /**
     * Each entry is a URI string from the picker. Its order at save time sets the saved images'
     * positions.
     */
    private ArrayList<String> pickedImagesList = new ArrayList<>();

    private RecyclerView recyclerViewImages;
    private EditText nameET, descriptionET;
    private ImageView closeBtn;
    private Button FAB;
    private RelativeLayout progressView;

    private String pickedImage;
    private NumberPicker numberPicker;

    private ItemTouchHelper mItemTouchHelper;

    private LinearLayout containerInfo;

    private View blackBackground;

    /**
     * Set by the save task's onPostExecute, so onResume can close a screen whose save finished
     * while it was hidden.
     */
    private boolean portfolioCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_portfolio);

        FirebaseAnalyticsManager.logScreenView(this, "Create Portfolio");

        // This also looks up containerInfo, which initViews then gives a click listener, so it
        // must run first.
        animateContentViews();

        initializeViews();
        initViews();
    }

    private void animateContentViews() {
        containerInfo = findViewById(R.id.container_data);
        blackBackground = findViewById(R.id.black_background);

        // Zero resource ids turn off the default window transition, so only the animations set up
        // below are seen.
        overridePendingTransition(0,0);

        AlphaAnimation alphaAnimation =  new AlphaAnimation(0f, 0.7f);
        alphaAnimation.setDuration(300);
        alphaAnimation.willChangeTransformationMatrix();

        blackBackground.setAnimation(alphaAnimation);

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom);
        containerInfo.setLayoutAnimation(animation);
    }

    private void initializeViews() {
        FAB = findViewById(R.id.createButton);
        recyclerViewImages = findViewById(R.id.recycler_view_images);
        nameET = findViewById(R.id.editTextName);
        descriptionET = findViewById(R.id.editTextDescription);
        numberPicker = findViewById(R.id.number_picker);
        closeBtn = findViewById(R.id.closeButton);
        progressView = findViewById(R.id.progressView);
    }

    private void initViews() {
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNewPortfolio();
            }
        });

        containerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(CreatePortfolioActivity.this);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setRecyclerView();
    }

    private void setRecyclerView() {
        adapter = new SquareCreateAdapter(this, pickedImagesList,this);

        // Nested scrolling is off and canScrollVertically below returns false, so the grid never
        // scrolls by itself.
        recyclerViewImages.setNestedScrollingEnabled(false);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this,2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerViewImages.setItemAnimator(new DefaultItemAnimator());
        recyclerViewImages.setLayoutManager(mLayoutManager);
        recyclerViewImages.setHasFixedSize(true);
        recyclerViewImages.setAdapter(adapter);

        // The activity is also handed to the adapter as OnStartDragListener, so a drag begun from
        // an item reaches onStartDrag and then this helper.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerViewImages);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The save succeeded while the screen was hidden, so the exit skipped in onPostExecute
        // happens now.
        if(portfolioCreated){
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveNewPortfolio() {
        // A blank or whitespace-only name is rejected before the image check, so at most one toast
        // shows. Description and year are not validated.
        if(nameET.getText().toString().trim().isEmpty()){
            Toast.makeText(this, getString(R.string.label_invalid_name), Toast.LENGTH_SHORT).show();
        }else if(pickedImagesList.isEmpty()){
            Toast.makeText(this, getString(R.string.label_invalid_images), Toast.LENGTH_SHORT).show();
        }else{
            // The alert only warns; the save starts right after it whatever the count.
            showAlertForSizeIfNeeded();

            new insertPortfolioInDB().execute();
        }
    }

    /**
     * Runs on the save task's background thread, since Glide's get() blocks until decoding ends.
     * For each URI in list order it loads an uncached bitmap requested at 1024x1024, writes it as
     * a quality-100 JPEG under a random UUID name in the external files directory, then inserts an
     * Image row with position i. A failed load or write deletes the file and skips the row, so
     * positions can have gaps: if image 1 of images 0 to 2 fails, the rows carry 0 and 2.
     */
    private void insertImagesInDB(AppDataBase db, Long idPortfolio) {
        // Reset to null after each successful write, so a failed load leaves it null and marks an
        // error instead of reusing the previous image.
        Bitmap bitmap = null;

        for(int i = 0; i< pickedImagesList.size(); i++){
            boolean error = false;

            try {
                bitmap = Glide.with(this)
                        .load(pickedImagesList.get(i))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(1024,1024)
                        .get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                error= true;
            }

            String name = UUID.randomUUID().toString();
            File file = new File(getExternalFilesDir(null) ,name+".jpg");

            try {
                OutputStream fOut = new FileOutputStream(file);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    bitmap.recycle();
                    bitmap = null;
                }else{
                    error= true;
                }
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                error= true;
            }

            if(!error){
                Image image = Image.builder()
                        .setPortfolioId(new BigDecimal(idPortfolio).intValueExact())
                        .setURL(file.getAbsolutePath())
                        .setPosition(i)
                        .build();

                db.portfolioModel().addImage(image);
            }else{
                file.delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or missing data leaves the list unchanged.
        if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && data != null){
            // A single pick arrives in getData; a multiple pick arrives in getClipData, one URI
            // per item.
            try{
                // if single image is selected
                if (data.getData() != null) {

                    Uri imageData = data.getData();
                    pickedImage = imageData.toString();
                    // Picks append across repeated visits to the picker, and the same URI can be
                    // added twice.
                    pickedImagesList.add(pickedImage);

                } else if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();

                    for (int i = 0; i < mClipData.getItemCount(); i++) {

                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();

                        pickedImage = uri.toString();
                        pickedImagesList.add(pickedImage);
                    }
                }
                adapter.notifyDataSetChanged();

            }catch (Exception e){
                // URIs added before the failure stay in the list.
                Toast.makeText(this, getString(R.string.label_problems), Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Called after super so the closing screen fades out instead of using the default
        // transition.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops Glide's in-memory bitmaps and requests a garbage collection, since this screen may
        // have decoded many images.
        Glide.get(this).clearMemory();
        Runtime.getRuntime().gc();
    }

    private void showAlertForSizeIfNeeded(){
        // Sixteen or more images show a five-second alert.
        if(pickedImagesList.size() > 15){
            Alerter.create(this)
                    .setText(getString(R.string.label_text_size_create))
                    .setTitle(getString(R.string.label_title_size_create))
                    .setBackgroundColorRes(R.color.colorAccent)
                    .setDuration(5000)
                    .show();
        }
    }

    /**
     * onPreExecute on the UI thread shows the progress view and copies the form into the fields
     * below, so doInBackground never touches views; onPostExecute reports the result back on the
     * UI thread.
     */
    private class insertPortfolioInDB extends AsyncTask<String,Void,Boolean>{
        String name;
        String description;
        int year;

        @Override
        protected void onPostExecute(Boolean result) {
            portfolioCreated=result;

            // While hidden, a success is finished later by onResume, but a failure shows no toast
            // and leaves the progress view visible.
            if(isInForeground()){
                if(result){
                    onBackPressed();
                }else{
                    // Only the failure path hides the progress view, leaving the form editable for
                    // another try.
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(CreatePortfolioActivity.this, getString(R.string.label_problems), Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean result;
            AppDataBase db =  AppDataBase.getDatabase(getApplicationContext());

            // positionMainPhoto keeps the builder default 0, the position insertImagesInDB gives
            // the first image.
            Portfolio p = Portfolio.builder()
                    .setName(name)
                    .setDescription(description)
                    .setYear(year)
                    .build();

            Long idPortfolioInserted = db.portfolioModel().addPortfolio(p);

            // A null id counts as a failed insert and no images are written; both branches release
            // the database instance through destroyInstance.
            if(idPortfolioInserted !=null){
                insertImagesInDB(db,idPortfolioInserted);
                AppDataBase.destroyInstance();
                result = true;
            }else{
                AppDataBase.destroyInstance();
                result = false;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);

            // Read here because the EditText and NumberPicker must be accessed on the UI thread,
            // not in doInBackground.
            name = nameET.getText().toString();
            description = descriptionET.getText().toString();
            year = numberPicker.getValue();
            super.onPreExecute();
        }
    }
}
