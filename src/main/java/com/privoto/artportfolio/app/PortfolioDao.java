/*
 * Declares the Room queries the app runs on the portfolio and image tables. Reads return lists, so
 * a lookup by id gives an empty list when nothing matches. Deleting a portfolio row leaves its
 * images, which removeAllImagesWithPortfolioID removes as a separate call.
 */
package com.privoto.artportfolio.app;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;

import java.util.List;

/**
 * Reads and writes portfolios and their images; returned by AppDataBase.portfolioModel().
 */
@Dao
public interface PortfolioDao {

    @Query("SELECT * FROM portfolio")
    List<Portfolio> getAllPortfolios();

    /**
     * The portfolio's images in their stored order.
     */
    @Query("SELECT * FROM image WHERE portfolioId = :portfolioId ORDER BY position")
    List<Image> getAllImagesWithPortfolioId(int portfolioId);

    /**
     * Empty when no portfolio has this id; callers take the first element.
     */
    @Query("SELECT * FROM portfolio WHERE id = :id")
    List<Portfolio> getPortfolio(int id);

    /**
     * Holds at most one image, since id is the image table's primary key.
     */
    @Query("SELECT * FROM image WHERE id = :id")
    List<Image> getImage(int id);

    /**
     * Returns the new row id.
     */
    @Insert
    Long addPortfolio(Portfolio portfolio);

    /**
     * Returns the number of rows changed.
     */
    @Update
    int updatePortfolio(Portfolio portfolio);

    /**
     * An image whose id is still 0 gets a generated id, because the key is autoGenerate.
     */
    @Insert
    void addImage(Image image);

    /**
     * Matches the stored row by the image's id; an image with no stored row changes nothing.
     */
    @Update
    void updateImage(Image image);

    @Query("DELETE FROM image WHERE id = :id")
    void deleteImageWithId(int id);

    @Query("DELETE FROM image WHERE portfolioId = :portfolioId")
    void removeAllImagesWithPortfolioID(int portfolioId);

    @Query("DELETE FROM portfolio WHERE id = :id")
    void removePortfolioWithId(int id);
}
