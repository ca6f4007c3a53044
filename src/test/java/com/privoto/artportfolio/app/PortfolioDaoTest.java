/*
 * Checks the DAO against the test base's database. Images come back ordered by their stored
 * position rather than by insertion order, and an update whose id matches no row reports zero
 * changed rows. Deletes touch only the given portfolio's rows.
 */
package com.privoto.artportfolio.app;

import com.privoto.artportfolio.AppTestCase;
import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class PortfolioDaoTest extends AppTestCase {

    @Test
    public void imagesComeByPortfolioInStoredOrderAndChangesCountTheirRows() throws Exception {
        int id = portfolio("Seascapes", "", 2020, 0);
        int other = portfolio("Harbours", "", 2021, 0, "x");
        // Inserted as 2, 0, 1 so that the read-back order can only come from the position column;
        // each URL carries its position so the order can be checked.
        for (int position : new int[]{2, 0, 1}) {
            dao().addImage(Image.builder().setPortfolioId(id).setURL("/" + position).setPosition(position).build());
        }

        List<Image> images = dao().getAllImagesWithPortfolioId(id);
        assertEquals(3, images.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("/" + i, images.get(i).getURL());
        }

        Portfolio missing = dao().getPortfolio(id).get(0);
        // The id is moved to other + 1, which the test expects to match no row, so updatePortfolio
        // returns 0.
        missing.setId(other + 1);
        assertEquals(0, dao().updatePortfolio(missing));

        dao().deleteImageWithId(images.get(0).getId());
        assertEquals(2, dao().getAllImagesWithPortfolioId(id).size());
        dao().removeAllImagesWithPortfolioID(id);
        dao().removePortfolioWithId(id);
        assertEquals(1, dao().getAllPortfolios().size());
        assertEquals(1, dao().getAllImagesWithPortfolioId(other).size());
    }
}
