/*
 * Joins a Portfolio's fields with its image list and one image for display, so a screen can get
 * all of it from a single Intent extra. The constructor copies the portfolio's values, so later
 * changes to that Portfolio are not seen here. writeToParcel and the Parcel constructor must list
 * the fields in the same order.
 */
package com.privoto.artportfolio.models.manipulate;

import android.os.Parcel;
import android.os.Parcelable;

import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;

import java.util.List;

/**
 * A portfolio with its images and the image that stands for it in the main pager, handed
 * between screens as a Parcelable.
 */
public class PortfolioToDisplay implements Parcelable {
    private int id;
    private String name;
    private String description;
    private int year;
    private int positionMainPhoto;
    private List<Image> listImages;
    private Image imageToDisplay;

    /**
     * Stores the list and the display image as passed, without copying them.
     */
    public PortfolioToDisplay(Portfolio portfolio, List<Image> listImages, Image imageToDisplay) {
        this.id = portfolio.getId();
        this.name = portfolio.getName();
        this.description = portfolio.getDescription();
        this.year = portfolio.getYear();
        this.positionMainPhoto = portfolio.getPositionMainPhoto();
        this.listImages = listImages;
        this.imageToDisplay = imageToDisplay;
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected PortfolioToDisplay(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        year = in.readInt();
        positionMainPhoto = in.readInt();
        // Rebuilds the images as a new ArrayList through Image.CREATOR; a null list written by
        // writeTypedList comes back as null.
        listImages = in.createTypedArrayList(Image.CREATOR);
        // The Image class loader lets the Parcel find Image's CREATOR for the stored image.
        imageToDisplay = in.readParcelable(Image.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getYear() {
        return year;
    }

    public int getPositionMainPhoto() {
        return positionMainPhoto;
    }

    public List<Image> getListImages() {
        return listImages;
    }

    public Image getImageToDisplay() {
        return imageToDisplay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(year);
        dest.writeInt(positionMainPhoto);
        dest.writeTypedList(listImages);
        dest.writeParcelable(imageToDisplay, flags);
    }

    public static final Creator<PortfolioToDisplay> CREATOR = new Creator<PortfolioToDisplay>() {
        @Override
        public PortfolioToDisplay createFromParcel(Parcel in) {
            return new PortfolioToDisplay(in);
        }

        @Override
        public PortfolioToDisplay[] newArray(int size) {
            return new PortfolioToDisplay[size];
        }
    };
}
