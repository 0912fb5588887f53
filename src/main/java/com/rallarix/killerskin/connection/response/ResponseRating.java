/*
 * Gson target for the rating call's reply: a status and a Rating.
 */
package com.rallarix.killerskin.connection.response;

import com.rallarix.killerskin.model.Rating;

import java.io.Serializable;

public class ResponseRating implements Serializable {
    public String status = "";
    public Rating rating;
}
