/*
 * Adds a fixed set of parameters to each outgoing OkHttp request before passing it down the chain.
 * GET requests get them as extra query parameters and form-bodied requests get a rebuilt body; any
 * other request goes on unchanged, and a null map skips all of it.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.support.v4.util.ArrayMap;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 封装公共参数的拦截器
 */
public class CommonParamsInterceptor implements Interceptor {
    private ArrayMap<String,String> params;

    public CommonParamsInterceptor(ArrayMap<String, String> params){
        this.params =params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();
        //添加新的参数
        if(params!=null){
            Request.Builder builder = request.newBuilder();
            // addQueryParameter appends rather than replaces, so a key already in the URL ends up
            // twice: ?a=1 plus common a=2 gives ?a=1&a=2.
            if ("GET".equalsIgnoreCase(request.method())) {
                HttpUrl oldHttpUrl = request.url();
                HttpUrl.Builder newBuilder = oldHttpUrl.newBuilder();
                Iterator keyIterator = this.params.keySet().iterator();

                while(keyIterator.hasNext()) {
                    String key = (String)keyIterator.next();
                    newBuilder.addQueryParameter(key, this.params.get(key));
                }

                builder.url(newBuilder.build());
            } else if (request.body() instanceof FormBody) {
                // Common fields go in first and the original fields follow, so params {k=v} on a
                // body x=1 becomes k=v&x=1; duplicate names are kept, not merged.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                Iterator bodyKeyIterator = this.params.keySet().iterator();

                while (bodyKeyIterator.hasNext()){
                    String key=(String)bodyKeyIterator.next();
                    bodyBuilder.add(key,this.params.get(key));
                }
                FormBody formBody =(FormBody)request.body();
                int paramsCount=formBody.size();

                for(int i=0;i<paramsCount;++i){
                    bodyBuilder.add(formBody.name(i),formBody.value(i));
                }
                // post() also sets the method to POST, whatever the request used before.
                builder.post(bodyBuilder.build());
            }
            return chain.proceed(builder.build());
        }
        return chain.proceed(request);
    }
}
