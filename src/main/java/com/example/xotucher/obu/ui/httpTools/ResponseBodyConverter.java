/*
 * Turns every Retrofit response body into the requested type: it reads the JSON envelope, decrypts
 * its param string, and parses the plaintext with Gson. An AES key stored in preferences is used
 * when one exists; without one, the param is decrypted with the server RSA key.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;

import com.example.xotucher.obu.StringPair;
import com.example.xotucher.obu.molde.BaseNetModel;
import com.example.xotucher.obu.tools.AesUtil;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.RsaUtil;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import retrofit2.Converter;

public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    private final Context context;


    public ResponseBodyConverter(Gson gson, Context context, Type type) {
        this.gson = gson;
        this.type = type;
        this.context = context;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        BufferedSource source = value.source();
        source.request(Long.MAX_VALUE);
        // Buffers the whole body and reads a copy, so the underlying source is not consumed.
        String response = source.buffer().clone().readString(Charset.forName("UTF-8"));
        // This runs outside the try, so a reply that is not JSON throws here and reaches the
        // subscriber's onError.
        BaseNetModel baseNetModel = gson.fromJson(response, BaseNetModel.class);
        String decrypted=null;
        try {
            StringPair aesKey = PrefsStore.getAesKey(context);
            // The choice depends only on whether a key is stored, not on the request path as in
            // TokenInterceptor.
            if(aesKey==null){
                decrypted =RsaUtil.decryptByPublicKey(baseNetModel.getParam(), ServiceFactory.serverKey());

            } else{
                decrypted = new AesUtil().decryptString(baseNetModel.getParam(),aesKey.getFirst(),aesKey.getSecond() );

            }
            LogUtil.info("返回param解密",baseNetModel.getParam()+"    解密 "+decrypted);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If decryption throws, decrypted is null and Gson returns null for the whole result.
        return gson.fromJson(decrypted, type);
    }
}
