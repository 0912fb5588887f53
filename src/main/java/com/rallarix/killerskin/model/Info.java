/*
 * Serializable holder of one nullable Boolean flag, which is null until set.
 */
package com.rallarix.killerskin.model;

import java.io.Serializable;

public class Info implements Serializable {
    public Boolean active;
}
