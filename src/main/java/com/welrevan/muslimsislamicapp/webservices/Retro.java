/*
 * Builds a Retrofit client on Utils.MAIN_URL with a Gson converter and returns a BaseAPI
 * implementation; each getAPI call creates a fresh Retrofit instance.
 */
package com.welrevan.muslimsislamicapp.webservices;

import com.welrevan.muslimsislamicapp.utils.Utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retro {

    public static BaseAPI getAPI (){

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.MAIN_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        BaseAPI apiService =
                retrofit.create(BaseAPI.class);

        return apiService ;
    }
}
