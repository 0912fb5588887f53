/*
 * Serializable tag that has id -1 and an empty name until filled in.
 */
package com.rallarix.killerskin.model;

import java.io.Serializable;

public class Tag implements Serializable {
    public long id;
    public String name;

    public Tag() {
        this.id = -1;
        this.name = "";
    }
}
