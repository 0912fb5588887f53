/*
 * Room queries over the favorites table wallpaper and the notification table; each method blocks
 * the calling thread until the query finishes.
 */
package com.rallarix.killerskin.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.rallarix.killerskin.room.table.NotificationEntity;
import com.rallarix.killerskin.room.table.WallpaperEntity;

import java.util.List;

@Dao
public interface DAO {

    // favorites
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertWallpaper(WallpaperEntity wallpaper);

    @Query("DELETE FROM wallpaper WHERE id = :id")
    void deleteWallpaper(long id);

    /**
     * Lists the most recently saved favorites first, by saved_date.
     */
    @Query("SELECT * FROM wallpaper ORDER BY saved_date DESC")
    List<WallpaperEntity> getAllWallpaper();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM wallpaper WHERE id = :id LIMIT 1")
    WallpaperEntity getWallpaper(long id);

    @Query("DELETE FROM wallpaper")
    void deleteAllWallpaper();

    // notifications
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNotification(NotificationEntity notification);

    @Query("DELETE FROM notification WHERE id = :id")
    void deleteNotification(long id);

    @Query("DELETE FROM notification")
    void deleteAllNotification();

    /**
     * Pages newest first: with limit 20 and offset 40 it returns the 41st to 60th newest
     * notifications.
     */
    @Query("SELECT * FROM notification ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    List<NotificationEntity> getNotificationByPage(int limit, int offset);

    @Query("SELECT * FROM notification WHERE id = :id LIMIT 1")
    NotificationEntity getNotification(long id);

    /**
     * Rows whose read is NULL are not counted, because NULL = 0 is not true in SQL.
     */
    @Query("SELECT COUNT(id) FROM notification WHERE read = 0")
    Integer getNotificationUnreadCount();

    @Query("SELECT COUNT(id) FROM notification")
    Integer getNotificationCount();
}
