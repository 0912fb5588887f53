/*
 * Three serializable target choices: HOME, LOCK or BOTH.
 */
package com.rallarix.killerskin.model;

import java.io.Serializable;

public enum ApplyType implements Serializable {
    HOME, LOCK, BOTH
}
