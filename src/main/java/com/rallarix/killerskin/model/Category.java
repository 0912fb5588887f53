/*
 * Holds one category as public fields. Both constructors mark unset numbers with -1 and featured
 * with 0. A category whose name is null or empty counts as a draft.
 */
package com.rallarix.killerskin.model;

import java.io.Serializable;

public class Category implements Serializable {
    public long id;
    public String name;
    public long wallpaper_count;
    public long priority;
    public long featured;
    public long created_at;
    public long last_update;

    public Category() {
        this.id = -1;
        this.name = "";
        this.wallpaper_count = -1;
        this.priority = -1;
        this.featured = 0;
        this.created_at = -1;
        this.last_update = -1;
    }

    /**
     * The other fields get the no-arg constructor's defaults, -1 or 0.
     */
    public Category(long id, String name) {
        this.wallpaper_count = -1;
        this.priority = -1;
        this.featured = 0;
        this.created_at = -1;
        this.last_update = -1;
        this.id = id;
        this.name = name;
    }

    /**
     * True for a null name and for the empty name the no-arg constructor sets, so new Category()
     * starts out as a draft until a name is given.
     */
    public boolean isDraft() {
        return name == null || name.equals("");
    }
}
