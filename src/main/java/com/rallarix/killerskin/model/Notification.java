/*
 * Serializable notification record with boxed fields, so each one may be null; only read starts
 * set, to false.
 */
package com.rallarix.killerskin.model;

import java.io.Serializable;

public class Notification implements Serializable {
    public Long id;
    public String title;
    public String content;
    public String type;
    public Long obj_id;
    public String image;
    public String link;
    public Boolean read = false;
    public Long created_at;
}
