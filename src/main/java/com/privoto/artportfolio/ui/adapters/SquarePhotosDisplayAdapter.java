/*
 * Shows a portfolio's images read-only, one tile per Image, with no add tile and no dragging.
 * nRows sets the look: a value above 1 gives cropped square tiles, and anything else gives full
 * images in the normal row layout, with the title shown when there is one. Tapping a tile opens
 * SliderImageActivity with the whole portfolio and the tapped position. On API 21 and later the
 * opening uses a shared-element image transition.
 */
package com.privoto.artportfolio.ui.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.manipulate.PortfolioToDisplay;
import com.privoto.artportfolio.ui.activities.SliderImageActivity;

import java.util.Collections;
import java.util.List;

public class SquarePhotosDisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys under which the click handler puts the portfolio and the tapped position into the
     * intent.
     */
    public static final String KEY_PASS_PORTFOLIO_TO_IMAGE = "portfolio_to_show";
    public static final String KEY_PASS_POSITION_IMAGE_TO_IMAGE = "id_image_to_show";
    /**
     * The only view type. Because getItemViewType always returns it, onCreateViewHolder never
     * leaves holder null.
     */
    private static final int TYPE_PHOTO = 1;
    private List<Image> listImages;
    private PortfolioToDisplay mPortfolio;
    private Context context;
    /**
     * A value above 1 selects square, cropped tiles. A value of 1 or less selects full images with
     * titles.
     */
    private int nRows;

    public SquarePhotosDisplayAdapter(Context context, PortfolioToDisplay portfolioToDisplay, int nRows) {
        this.context = context;
        this.mPortfolio = portfolioToDisplay;
        this.listImages = portfolioToDisplay.getListImages();
        this.nRows = nRows;
        // Sorts in place by Image's natural ordering, so adapter positions and the position passed
        // on a tap follow that order.
        Collections.sort(listImages);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_PHOTO) {
            View view;
            if(nRows > 1)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_square_image, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_normal_image, parent, false);

            holder = new PhotoViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // centerCrop fills the square tile. The single-row branch loads without it, so the
            // image keeps its own proportions.
            if(nRows > 1) {
                Glide.with(context)
                        .load(listImages.get(position).getURL())
                        .centerCrop()
                        .into(photoViewHolder.imageView);
            }
            else{
                Glide.with(context)
                        .load(listImages.get(position).getURL())
                        .into(photoViewHolder.imageView);

                // A null or empty title hides the text with GONE, so it takes no space. Visibility
                // is set in both branches because a recycled holder keeps whatever its last bind
                // set.
                if (listImages.get(position).getTitle() != null && !listImages.get(position).getTitle().isEmpty()) {
                    photoViewHolder.nameText.setVisibility(View.VISIBLE);
                    photoViewHolder.nameText.setText(listImages.get(position).getTitle());
                }
                else{
                    photoViewHolder.nameText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list, so nothing is shown.
        return (listImages == null || listImages.isEmpty() ? 0 : listImages.size());
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_PHOTO;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            // nameText is read only in the single-row branch of onBindViewHolder.
            nameText = itemView.findViewById(R.id.textViewName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SliderImageActivity.class);
                    intent.putExtra(KEY_PASS_PORTFOLIO_TO_IMAGE, mPortfolio);
                    // The tile's index in listImages, read at click time.
                    intent.putExtra(KEY_PASS_POSITION_IMAGE_TO_IMAGE, getAdapterPosition());
                    // Scene transitions need API 21. The pair links imageView to a transition name
                    // from resources, and context is cast to Activity for the animation. Older
                    // versions start the activity without it.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Pair<View, String> imageTransition = new Pair<>(imageView, context.getString(R.string.transition_image_to_slide));
                        ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity)context, imageTransition);
                        context.startActivity(intent, transitionActivityOptions.toBundle());
                    }
                    else{
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
