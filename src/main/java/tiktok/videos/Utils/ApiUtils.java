/*
 * Builds the Retrofit client behind RestApi and shows short toasts. createApi puts a logging
 * interceptor and timeouts on an OkHttp client, then binds the interface to the base URL with Gson
 * for JSON bodies.
 */
package tiktok.videos.Utils;

import android.content.Context;
import android.widget.Toast;

import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import tiktok.videos.Api.RestApi;

public class ApiUtils {

    /**
     * Matches markers such as __w-12-3__ or __w--4__, where group 1 captures the run of integers
     * after the first dash, here 12-3 or -4, each one optionally led by a minus sign.
     */
    public static final Pattern WAIT_TOKEN_PATTERN = Pattern.compile("__w-((?:-?\\d+)+)__");


    public static RestApi createApi(Context context) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC keeps cookies and response bodies out of the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);


        // Connect and write give up after 10 seconds, reads after 30.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(logging).connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder().baseUrl("https://api2.musical.ly/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build().create(RestApi.class);

    }


    public static void showToast(Context context, String toastText) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }


}
