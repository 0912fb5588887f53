/*
 * Serializable wallpaper record. The constructor marks id and both timestamps unset with -1, sets
 * the strings empty and sets every counter and the rating to 0, so a fresh instance has no null
 * field.
 */
package com.rallarix.killerskin.model;

import java.io.Serializable;

public class Wallpaper implements Serializable {
    public long id;
    public String name;
    public String image;
    public String source;
    public long total_rate;
    public double avg_rate;
    public long total_view;
    public long total_download;
    public long featured;
    public long created_at;
    public long last_update;

    public Wallpaper() {
        this.id = -1;
        this.name = "";
        this.image = "";
        this.source = "";
        this.total_rate = 0;
        this.avg_rate = 0;
        this.total_view = 0;
        this.total_download = 0;
        this.featured = 0;
        this.created_at = -1;
        this.last_update = -1;
    }
}
