package com.tellano.utils;

import com.tellano.constants.ServiceConstant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services (ApiCall) with Gson. Most ApiCall endpoints carry absolute URLs,
 * so every request's URL is passed through ServiceConstant.apiUrl on its way out, not only the
 * base URL.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    /**
     * @param token the login token, sent as the whole Authorization header value; null sends no
     *              header
     */
    public static <S> S createService(Class<S> serviceClass, final String token) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder()
                        .url(ServiceConstant.apiUrl(chain.request().url().toString()));
                if (token != null) {
                    request.header("Authorization", token);
                }
                return chain.proceed(request.build());
            }
        }).build();
        return new Retrofit.Builder()
                .baseUrl(ServiceConstant.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
