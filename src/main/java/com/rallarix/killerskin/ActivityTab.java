package com.rallarix.killerskin;

public class ActivityTab {

    // the user has paid to remove ads; stays false until a purchase sets it
    public static boolean Noads = false;
}
