/*
 * Builds Retrofit ApiService instances over an HTTPS OkHttp client, runs the AES key exchange, and
 * tracks running requests by caller key so they can be cancelled together. Each create call
 * assembles a new client: logging first, then either the token header interceptor or the parameter
 * encryption interceptor, then the common-parameter one. Cookies are persisted, and server
 * certificates are checked against the system store and then against the expected subject and
 * issuer. exchangeSecret uses the encrypting mode, so its setsecret request goes out
 * RSA-encrypted, and the AES pair it stores is read by later encrypted requests.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v4.util.ArrayMap;

import com.example.xotucher.obu.StringPair;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.SetSecret;
import com.example.xotucher.obu.tools.RandomStringUtil;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import com.example.xotucher.obu.tools.LogUtil;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 构造Service
 */
public class ServiceFactory {
    /**
     * Compared as exact strings with the leaf certificate's subject and issuer names, so a
     * certificate with other names or other attribute formatting is rejected.
     */
    private static String expectedSubject = "CN=*.obuservice.example";
    private static String expectedIssuer = "CN=XinChaCha Trust SSL Domain Validated,O=Beijing Xinchacha Credit Management Co.\\, Ltd.,C=CN";



    /**
     * 请求管理
     */
    private static ArrayMap<String, CompositeDisposable> serviceCache = new ArrayMap<>();


     //生成请求
    public static ApiService createService(Context context) {
        // Token mode sends the request through TokenInterceptor instead of
        // ParamEncryptInterceptor.
        return createRetrofit(context).create(ApiService.class);
    }

    public static ApiService createServiceWithMode(Context context, boolean withToken) {
        return createRetrofitWithMode(context, withToken).create(ApiService.class);
    }

    /**
     * Registers a new AES key and IV with the server; the request and its reply go by RSA. Once
     * the server has taken them, every later request and reply uses them. Called at each start,
     * since the pair is kept only in memory.
     */
    public static Flowable<Result<SetSecret>> exchangeSecret(final Context context) {
        // The key and IV are made, and the old pair cleared, when this method is called, not on
        // subscription. Until a reply with code 5000 arrives no AES pair is stored, and any other
        // code leaves it cleared.
        final String key = RandomStringUtil.generateRandomString(16);
        final String iv = RandomStringUtil.generateRandomString(16);
        PrefsStore.clearAesKey(context);
        // withToken false selects ParamEncryptInterceptor, and the setsecret path sends these
        // values under the server's RSA key.
        return createServiceWithMode(context, false).setSecret("android", key, iv)
                .doOnNext(result -> {
                    if (result.getCode() == 5000) {
                        PrefsStore.setAesKey(context, new StringPair(key, iv, null));
                    }
                });
    }

    /**
     * The server's RSA public key, for setsecret requests and replies.
     */
    public static String serverKey() {
        // The obu.rsa.server system property, when set, replaces the built-in key.
        return System.getProperty("obu.rsa.server", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8foOoZBwrudv8OQ1GKmoz2yxnG4PyVRgn6bHdpBLBCARiclt684qbkR8ajPoVckZgmW3RtCuLkC5lq61lJtGFxjbkiknFFfMryydXez41JsRDehwR2p6UOi1/A4SiXqLJVDvGzSB18lSWlixcBsLKOcBNfDvc/w9FoCWShncMuA7HsnCNh/E1rXle6zyQWXE56Fu3nKqkb6ln9l0lgXJqzkkjNY7Fy5uCYCyVRtwWd4TpvIiZI+dckKUkXkneyNw97KgsrCK2MO+Oecb0go6g6rErPi2nNL7Agii2wDMfO9nkJJLThwAK3xnIApPkwwfOha1e0gb6y4KKvwQ002jAwIDAQAB");
    }

    public static void cancelRequests(String cacheKey) {
        // Unknown keys are ignored; clear() disposes every tracked request but keeps the container
        // in the map, so addRequestCallback reuses it for the same key.
        if (serviceCache.containsKey(cacheKey)) {
            CompositeDisposable disposables = serviceCache.get(cacheKey);
            disposables.clear();
        }
    }


    public static void addRequestCallback(String cacheKey, Disposable disposable) {
        // Requests are grouped per cacheKey: two calls added under "login" share one
        // CompositeDisposable, and one cancelRequests("login") stops both.
        if (serviceCache.containsKey(cacheKey)) {
            CompositeDisposable disposables = serviceCache.get(cacheKey);
            disposables.add(disposable);
        } else {
            CompositeDisposable disposables = new CompositeDisposable();
            disposables.add(disposable);
            serviceCache.put(cacheKey, disposables);
        }
    }

    /**
     * The default mode uses TokenInterceptor; the encrypting interceptor is used only when
     * withToken is false.
     */
    public static Retrofit createRetrofit(Context context) {

        // Every call builds a new OkHttpClient with 30-second connect, read and write timeouts.
        return ServiceBuilder.assembleRetrofit(context, true, 30);
    }

    public static Retrofit createRetrofitWithMode(Context context, boolean withToken) {

        return ServiceBuilder.assembleRetrofit(context, withToken, 30);
    }

    /**
     * 构建者
     */
    private static class ServiceBuilder {
        private static String baseUrl = "https://uetc.obuservice.example/api3/";
        /**
         * Only getRetrofitBuilder hands this one out; each assembleRetrofit call builds on a new
         * builder of its own.
         */
        private static Retrofit.Builder retrofitBuilder;
        private static OkHttpClient.Builder clientBuilder;

        /**
         * Returns null, so the CommonParamsInterceptor built from it passes every request through
         * unchanged.
         */
        public static ArrayMap<String, String> commonParams() {
            ArrayMap<String, String> commonParams = null;
            return commonParams;
        }

        private static ArrayMap<String,String> buildAuthHeaders(Context context){
            ArrayMap<String, String> authheaderParams;
            authheaderParams = new ArrayMap();
            authheaderParams.clear();
            // The token is read once, when the client is assembled. With no stored user info the
            // map stays empty and no token header is sent, and a client built then keeps that
            // empty map.
            if(PrefsStore.getUserInfo(context)!=null){
                authheaderParams.put("etc-app-token",PrefsStore.getUserInfo(context).getToken());
            }
            return authheaderParams;
        }



        public static Retrofit.Builder getRetrofitBuilder() {

            // The second check inside the class lock means concurrent first calls create only one
            // builder.
            if (retrofitBuilder == null) {
                synchronized (ServiceBuilder.class){
                    if (retrofitBuilder==null){
                        retrofitBuilder = new Retrofit.Builder();
                    }
                }
            }

            return retrofitBuilder;
        }

        private static Retrofit assembleRetrofit(final Context context, boolean withToken, int connTimeout) {

            //https请求设置
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Hostnames are still checked by the platform's default verifier against the
                    // certificate.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };


            // 设置Cookie缓存
            CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(context));

            // 设置OKHttp
            clientBuilder = new OkHttpClient.Builder()
                    //设置缓存
                    .cookieJar(cookieJar);

            // Logging is added before the encrypting interceptor, so it records the plain form
            // fields, not the encrypted param; bodies are logged only in a debuggable build.
            final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            clientBuilder.addInterceptor(httpLoggingInterceptor);
            LogUtil.info("param网络请求", "  " + withToken);
            // Application interceptors run in the order added, so logging sees the request first,
            // then the token or encryption step, and CommonParamsInterceptor last.
            if (withToken) {
                clientBuilder.addInterceptor(new TokenInterceptor(buildAuthHeaders(context),context));
            } else {
                clientBuilder.addInterceptor(new ParamEncryptInterceptor(context));

            }
            clientBuilder.addInterceptor(new CommonParamsInterceptor(commonParams()));


            clientBuilder.retryOnConnectionFailure(true);
            //设置https请求
            clientBuilder.hostnameVerifier(hostnameVerifier);
            //设置证书验证
            clientBuilder.sslSocketFactory(createSslSocketFactory());
            clientBuilder.connectTimeout(connTimeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(connTimeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(connTimeout, TimeUnit.SECONDS);
            // Keeps at most one idle connection for one minute; the pool belongs to this client
            // only, so clients from separate calls never share connections.
            clientBuilder.connectionPool(new ConnectionPool(1, 1, TimeUnit.MINUTES));


            //设置Retrofit
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            // The obu.api.url system property, when set, replaces the built-in base URL.
            retrofitBuilder.baseUrl(System.getProperty("obu.api.url", baseUrl));
            retrofitBuilder.client(clientBuilder.build());
            //使用RxJava能够完美兼容
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            //设置响应转换器
            retrofitBuilder.addConverterFactory(ResponseConverterFactory.create(context));

            return retrofitBuilder.build();
        }

        //证书
        private static SSLSocketFactory createSslSocketFactory() {
            try {
                // 先用系统信任库校验证书链，再校验证书拥有者和颁发者
                final TrustManager[] trustManagers = new TrustManager[]{
                        new X509TrustManager() {
                            @Override
                            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                            }

                            @Override
                            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                                try {
                                    // Runs the platform's default trust managers over the chain
                                    // first, so a chain they reject fails before the name check.
                                    TrustManagerFactory tmf = TrustManagerFactory
                                            .getInstance("X509");
                                    // A null KeyStore makes the factory use the system's default
                                    // trusted certificates.
                                    tmf.init((KeyStore) null);

                                    for (TrustManager trustManager : tmf.getTrustManagers()) {
                                        ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                                    }
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                    throw new CertificateException(e);
                                } catch (KeyStoreException e) {
                                    e.printStackTrace();
                                    throw new CertificateException(e);
                                }
                                // chain[0] is the server's own certificate, and its getName()
                                // strings must match the constants character for character.
                                String subjectDN = chain[0].getSubjectDN().getName();
                                String issuerDN = chain[0].getIssuerDN().getName();
                                System.out.println("证书拥有者：" + subjectDN + " 证书颁发者：" + issuerDN);
                                if (!expectedSubject.equals(subjectDN) || !expectedIssuer.equals(issuerDN)) {
                                    throw new CertificateException();
                                }
                            }

                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                X509Certificate[] x509Certificates = new X509Certificate[0];
                                return x509Certificates;
                            }
                        }
                };

                // The custom trust manager is the only one in this context, so every HTTPS
                // connection from the client goes through both checks.
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new java.security.SecureRandom());
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                return sslSocketFactory;
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                // On these setup errors null is returned and handed straight to
                // clientBuilder.sslSocketFactory.
                return null;
            }
        }
    }
}
