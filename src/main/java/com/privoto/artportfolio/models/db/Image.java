/*
 * The Room entity for one image row, which is also a Parcelable. New images come from the builder,
 * which sets only portfolio, URL and position. Room fills rows through the no-argument constructor
 * and the setters. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them, and compareTo orders images by position alone.
 */
package com.privoto.artportfolio.models.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a portfolio. Images sort by position, the stored order; they travel inside
 * PortfolioToDisplay, so they are Parcelable.
 */
@Entity(tableName = "image")
public class Image implements Comparable<Image>, Parcelable {
    /**
     * Left at 0 for a new image, so Room generates it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int portfolioId;
    private String URL;
    private int position;
    /**
     * Blank rather than null for a new image until a title is set; description starts the same
     * way.
     */
    private String title = "";
    private String description = "";

    /**
     * Only the builder uses this constructor; id stays 0 and title and description stay empty.
     */
    private Image(int portfolioId, String URL, int position) {
        this.portfolioId = portfolioId;
        this.URL = URL;
        this.position = position;
    }

    /**
     * Room creates rows through this constructor and the setters.
     */
    public Image() {
    }

    /**
     * Room ignores this constructor; it reads id, portfolioId, URL, position, title, description,
     * the same order writeToParcel uses, or values land in the wrong fields.
     */
    @Ignore
    protected Image(Parcel in) {
        id = in.readInt();
        portfolioId = in.readInt();
        URL = in.readString();
        position = in.readInt();
        title = in.readString();
        description = in.readString();
    }

    public static ImageBuilder builder() {
        return new ImageBuilder();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPortfolioId() {
        return portfolioId;
    }

    public void setPortfolioId(int portfolioId) {
        this.portfolioId = portfolioId;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(Image other) {
        // Positions 2 and 5 give a negative result, so the first image sorts ahead; equal
        // positions compare as 0.
        return Integer.compare(position, other.position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(portfolioId);
        dest.writeString(URL);
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeString(description);
    }

    /**
     * PortfolioToDisplay reads its image list and its display image back through this creator.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    /**
     * A setter that is never called leaves 0 or null in the built image.
     */
    public static class ImageBuilder {
        private int portfolioId;
        private String URL;
        private int position;

        public ImageBuilder setPortfolioId(int portfolioId) {
            this.portfolioId = portfolioId;
            return this;
        }

        public ImageBuilder setURL(String URL) {
            this.URL = URL;
            return this;
        }

        public ImageBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Image build() {
            return new Image(portfolioId, URL, position);
        }
    }
}
