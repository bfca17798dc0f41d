/*
 * Replaces the fields of each form-bodied request with one encrypted field named param, so the
 * server gets the whole form as a single ciphertext. intercept hands the request to encryptParams
 * and proceeds with what it returns. The key depends on the path: setsecret requests use the
 * server's RSA public key, and all others use the AES key and IV that
 * ServiceFactory.exchangeSecret stores in PrefsStore, so that exchange has to succeed before other
 * encrypted calls.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;

import com.example.xotucher.obu.StringPair;
import com.example.xotucher.obu.tools.AesUtil;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.RsaUtil;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParamEncryptInterceptor implements Interceptor {
    public Gson gson;
    private Context context;

    public ParamEncryptInterceptor(Context context) {
        this.context = context;
        gson = new Gson();
    }

    private Request encryptParams(Request request) {
        String path = request.url().encodedPath();  //请求路径
        LogUtil.info("param","进入myinter");
        // A HashMap, so a repeated field name keeps only its last value, and the JSON field order
        // need not follow the form order.
        Map<String, String> params = new HashMap<>();
        FormBody formBody = null;
        RequestBody requestBody = request.body();
        Request newRequest = null;
        // Only form bodies are rewritten; any other body leaves formBody null, and the request
        // keeps its own body.
        if (requestBody instanceof FormBody) {
            String param = null;
            FormBody.Builder newFormBodyBuilder = new FormBody.Builder();

            FormBody oldFormBody = (FormBody) request.body();
            int paramsCount = oldFormBody == null ? 0 : oldFormBody.size();

            for (int i = 0; i < paramsCount; i++) {
                params.put(oldFormBody.name(i), oldFormBody.value(i));
            }
            //取出传递进来的参数
            LogUtil.info("传递参数param", gson.toJson(params));
            try {
                // Matches by suffix, so any path ending in setsecret, such as /api3/setsecret,
                // takes the RSA branch.
                if (path.endsWith("setsecret")) {
                    param = RsaUtil.encryptByPublicKey(gson.toJson(params),
                            ServiceFactory.serverKey());
                    // For fields a=1 and b=2 the body becomes param=<ciphertext of
                    // {"a":"1","b":"2"}>, and the original fields are not sent.
                    newFormBodyBuilder.add("param", param);
                    LogUtil.info("RSA加密param", param);
                } else {
                    StringPair aesKey = PrefsStore.getAesKey(context);
                    AesUtil aesUtil = new AesUtil();
                    param = aesUtil.encryptString(gson.toJson(params), aesKey.getFirst(), aesKey.getSecond());
                    newFormBodyBuilder.add("param", param);
                    LogUtil.info("AES加密param", param);
                }
            } catch (Exception e) {
                // If the key lookup or encryption throws, the error is only printed and formBody
                // is still built, so the request goes out with an empty form body.
                e.printStackTrace();
            }
            formBody = newFormBodyBuilder.build();
        }
        // The method is kept and a form body is replaced; a GET keeps its null body, and a POST
        // with a non-form body is sent with it unchanged.
        newRequest = request.newBuilder().method(request.method(), formBody == null ? requestBody : formBody).build();
        return newRequest;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request newRequest = encryptParams(chain.request());
        Response response = chain.proceed(newRequest);
        return response;
    }
}
