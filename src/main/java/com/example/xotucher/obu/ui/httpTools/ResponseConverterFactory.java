/*
 * Supplies Retrofit with a decrypting ResponseBodyConverter for every response type, and all
 * converters it makes share one Gson and one Context.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseConverterFactory extends Converter.Factory {

    private final Gson gson;
    private final Context context;

    /**
     * Uses a fresh default Gson.
     */
    public static ResponseConverterFactory create(Context context){
        return create(context,new Gson());
    }

    public static ResponseConverterFactory create(Context context, Gson gson){
        return new ResponseConverterFactory(context,gson);
    }

    private ResponseConverterFactory(Context context, Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
        this.context= context;
    }
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        // Annotations are ignored, so no endpoint can skip decryption while this factory is
        // installed.
        return new ResponseBodyConverter<>(gson,context, type);
    }
}
