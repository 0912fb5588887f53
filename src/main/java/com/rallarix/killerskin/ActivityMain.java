package com.rallarix.killerskin;

public class ActivityMain {

    // true while the main screen is running
    public static boolean active = false;
}
