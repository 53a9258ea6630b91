package com.welrevan.muslimsislamicapp.webservices;

import com.welrevan.muslimsislamicapp.model.RingtonesResult;
import com.welrevan.muslimsislamicapp.model.WallpaperResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Declares the app's server endpoints for Retrofit; each path resolves against the base URL that
 * Retro supplies. The form-encoded POSTs send their fields in the request body, while the GETs
 * append query parameters. Posts, questions and the answer and token submissions return raw
 * ResponseBody, while wallpapers and ringtones are converted into model objects. Both ringtone
 * methods call the same script, and the first-folder variant simply leaves out the dir parameter.
 */
public interface BaseAPI {

    /**
     * send answers to server
     */
    @FormUrlEncoded
    @POST("send_answers.php")
    Call<ResponseBody> sendAnswers(@Field("lang") String lang , @Field("email_or_number") String email_or_number,
                                               @Field("answers") String answers);

    /**
     * get Question data
     */
    @GET("get_questions.php")
    Call<ResponseBody> getContestData(@Query("lang") String lang);


    /**
     * get posts
     */
    @GET("getposts.php")
    Call<ResponseBody> getPosts(@Query("lang") String lang);


    /**
     * get wallpapers
     */
    @GET("getwallpapers.php")
    Call<WallpaperResult> getWallpapers();


    /**
     * get ringtones of the given folder
     */
    @GET("getringtones.php")
    Call<RingtonesResult> getRingtones(@Query("lang") String lang, @Query("dir") String folder);

    /**
     * get ringtones of the first folder
     */
    @GET("getringtones.php")
    Call<RingtonesResult> getRingtonesFirstFolder(@Query("lang") String lang);


    /**
     * send Device Token To Server
     */
    @FormUrlEncoded
    @POST("pushnotifcation/register.php")
    Call<ResponseBody> sendDeviceToken(@Field("regId") String token);




}
