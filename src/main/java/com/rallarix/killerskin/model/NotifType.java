/*
 * Five notification kinds; unlike the other model enums, this one is not Serializable.
 */
package com.rallarix.killerskin.model;

public enum NotifType {
    NORMAL, WALLPAPER, CATEGORY, LINK, IMAGE
}
