package com.rallarix.killerskin.data;

public class Constant {

    // The server's address, a setting: runs and tests point it at the server on this machine.
    public static String WEB_URL = "http://localhost:8080/";

    // the 2D preview of a skin, by its image name
    public static String getURLimgSkin(String image) {
        return WEB_URL + "uploads/preview/" + image;
    }

    // the skin's texture, by its image name
    public static String getURLimgWallpaper(String image) {
        return WEB_URL + "uploads/skin/" + image;
    }

    // the texture of the skin with this name
    public static String getURDownloadSkin(String name) {
        return WEB_URL + "skin/" + name;
    }
}
