/*
 * Serializable rating record. The constructor marks the wallpaper id and both timestamps unset
 * with -1 and the score as 0, and leaves serial null.
 */
package com.rallarix.killerskin.model;

import java.io.Serializable;

public class Rating implements Serializable {
    public String serial;
    public long wallpaper_id;
    public float rating;
    public long created_at;
    public long last_update;

    public Rating() {
        this.wallpaper_id = -1;
        this.rating = 0;
        this.created_at = -1;
        this.last_update = -1;
    }
}
