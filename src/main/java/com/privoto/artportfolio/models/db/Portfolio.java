package com.privoto.artportfolio.models.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "portfolio")
public class Portfolio {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String description;
    private int year;

    /**
     * Stays at the builder default 0 unless setMainPhoto is called.
     */
    private int positionMainPhoto;

    private Portfolio(String name, String description, int year,int positionMainPhoto) {
        this.name = name;
        this.description = description;
        this.year = year;
        this.positionMainPhoto= positionMainPhoto;
    }

    public Portfolio(){
    }

    public static PortfolioBuilder builder() {
        return new PortfolioBuilder();
    }

    @Override
    public String toString() {
        return "Portfolio{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", year=" + year +
                ", positionMainPhoto=" + positionMainPhoto +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getPositionMainPhoto() {
        return positionMainPhoto;
    }

    public void setPositionMainPhoto(int positionMainPhoto) {
        this.positionMainPhoto = positionMainPhoto;
    }

    public static class PortfolioBuilder {
        /**
         * Unset text fields build as empty strings rather than null, and year stays 0 unless
         * setYear is called.
         */
        private String name       = "";
        private String description     = "";
        private int year;
        private int positionMainPhoto =0;

        public PortfolioBuilder() {
        }

        public PortfolioBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public PortfolioBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public PortfolioBuilder setYear(int year) {
            this.year = year;
            return this;
        }

        public PortfolioBuilder setMainPhoto(int positionMainPhoto) {
            this.positionMainPhoto = positionMainPhoto;
            return this;
        }

        public Portfolio build() {
            return new Portfolio(name,description,year,positionMainPhoto);
        }
    }
}
