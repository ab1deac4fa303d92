/*
 * Declares the Retrofit GET calls the app makes, and every method takes its whole address from the
 * @Url argument, resolved against the base URL given where the interface is built. login3 and
 * loginp send a fixed mobile browser user agent, while both livematchData calls take the cookie,
 * user agent and X-SS-TC values from the caller.
 */
package tiktok.videos.Api;

import android.support.annotation.Keep;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

@Keep
public interface RestApi {

    String PRAMOD_DATA = "dame/ulogin.php";


    @GET
    @Headers("user-agent: Mozilla/5.0 (Linux; Android 7.0; SM-J710FN) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.80 Mobile Safari/537.36")
    Call<ResponseBody> login3(
            @Url String url
    );

    @GET
    @Headers("user-agent: Mozilla/5.0 (Linux; Android 7.0; SM-J710FN) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.80 Mobile Safari/537.36")
    Call<ResponseBody> loginp(
            @Url String url,
            @Header("Cookie") String cookie
    );

    /**
     * Same request as livematchData, but Gson turns the body into a plain Object instead of
     * handing back the raw ResponseBody.
     */
    @GET
    Call<Object> livematchData2(
            @Header("Cookie") String cookie ,
            @Header("User-Agent") String useragent,
            @Header("X-SS-TC") String X_SS_TC,
            @Url String url
    );

    @GET
    Call<ResponseBody> livematchData(
            @Header("Cookie") String cookie ,
            @Header("User-Agent") String useragent,
            @Header("X-SS-TC") String X_SS_TC,
            @Url String url
    );

}
