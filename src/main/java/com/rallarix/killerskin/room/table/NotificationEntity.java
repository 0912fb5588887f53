package com.rallarix.killerskin.room.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table "notification". A null id leaves the row id to SQLite, and a null read stays NULL.
 */
@Entity(tableName = "notification")
public class NotificationEntity {
    @PrimaryKey(autoGenerate = true)
    public Long id;
    public String title;
    public String content;
    public String type;
    public Long obj_id;
    public String image;
    public String link;
    public Boolean read;
    public Long created_at;
}
