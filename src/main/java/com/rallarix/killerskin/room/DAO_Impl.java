/*
 * Implements the DAO interface over a RoomDatabase, storing wallpaper and notification rows in two
 * SQLite tables. The constructor builds two insert adapters and four reusable delete statements
 * once. Each write method borrows one, runs it inside its own transaction and hands it back. Each
 * read method builds a pooled query and maps every cursor row onto a fresh entity by column name.
 * It always closes the cursor and releases the query in finally. Every method blocks on the
 * calling thread, and all of them share the one database object.
 */
package com.rallarix.killerskin.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallarix.killerskin.room.table.NotificationEntity;
import com.rallarix.killerskin.room.table.WallpaperEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DAO_Impl implements DAO {
    // Database that every adapter, statement and query below is bound to; it also owns the
    // transactions each method opens.
    private final RoomDatabase __db;

    // Writes one WallpaperEntity per insert call with the INSERT OR REPLACE query set up in the
    // constructor.
    private final EntityInsertionAdapter<WallpaperEntity> __insertionAdapterOfWallpaperEntity;

    // Same role as the wallpaper adapter, for NotificationEntity rows and their nine columns.
    private final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

    // Each shared statement holds one compiled DELETE. It is acquired and released around every
    // call, so it can be reused rather than compiled again.
    private final SharedSQLiteStatement __preparedStmtOfDeleteWallpaper;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllWallpaper;

    private final SharedSQLiteStatement __preparedStmtOfDeleteNotification;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllNotification;

    // Only builds the adapters and statements. No SQL is compiled or run until a method first
    // acquires one of them.
    public DAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWallpaperEntity = new EntityInsertionAdapter<WallpaperEntity>(__db) {
            public String createQuery() {
                // OR REPLACE makes a clash on a unique or primary key delete the old row and write
                // the new values, instead of failing. The eight placeholders are numbered in this
                // column order.
                return "INSERT OR REPLACE INTO `wallpaper` (`id`,`name`,`image`,`avg_rate`,`total_view`,`total_download`,`featured`,`saved_date`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Placeholder numbers must follow the column list in the query above, so adding a
            // column means changing both together. Only name and image are null-checked; the other
            // six values are bound directly.
            public void bind(SupportSQLiteStatement stmt, WallpaperEntity value) {
                stmt.bindLong(1, value.getId());
                // A null name is written as SQL NULL, because bindString cannot take a null value.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getImage());
                }
                // avg_rate is bound as a double and the rest as longs. saved_date is the column
                // getAllWallpaper sorts on.
                stmt.bindDouble(4, value.getAvg_rate());
                stmt.bindLong(5, value.getTotal_view());
                stmt.bindLong(6, value.getTotal_download());
                stmt.bindLong(7, value.getFeatured());
                stmt.bindLong(8, value.getSavedDate());
            }
        };
        this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
            public String createQuery() {
                // Nine placeholders in column order. A conflicting key replaces the stored
                // notification row instead of raising an error.
                return "INSERT OR REPLACE INTO `notification` (`id`,`title`,`content`,`type`,`obj_id`,`image`,`link`,`read`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Every field is a boxed type, so each one is null-checked and written as SQL NULL
            // when absent.
            public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.content);
                }
                if (value.type == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.type);
                }
                if (value.obj_id == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.obj_id);
                }
                if (value.image == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.image);
                }
                if (value.link == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.link);
                }
                // read is stored as an integer: true becomes 1, false becomes 0 and null stays
                // NULL. The readers below turn any nonzero value back into true.
                Integer _tmp;
                if (value.read == null) {
                    _tmp = null;
                } else {
                    _tmp = value.read ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
                if (value.created_at == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.created_at);
                }
            }
        };
        // Deletes by id. Binding an id that has no row deletes nothing and raises no error.
        this.__preparedStmtOfDeleteWallpaper = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM wallpaper WHERE id = ?";
                return _query;
            }
        };
        // Empties the wallpaper table with one unconditional statement.
        this.__preparedStmtOfDeleteAllWallpaper = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM wallpaper";
                return _query;
            }
        };
        // Notification counterpart of the delete by id above.
        this.__preparedStmtOfDeleteNotification = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM notification WHERE id = ?";
                return _query;
            }
        };
        // Notification counterpart of the delete-all statement above.
        this.__preparedStmtOfDeleteAllNotification = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM notification";
                return _query;
            }
        };
    }

    // Runs the insert in its own transaction. setTransactionSuccessful is reached only if insert
    // returns, so an exception makes endTransaction roll the write back instead of committing it.
    public void insertWallpaper(final WallpaperEntity wallpaper) {
        // Room check that refuses this blocking call when made inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfWallpaperEntity.insert(wallpaper);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    // Same transaction pattern as insertWallpaper, applied to one notification.
    public void insertNotification(final NotificationEntity notification) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfNotificationEntity.insert(notification);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    // Binds the id before the transaction starts. In finally, the transaction ends (commit or
    // rollback) and then the shared statement is released, and both steps also run when the delete
    // throws.
    public void deleteWallpaper(final long id) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteWallpaper.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, and this method does not
            // pass that count back to the caller.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteWallpaper.release(_stmt);
        }
    }

    // Removes every wallpaper row, using the same acquire, transaction, release order as
    // deleteWallpaper.
    public void deleteAllWallpaper() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllWallpaper.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAllWallpaper.release(_stmt);
        }
    }

    // Deletes one notification by id, following the same steps as deleteWallpaper.
    public void deleteNotification(final long id) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteNotification.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteNotification.release(_stmt);
        }
    }

    // Removes every notification row, using the same acquire, transaction, release order.
    public void deleteAllNotification() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllNotification.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAllNotification.release(_stmt);
        }
    }

    // Returns every stored wallpaper, newest saved_date first; an empty table gives an empty list,
    // never null. For saved dates 300, 100 and 200, the list order is 300, 200, 100.
    public List<WallpaperEntity> getAllWallpaper() {
        String _sql = "SELECT * FROM wallpaper ORDER BY saved_date DESC";
        // The 0 is the number of bound arguments. The query object comes from a pool and goes back
        // through release in finally.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Columns are found by name once, before the loop. The mapping therefore works
            // whatever the column order, but it throws if a named column is missing.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfAvgRate = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_rate");
            int _cursorIndexOfTotalView = CursorUtil.getColumnIndexOrThrow(_cursor, "total_view");
            int _cursorIndexOfTotalDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "total_download");
            int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
            int _cursorIndexOfSavedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_date");
            // Capacity is the cursor's row count, so the list does not have to grow while it
            // fills.
            List<WallpaperEntity> _result = new ArrayList<WallpaperEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while (_cursor.moveToNext()) {
                WallpaperEntity _item = new WallpaperEntity();
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpImage = _cursor.getString(_cursorIndexOfImage);
                _item.setImage(_tmpImage);
                final double _tmpAvg_rate = _cursor.getDouble(_cursorIndexOfAvgRate);
                _item.setAvg_rate(_tmpAvg_rate);
                final long _tmpTotal_view = _cursor.getLong(_cursorIndexOfTotalView);
                _item.setTotal_view(_tmpTotal_view);
                final long _tmpTotal_download = _cursor.getLong(_cursorIndexOfTotalDownload);
                _item.setTotal_download(_tmpTotal_download);
                final long _tmpFeatured = _cursor.getLong(_cursorIndexOfFeatured);
                _item.setFeatured(_tmpFeatured);
                final long _tmpSavedDate = _cursor.getLong(_cursorIndexOfSavedDate);
                _item.setSavedDate(_tmpSavedDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the query frees the result set first; both steps
            // run even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the row matching id, or null when no row matches; LIMIT 1 stops the query after one
    // row.
    public WallpaperEntity getWallpaper(final long id) {
        String _sql = "SELECT * FROM wallpaper WHERE id = ? LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Argument indexes start at 1, matching the single ? in the query.
        _statement.bindLong(_argIndex, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfAvgRate = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_rate");
            int _cursorIndexOfTotalView = CursorUtil.getColumnIndexOrThrow(_cursor, "total_view");
            int _cursorIndexOfTotalDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "total_download");
            int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
            int _cursorIndexOfSavedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_date");
            WallpaperEntity _result = null;
            // moveToFirst is false for an empty result, which leaves _result null.
            if (_cursor.moveToFirst()) {
                _result = new WallpaperEntity();

                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpImage = _cursor.getString(_cursorIndexOfImage);
                _result.setImage(_tmpImage);
                final double _tmpAvg_rate = _cursor.getDouble(_cursorIndexOfAvgRate);
                _result.setAvg_rate(_tmpAvg_rate);
                final long _tmpTotal_view = _cursor.getLong(_cursorIndexOfTotalView);
                _result.setTotal_view(_tmpTotal_view);
                final long _tmpTotal_download = _cursor.getLong(_cursorIndexOfTotalDownload);
                _result.setTotal_download(_tmpTotal_download);
                final long _tmpFeatured = _cursor.getLong(_cursorIndexOfFeatured);
                _result.setFeatured(_tmpFeatured);
                final long _tmpSavedDate = _cursor.getLong(_cursorIndexOfSavedDate);
                _result.setSavedDate(_tmpSavedDate);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Pages through notifications newest first, returning up to limit rows after skipping offset
    // rows. With limit 20 and offset 40, rows 41 to 60 of the created_at ordering come back. An
    // offset past the end gives an empty list.
    public List<NotificationEntity> getNotificationByPage(final int limit, final int offset) {
        String _sql = "SELECT * FROM notification ORDER BY created_at DESC LIMIT ? OFFSET ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // limit fills the first ? and offset the second, in the order they appear in the SQL.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2;
        _statement.bindLong(_argIndex, offset);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "obj_id");
            int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
            int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                NotificationEntity _item = new NotificationEntity();
                final Long _tmpId;
                // Nullable numeric columns are checked with isNull first, so a NULL becomes a null
                // Long instead of a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.id = _tmpId;
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.type = _cursor.getString(_cursorIndexOfType);
                final Long _tmpObj_id;
                if (_cursor.isNull(_cursorIndexOfObjId)) {
                    _tmpObj_id = null;
                } else {
                    _tmpObj_id = _cursor.getLong(_cursorIndexOfObjId);
                }
                _item.obj_id = _tmpObj_id;
                _item.image = _cursor.getString(_cursorIndexOfImage);
                _item.link = _cursor.getString(_cursorIndexOfLink);
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRead)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfRead);
                }
                // Reverses how read is stored: NULL gives null, 0 gives false, and any other
                // value, such as 1, gives true.
                _item.read = _tmp == null ? null : _tmp != 0;
                final Long _tmpCreated_at;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreated_at = null;
                } else {
                    _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.created_at = _tmpCreated_at;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up one notification by id and returns null when no row has that id. Each column maps
    // the same way as in getNotificationByPage.
    public NotificationEntity getNotification(final long id) {
        String _sql = "SELECT * FROM notification WHERE id = ? LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "obj_id");
            int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
            int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            NotificationEntity _result = null;
            // An empty result skips the mapping, so the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new NotificationEntity();

                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.id = _tmpId;
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.content = _cursor.getString(_cursorIndexOfContent);
                _result.type = _cursor.getString(_cursorIndexOfType);
                final Long _tmpObj_id;
                if (_cursor.isNull(_cursorIndexOfObjId)) {
                    _tmpObj_id = null;
                } else {
                    _tmpObj_id = _cursor.getLong(_cursorIndexOfObjId);
                }
                _result.obj_id = _tmpObj_id;
                _result.image = _cursor.getString(_cursorIndexOfImage);
                _result.link = _cursor.getString(_cursorIndexOfLink);
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRead)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfRead);
                }
                _result.read = _tmp == null ? null : _tmp != 0;
                final Long _tmpCreated_at;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreated_at = null;
                } else {
                    _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.created_at = _tmpCreated_at;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Counts rows whose read column is 0. Rows with read NULL are left out, because NULL = 0 is
    // not true in SQL. For 5 rows with 2 read, 1 NULL and 2 unread, the result is 2.
    public Integer getNotificationUnreadCount() {
        String _sql = "SELECT COUNT(id) FROM notification WHERE read = 0";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            Integer _result = null;
            // COUNT always returns exactly one row, so an empty table yields 0 here rather than
            // null.
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Counts notification rows whether read or not. COUNT(id) skips any row whose id is NULL.
    public Integer getNotificationCount() {
        String _sql = "SELECT COUNT(id) FROM notification";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            Integer _result = null;
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
