/*
 * Plain serializable holder of five device and app strings, all starting as null.
 */
package com.rallarix.killerskin.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String serial;
    public String app_version;
    public String device;
    public String os_version;
    public String regid;
}
