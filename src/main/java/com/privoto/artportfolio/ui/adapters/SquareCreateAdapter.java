/*
 * Backs a grid for building a new portfolio from picked image strings: each string becomes a
 * draggable photo tile with a delete button, and one extra tile at the end opens the system image
 * picker. The list passed in is kept by reference, so deletes and drag moves change the caller's
 * list directly. Touching a tile hands its holder to the drag listener. onItemMove, from
 * ItemTouchHelperAdapter, reorders the list, while the tile's onItemSelected and onItemClear
 * switch its highlight on and off. Picked images return to the hosting Activity's result, not to
 * this adapter.
 */
package com.privoto.artportfolio.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.ui.activities.CreatePortfolioActivity;
import com.privoto.artportfolio.ui.helpers.ItemTouchHelperAdapter;
import com.privoto.artportfolio.ui.helpers.ItemTouchHelperViewHolder;
import com.privoto.artportfolio.ui.helpers.OnStartDragListener;

import java.util.ArrayList;

public class SquareCreateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements ItemTouchHelperAdapter {

    /**
     * View type codes: the last adapter position is always the add tile, and every earlier
     * position is a photo.
     */
    private static final int TYPE_ADD_PHOTO = 0;
    private static final int TYPE_PHOTO = 1;
    /**
     * Strings passed straight to Glide's load. Indices 0 to size-1 match adapter positions because
     * the add tile comes after them.
     */
    private ArrayList<String> pickedImagesList;
    private final OnStartDragListener mDragStartListener;
    private ArrayList<View> deleteContainers = new ArrayList<>();
    private int currentDeleteButtonShownPosition = -1;
    private Context context;

    public SquareCreateAdapter(Context context, ArrayList<String> pickedImagesList, OnStartDragListener dragListener) {
        this.context = context;
        this.pickedImagesList = pickedImagesList;
        this.mDragStartListener = dragListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_ADD_PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_square_add_image, parent, false);
            holder = new AddPhotoViewHolder(view);
        } else if (viewType == TYPE_PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_square_image, parent, false);
            holder = new PhotoViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The add tile needs no binding, since its click handler is set once in its holder's
        // constructor.
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            Glide.with(context)
                    .load(pickedImagesList.get(position))
                    .centerCrop()
                    .into(photoViewHolder.imageView);

            // Both listeners are set again on every bind because recycled holders would otherwise
            // keep handlers from an earlier bind.
            photoViewHolder.deleteBtn.setVisibility(View.VISIBLE);
            photoViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than taken from the bind argument,
                    // so a tile moved by drag deletes its current entry. notifyDataSetChanged
                    // rebinds everything, which also moves the add tile up one slot.
                    pickedImagesList.remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });

            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Dragging starts on the first touch down, with no long press. Returning false
                    // leaves the event unconsumed, so the view's other handlers still receive it.
                    if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the items between the two positions by one. Example:
        // [A, B, C] moving 0 to 2 removes A to give [B, C], then inserts it at index 2 for [B, C,
        // A]. notifyItemMoved animates only that tile instead of rebinding them all.
        String uriToChange = pickedImagesList.get(fromPosition);
        pickedImagesList.remove(fromPosition);
        pickedImagesList.add(toPosition, uriToChange);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        // One slot more than the number of images, for the add tile. A null or empty list gives 1,
        // so only the add tile shows.
        return (pickedImagesList == null || pickedImagesList.isEmpty() ? 1 : pickedImagesList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three images give a count of 4, so position 3 is the add tile and positions 0
        // to 2 are photos.
        return (position == getItemCount() - 1 ? TYPE_ADD_PHOTO : TYPE_PHOTO);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public ImageView imageView;
        public ImageView deleteBtn;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
        }

        @Override
        public void onItemSelected() {
            // Light gray marks the tile while it is being dragged.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // A transparent background clears the drag highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public class AddPhotoViewHolder extends RecyclerView.ViewHolder {

        public AddPhotoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    // The picker accepts any image type and allows multiple selection. The result
                    // returns to the Activity with request code PICK_IMAGE_MULTIPLE, so context
                    // must be an Activity.
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), CreatePortfolioActivity.PICK_IMAGE_MULTIPLE);
                }
            });
        }
    }
}
