package com.uama.retrofit.converter.gson;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the maker's converter: hands on to Retrofit's Gson converter.
 */
public class LMGsonConverterFactory {

    public static GsonConverterFactory create(Class<?> baseBeanClass) {
        return GsonConverterFactory.create();
    }
}
