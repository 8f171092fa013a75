/*
 * Lazily builds one Retrofit service over an OkHttp client that has a host-rewriting interceptor
 * and a Gson converter, then returns that same instance on every call. Api lists the endpoints:
 * version check, role report, a form-encoded duration report sent to a caller-given URL, login,
 * and order.
 */
package com.valmelor.sdk.internal.http;

import android.os.Handler;
import android.os.Looper;

import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.bean.Version;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * <p>
 * SDK 服务器接口
 * </p>
 * The server is the system property {@value #SERVER_KEY} (default {@value #DEFAULT_SERVER}); every
 * call goes to it, absolute URLs included. Callbacks run on the main thread.
 */
public final class ApiRequestFactory {

    public static final String SERVER_KEY = "ky.server";
    private static final String DEFAULT_SERVER = "https://api.sdk-vendor.example/";

    private static Api sApi;

    private ApiRequestFactory() {
    }

    /**
     * It is synchronized so that two first callers on different threads cannot each build a
     * client. The system property is read only once, so changing it after the first call has no
     * effect.
     */
    public static synchronized Api getApi() {
        if (sApi == null) {
            // HttpUrl.get throws IllegalArgumentException when the property value is not a valid
            // http or https URL.
            final HttpUrl server = HttpUrl.get(System.getProperty(SERVER_KEY, DEFAULT_SERVER));
            final Handler handler = new Handler(Looper.getMainLooper());
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // Only the scheme, host and port are replaced while the path and query
                            // are kept; for example, a duration URL on another host keeps its path
                            // but is sent to the configured server's host and port.
                            HttpUrl url = chain.request().url().newBuilder()
                                    .scheme(server.scheme())
                                    .host(server.host())
                                    .port(server.port())
                                    .build();
                            return chain.proceed(chain.request().newBuilder().url(url).build());
                        }
                    })
                    .build();
            sApi = new Retrofit.Builder()
                    .baseUrl(server)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build()
                    .create(Api.class);
        }
        return sApi;
    }

    public interface Api {

        @GET("game/version")
        Call<Version> getVersion(@Query("release_id") int releaseId);

        @POST("game/role")
        Call<Void> reportRoleInfo(@Body Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Call<Void> gameDuration(@Field("duration") int duration,
                                @Field("uid") String uid,
                                @Field("app_id") int appId,
                                @Field("token") String token,
                                @Field("time") int time,
                                @Field("is_xk") boolean isXK,
                                @Url String url);

        @POST("user/login")
        Call<UserInfo> login(@Body Map<String, Object> params);

        @POST("pay/order")
        Call<Order> order(@Body Map<String, Object> params);
    }
}
