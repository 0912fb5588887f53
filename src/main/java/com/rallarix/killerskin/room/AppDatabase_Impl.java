/*
 * Supplies Room with the schema and plumbing for AppDatabase; Room.databaseBuilder finds this
 * class by the _Impl suffix on the database's name. createOpenHelper builds the SQLite helper,
 * whose callback creates both tables and Room's master table on first open. onOpen then ties the
 * invalidation tracker to the live database, and getDAO hands out one DAO_Impl over it.
 */
package com.rallarix.killerskin.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Written by hand in the form Room's annotation processor gives it, so that the processor, which
 * would also write a second DAO_Impl, is not needed. The tables are those DAO_Impl reads and
 * writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    private volatile DAO _dAO;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `wallpaper` (`id` INTEGER NOT NULL, `name` TEXT, `image` TEXT, `avg_rate` REAL NOT NULL, `total_view` INTEGER NOT NULL, `total_download` INTEGER NOT NULL, `featured` INTEGER NOT NULL, `saved_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The notification columns stay nullable to hold NotificationEntity's boxed
                // fields, and the AUTOINCREMENT id is filled in when a row arrives with a null id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `content` TEXT, `type` TEXT, `obj_id` INTEGER, `image` TEXT, `link` TEXT, `read` INTEGER, `created_at` INTEGER)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // On every open Room compares this stored hash with the one passed to
                // RoomOpenHelper and refuses a mismatch, so the two strings must change together.
                db.execSQL(RoomMasterTable.createInsertQuery("killerskin-1"));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `wallpaper`");
                db.execSQL("DROP TABLE IF EXISTS `notification`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                // Records the open database and starts the invalidation tracker, whose table names
                // below must match this schema, so that writes to either table can be observed.
                internalInitInvalidationTracker(db);
            }
        }, "killerskin-1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "wallpaper", "notification");
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so a failure leaves both tables as they were.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `wallpaper`");
            _db.execSQL("DELETE FROM `notification`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public DAO getDAO() {
        // Double-checked locking on the volatile field: the first caller builds DAO_Impl, and
        // later callers skip the lock and all get the same instance.
        if (_dAO != null) {
            return _dAO;
        }
        synchronized (this) {
            if (_dAO == null) {
                _dAO = new DAO_Impl(this);
            }
            return _dAO;
        }
    }
}
