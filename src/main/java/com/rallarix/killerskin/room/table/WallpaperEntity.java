/*
 * Maps a wallpaper model to a Room row in the table named wallpaper, keyed by the wallpaper id.
 * The no-argument constructor fills every field with a placeholder, and the static entity method
 * then copies each model field across through the setters and adds the save time. Room reads and
 * writes the row through the getter and setter pairs, and uses each field name as its column name
 * except for savedDate.
 */
package com.rallarix.killerskin.room.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.rallarix.killerskin.model.Wallpaper;

@Entity(tableName = "wallpaper")
public class WallpaperEntity {
    @PrimaryKey
    private long id;
    private String name;
    private String image;
    private double avg_rate;
    private long total_view;
    private long total_download;
    private long featured;
    // DAO_Impl reads and writes this field as the column saved_date.
    @ColumnInfo(name = "saved_date")
    private long savedDate;


    /**
     * -1 marks a value not yet filled in for the id, the two counts, featured and savedDate, while
     * avg_rate starts at 0 and the strings start empty.
     */
    public WallpaperEntity() {
        id = -1;
        name = "";
        image = "";
        avg_rate = 0;
        total_view = -1;
        total_download = -1;
        featured = -1;
        savedDate = -1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getAvg_rate() {
        return avg_rate;
    }

    public void setAvg_rate(double avg_rate) {
        this.avg_rate = avg_rate;
    }

    public long getTotal_view() {
        return total_view;
    }

    public void setTotal_view(long total_view) {
        this.total_view = total_view;
    }

    public long getTotal_download() {
        return total_download;
    }

    public void setTotal_download(long total_download) {
        this.total_download = total_download;
    }

    public long getFeatured() {
        return featured;
    }

    public void setFeatured(long featured) {
        this.featured = featured;
    }

    public long getSavedDate() {
        return savedDate;
    }

    public void setSavedDate(long savedDate) {
        this.savedDate = savedDate;
    }

    /**
     * Builds a row from the model and stamps savedDate with the current time in milliseconds.
     */
    public static WallpaperEntity entity(Wallpaper wallpaper){
        WallpaperEntity model = new WallpaperEntity();
        model.setId(wallpaper.id);
        model.setName(wallpaper.name);
        model.setImage(wallpaper.image);
        model.setAvg_rate(wallpaper.avg_rate);
        model.setTotal_view(wallpaper.total_view);
        model.setTotal_download(wallpaper.total_download);
        model.setFeatured(wallpaper.featured);
        // savedDate comes from the clock, not the model, so converting the same wallpaper twice
        // gives two rows that differ only in savedDate.
        model.setSavedDate(System.currentTimeMillis());
        return model;
    }
}
