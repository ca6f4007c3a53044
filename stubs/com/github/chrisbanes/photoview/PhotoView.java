/*
 * Stand-in for PhotoView, which no registry here serves: written for this project from its
 * callers. The pages of the slideshow and the viewer load their image into it and listen for a
 * tap; it shows the image as a plain ImageView does.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
