/*
 * Wraps each OkHttp call: it adds the fixed headers, replaces a form body with one encrypted param
 * field, sends the request, then decrypts the reply to read its result code. On code 5003 it posts
 * to a refresh address with the stored token, saves the returned token in preferences and
 * BaseActivity, and resends the original request with the new token header. On code 5002 it opens
 * MainActivity with LoginActivity on top. Keys come from PrefsStore: RSA with the server key for
 * paths ending in setsecret, AES otherwise.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.example.xotucher.obu.StringPair;
import com.example.xotucher.obu.molde.BaseNetModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.tools.AesUtil;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.RsaUtil;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseActivity;
import com.example.xotucher.obu.ui.newWay.ui.login.LoginActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSource;

public class TokenInterceptor implements Interceptor {
    private ArrayMap<String, String> headers;
    /**
     * A progress marker set to 1, 2 or 3 as the first send, the refresh and the resend finish;
     * only log lines read it.
     */
    public int step = 1;

    private Context context;

    public Gson gson;

    public TokenInterceptor(ArrayMap<String, String> headers, Context context) {
        this.headers = headers;
        this.context = context;
        gson = new Gson();
    }

    /**
     * Form fields go into a HashMap, so a repeated field name keeps only its last value; for
     * example, fields a=1 and b=2 become the JSON {"a":"1","b":"2"} before encryption.
     */
    private Request encryptRequest(Request request) {

        String path = request.url().encodedPath();
        LogUtil.info("param", "进入");
        LogUtil.info("url", request.url().encodedPath());
        Map<String, String> params = new HashMap<>();
        FormBody.Builder formBody = null;
        RequestBody body = request.body();
        if (body instanceof FormBody) {
            formBody = new FormBody.Builder();
            //把所有的请求参数添加到builder中
            FormBody form = (FormBody) request.body();
            int size = form == null ? 0 : form.size();
            for (int i = 0; i < size; i++) {
                params.put(form.name(i), form.value(i));
            }
            String param;
            try {
                if (path.endsWith("setsecret")) {
                    param = RsaUtil.encryptByPublicKey(gson.toJson(params), ServiceFactory.serverKey());
                    formBody.add("param", param);
                    LogUtil.info("RSA加密param", param);
                } else {
                    // If no AES key is stored, aesKey is null and the call below throws; the
                    // exception is caught, and the form is left without a param field.
                    StringPair aesKey = PrefsStore.getAesKey(context);
                    param = new AesUtil().encryptString(gson.toJson(params), aesKey.getFirst(), aesKey.getSecond());
                    //加密
                    formBody.add("param", param);
                    LogUtil.info("AES加密param", param);
                }
            } catch (Exception e) {
            }
        }
        // Any body that is not a form is sent as it is. If encryption throws, the rebuilt form is
        // empty.
        return request.newBuilder().method(request.method(), formBody == null ? body : formBody.build()).build();
    }

    /**
     * Reads a clone of the fully buffered body, so the response can be read again here and later
     * by ResponseBodyConverter.
     */
    public String readBody(Response response) throws IOException {

        BufferedSource source = response.body().source();
        source.request(Long.MAX_VALUE);
        return source.buffer().clone().readString(Charset.forName("UTF-8"));
    }

    /**
     * Decrypts the "param" envelope, using RSA for setsecret and AES otherwise. A reply that is
     * no envelope or fails to decrypt gives an empty Result (code 0), so it is passed on as it is.
     */
    public Result parseResponse(Response response) throws IOException {

        String responseString = readBody(response);
        String decrypted = null;
        try {
            BaseNetModel baseNetModel = gson.fromJson(responseString, BaseNetModel.class);
            if (response.request().url().encodedPath().endsWith("setsecret")) {
                decrypted = RsaUtil.decryptByPublicKey(baseNetModel.getParam(), ServiceFactory.serverKey());
            } else {
                StringPair aesKey = PrefsStore.getAesKey(context);
                decrypted = new AesUtil().decryptString(baseNetModel.getParam(), aesKey.getFirst(), aesKey.getSecond());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson reads the data as an untyped structure here, which is why the refresh step turns it
        // back into JSON and reads it as a Token.
        Result result = decrypted == null ? new Result() : gson.fromJson(decrypted, Result.class);
        LogUtil.info("网络请求", "   对象解析 " + step + " " + result.toString());
        return result;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // addHeader appends, so a name already on the request gets a second value rather than
        // being replaced.
        if (headers != null) {
            Set<String> strings = headers.keySet();
            for (String key : strings) {
                builder.addHeader(key, headers.get(key));
            }
        }
        Request request = encryptRequest(builder.build());
        Response response = null;
        // The encrypted body and the method are kept for the resend after a token refresh.
        RequestBody body = request.body();
        String method = request.method();
        response = chain.proceed(request);
        step = 1;
        // parseResponse decrypts the body on each call; the clone in readBody lets the 5002 check
        // below read the same reply again.
        if ((parseResponse(response)).getCode() == 5003) {
            //token失效：刷新token后用新token重发原请求
            LogUtil.info("网络请求", "刚开始的token");
            FormBody.Builder formBody = new FormBody.Builder();
            Request.Builder refreshRequest = chain.request().newBuilder();
            // The refresh request is a POST with an empty form body and the current stored token,
            // whatever the original method.
            refreshRequest.url(System.getProperty("obu.refresh.url", "https://api.toll-service.example/api3/login/refresh")).header("etc-app-token", PrefsStore.getUserInfo(context).getToken());
            refreshRequest.post(formBody.build());

            // chain.proceed hands the refresh to the remaining interceptors, so this interceptor
            // does not encrypt or inspect it before sending.
            Response newResponse = chain.proceed(refreshRequest.build());
            step = 2;
            Result result = parseResponse(newResponse);
            Token token = gson.fromJson(gson.toJson(result.getData()), Token.class);
            UserInformation userInfo = PrefsStore.getUserInfo(context);
            userInfo.setToken(token.getToken());
            // The token must be saved before the resend, because the resend reads it back from
            // PrefsStore.
            PrefsStore.saveUserInfo(context, userInfo);
            BaseActivity.updateToken(token.getToken());

            LogUtil.info("网络请求", "   刷新数据token存储  " + step);
            // Built from the original request, the resend swaps in the new token header and reuses
            // the saved method and encrypted body; its response replaces the first one as the
            // value returned to the caller.
            response = chain.proceed(chain.request().newBuilder().removeHeader("etc-app-token").method(method, body).addHeader("etc-app-token", PrefsStore.getUserInfo(context).getToken()).build());
            step = 3;
            LogUtil.info("网络请求第三步", "  \n返回数据" + (parseResponse(response)+"  body "+body));
        } else if ((parseResponse(response)).getCode() == 5002) {
            //跳转界面
            Intent mainIntent = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets this Context, which need not be an Activity, start them,
            // and CLEAR_TOP removes activities above MainActivity before LoginActivity is placed
            // on top.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent loginIntent = new Intent(context, LoginActivity.class);
            Intent[] intents = {mainIntent, loginIntent};
            context.startActivities(intents);
        }
        // The reply is returned even on 5002, so the subscriber still receives that code and may
        // toast it.
        return response;
    }
}
