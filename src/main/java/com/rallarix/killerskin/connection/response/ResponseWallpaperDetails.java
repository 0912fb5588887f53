package com.rallarix.killerskin.connection.response;

import com.rallarix.killerskin.model.Category;
import com.rallarix.killerskin.model.Rating;
import com.rallarix.killerskin.model.Tag;
import com.rallarix.killerskin.model.Wallpaper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseWallpaperDetails implements Serializable {
    public String status = "";
    public Wallpaper wallpaper;
    // this device's own rating of the skin, null when it has none
    public Rating rating;
    public List<Tag> tags = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
}
