/*
 * A dialog that shows one Image record's picture, title and description for editing, and on the
 * save button writes the edited text back to the database and notifies its host. The constructor
 * casts the given context to DialogCallback, onCreate fills the views from the image, and onClick
 * saves, reports the image id and then closes. The host therefore has to be a context that
 * implements DialogCallback.
 */
package com.privoto.artportfolio.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.app.AppDataBase;
import com.privoto.artportfolio.models.db.Image;

public class DialogEditImage extends Dialog implements View.OnClickListener {

    private static final String TAG = DialogEditImage.class.getSimpleName();

    //  To send the callback
    private DialogCallback callback;

    //  Interface for the callback
    public interface DialogCallback {
        void onImageUpdated(int imageID);
    }

    private Context context;
    private Image image;

    private ImageView imageView;
    private EditText titleText, descriptionText;
    private FloatingActionButton FAB;

    public DialogEditImage(Context context, Image image) {
        super(context);
        this.context = context;
        this.image = image;
        // This cast throws ClassCastException at construction if the context does not implement
        // DialogCallback.
        this.callback = (DialogCallback) context;
        initializeValues();
    }

    private void initializeValues() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_image);
        // Set up UI views
        imageView = findViewById(R.id.imageView);
        titleText = findViewById(R.id.editTextTitle);
        descriptionText = findViewById(R.id.editTextDescription);
        FAB = findViewById(R.id.fab_save);

        // Specify image in imageview using glide and image object
        Glide.with(context).load(image.getURL()).centerCrop().into(imageView);
        titleText.append(image.getTitle());
        descriptionText.setText(image.getDescription());
        FAB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_save:
                saveNewImage();
                // The host is notified only after updateImage has run, so it can reload the stored
                // record with this id.
                callback.onImageUpdated(image.getId());
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Method to save image to the database.
     */
    private void saveNewImage() {
        // The setters change the same Image object passed to the constructor, so the caller's
        // reference also sees the new title and description.
        image.setTitle(titleText.getText().toString());
        image.setDescription(descriptionText.getText().toString());
        AppDataBase dataBase = AppDataBase.getDatabase(context.getApplicationContext());
        dataBase.portfolioModel().updateImage(image);
        // Each save gets the database through getDatabase and calls destroyInstance right after
        // the single update.
        AppDataBase.destroyInstance();
    }
}
