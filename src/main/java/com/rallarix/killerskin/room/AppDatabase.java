/*
 * Room database holding saved favorite skins and stored notifications. getDb opens it lazily, once
 * per process, and callers reach the tables through its single DAO.
 */
package com.rallarix.killerskin.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.rallarix.killerskin.room.table.NotificationEntity;
import com.rallarix.killerskin.room.table.WallpaperEntity;

@Database(entities = {WallpaperEntity.class, NotificationEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract DAO getDAO();

    private static AppDatabase INSTANCE;

    // One database for the process; the screens query it on the main thread.
    public static synchronized AppDatabase getDb(Context context) {
        // Builds with the application context so that the cached instance does not keep the first
        // caller's activity alive.
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "killerskin.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
