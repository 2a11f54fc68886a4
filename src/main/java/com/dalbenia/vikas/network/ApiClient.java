package com.dalbenia.vikas.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for one base address (which must end in "/"), reading and writing JSON
 * with Gson.
 */
public class ApiClient {

    public static Retrofit getClient1(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
