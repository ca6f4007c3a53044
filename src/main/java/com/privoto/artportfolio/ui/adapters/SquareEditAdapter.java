/*
 * Drives the grid for editing an existing portfolio's Image records, with draggable photo tiles,
 * delete buttons and a trailing add tile that opens the image picker. The constructor sorts the
 * given list in place by Image's natural ordering and keeps it by reference, so deletes and drag
 * moves change the caller's list. Before each delete, the host is told through
 * ImagesAdapterCallback, which the constructor gets by casting the context. The context must
 * therefore be an Activity that also implements that interface.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.ui.activities.CreatePortfolioActivity;
import com.privoto.artportfolio.ui.helpers.ItemTouchHelperAdapter;
import com.privoto.artportfolio.ui.helpers.ItemTouchHelperViewHolder;
import com.privoto.artportfolio.ui.helpers.OnStartDragListener;

import java.util.Collections;
import java.util.List;

public class SquareEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements ItemTouchHelperAdapter {

    /**
     * View type codes: the last adapter position is always the add tile, and every earlier
     * position is a photo.
     */
    private static final int TYPE_ADD_PHOTO = 0;
    private static final int TYPE_PHOTO = 1;
    /**
     * After the constructor's sort, this order is the displayed order, and each adapter position
     * before the last one indexes into it.
     */
    private List<Image> imagesEditList;
    private final OnStartDragListener mDragStartListener;
    private Context context;
    /**
     * The same object as context, cast once. A context that does not implement the interface
     * throws ClassCastException when the adapter is built.
     */
    private ImagesAdapterCallback callback;

    public interface ImagesAdapterCallback{
        // Notifies the host context that an image was removed from the list
        public void imageDeleted(Image imageToDelete, int position);
    }

    public SquareEditAdapter(Context context, List<Image> imagesEditList, OnStartDragListener dragListener) {
        this.context = context;
        this.imagesEditList = imagesEditList;
        this.mDragStartListener = dragListener;
        this.callback = (ImagesAdapterCallback)context;
        // Image must be Comparable. The sort sets the order for the first bind, and drag moves
        // change it after that.
        Collections.sort(imagesEditList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // Each tile loads the URL of its Image record and crops it to fill the square.
            Glide.with(context)
                    .load(imagesEditList.get(position).getURL())
                    .centerCrop()
                    .into(photoViewHolder.imageView);

            photoViewHolder.deleteBtn.setVisibility(View.VISIBLE);
            photoViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback receives the image and its position while both are still in the
                    // list, and only then is the entry removed. The position is read at click
                    // time, so a tile moved by drag deletes its current entry. The toast branch
                    // runs only when the list is empty.
                    if (imagesEditList.size()>0) {
                        callback.imageDeleted(imagesEditList.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                        imagesEditList.remove(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                    else
                        Toast.makeText(context, context.getString(R.string.label_invalid_images), Toast.LENGTH_SHORT).show();
                }
            });

            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Dragging starts on the first touch down. Returning false lets the event
                    // reach the view's other handlers.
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
        // Removing and then inserting shifts the records between the two positions by one.
        // Example: [A, B, C] moving 2 to 0 removes C to give [A, B], then inserts it at index 0
        // for [C, A, B]. notifyItemMoved animates just that tile.
        Image imageToChange = imagesEditList.get(fromPosition);
        imagesEditList.remove(fromPosition);
        imagesEditList.add(toPosition, imageToChange);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        // One slot more than the number of images, for the add tile. A null or empty list gives 1.
        return (imagesEditList == null || imagesEditList.isEmpty() ? 1 : imagesEditList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an empty list gives a count of 1, so position 0 is the add tile and no photo
        // tiles are created.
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
            // A transparent background removes the drag highlight once the drag ends.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public class AddPhotoViewHolder extends RecyclerView.ViewHolder {

        public AddPhotoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker accepts any image type and allows multiple selection. The result
                    // goes to the Activity under CreatePortfolioActivity.PICK_IMAGE_MULTIPLE,
                    // which is why context is cast to Activity.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), CreatePortfolioActivity.PICK_IMAGE_MULTIPLE);
                }
            });
        }
    }
}
