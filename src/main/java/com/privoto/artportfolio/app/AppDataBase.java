package com.privoto.artportfolio.app;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.privoto.artportfolio.models.db.Image;
import com.privoto.artportfolio.models.db.Portfolio;

/**
 * The app's database. Callers open it with getDatabase and release it with destroyInstance
 * around each use; several of them query on the main thread.
 */
@Database(entities = {Portfolio.class, Image.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {

    private static AppDataBase INSTANCE;

    public abstract PortfolioDao portfolioModel();

    public static synchronized AppDataBase getDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, "portfolio_db")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }

    public static synchronized void destroyInstance() {
        if (INSTANCE != null) {
            INSTANCE.close();
            INSTANCE = null;
        }
    }
}
