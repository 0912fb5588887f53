/*
 * Retrofit interface for the skin server, built by RestAdapter.createAPI against Constant.WEB_URL.
 * One call fetches a skin's details together with this device's rating, one posts a rating, and
 * one reports a download.
 */
package com.rallarix.killerskin.connection;

import com.rallarix.killerskin.connection.response.ResponseDownload;
import com.rallarix.killerskin.connection.response.ResponseRating;
import com.rallarix.killerskin.connection.response.ResponseWallpaperDetails;
import com.rallarix.killerskin.model.Rating;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface API {

    // eligible_to_view is 1 when the server may count this opening as a view
    @GET("services/getWallpaperDetails")
    Call<ResponseWallpaperDetails> getWallpaperDetails(
            @Query("id") long id,
            @Query("serial") String serial,
            @Query("eligible_to_view") int eligible_to_view
    );

    /**
     * Gson writes the Rating as the JSON request body, and the reply carries a status and a
     * Rating.
     */
    @POST("services/submitRating")
    Call<ResponseRating> submitRating(@Body Rating rating);

    @GET("services/download")
    Call<ResponseDownload> download(@Query("id") long id);
}
