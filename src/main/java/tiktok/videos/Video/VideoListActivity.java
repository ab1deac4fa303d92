/*
 * Shows a one-column list of videos fetched from a remote JSON feed, loads more pages as the user
 * scrolls, and runs two kinds of ads around it. onCreate wires the views and ad objects, then
 * loadFeed fetches the first page. An EndlessScrollListener on the outer NestedScrollView calls
 * loadMoreVideos for each later page. Paging state is shared through PreferenceManager: every
 * successful response stores its max_cursor, and the next scroll request reads it back into its
 * URL. Both loaders turn posts into VideoItem objects; loadFeed builds a new ImageRvListAdapter,
 * while later pages are appended to it.
 */
package tiktok.videos.Video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import model.VideoItem;

import java.io.IOException;
import java.util.ArrayList;

import mrfaisu.faisu.tiktok.videos.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tiktok.videos.Utils.ApiUtils;
import tiktok.videos.Utils.EndlessScrollListener;
import tiktok.videos.Utils.PreferenceManager;

public class VideoListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    RelativeLayout loadingLayout, resultLayout;
    ProgressBar progressBar;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later, so only a
     * second press inside that window leaves the screen.
     */
    boolean exitPending = false;
    ImageRvListAdapter adapter;
    /**
     * Backing list for the adapter that loadFeed creates; it is emptied at the start of every
     * loadFeed call.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Reused buffer for one extra page: it is cleared before each scroll request, refilled in the
     * callback and then handed to adapter.add.
     */
    private ArrayList<VideoItem> moreVideos = new ArrayList<>();
    /**
     * Never changed in the code shown, so both requests pass "0" here; the cursor that actually
     * advances paging travels inside the URL.
     */
    String maxCursor = "0";
    /**
     * Used only as the prefix of the client string sent by loadMoreVideos.
     */
    String packageName = "com.zhiliaoapp.musically.go";
    private AdView bannerAd;
    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised with the app id from resources before the layout is set, and
        // its splash screen is turned off.
        StartAppSDK.init(VideoListActivity.this,getString(R.string.start_app_aduint), true);
        StartAppAd.disableSplash();
        setContentView(R.layout.rv_activity_main);

        loadingLayout = findViewById(R.id.rl1);
        resultLayout = findViewById(R.id.rl2);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.pb);

        // With nested scrolling off, the outer NestedScrollView does the scrolling, which is why
        // the endless listener is attached to scrollView rather than to the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 makes the grid a single vertical column.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemCount) {
                // Any exception thrown while building or starting the request is swallowed, so the
                // user sees no message.
                try{
                    String nextCursor = PreferenceManager.getNextCursor();
                    loadMoreVideos("https://api2.musical.ly/aweme/v1/aweme/post/?user_id="+getString(R.string.user_id)+"&max_cursor="+nextCursor+"&count=10&retry_type=no_retry&app_language=en&language=en&region=US&sys_region=GB&carrier_region=IN&build_number=1.2.2&timezone_offset=19800&timezone_name=Asia%2FKolkata&mcc_mnc=40498&is_my_cn=0&fp=&pass-region=1&iid=YOUR_INSTALL_ID&device_id=YOUR_DEVICE_ID&ac=wifi&channel=googleplay&aid=1340&app_name=musically_go&version_code=122&version_name=1.2.2&device_platform=android&ssmix=a&device_type=SM-J710FN&device_brand=samsung&os_api=24&os_version=7.0&openudid=YOUR_OPENUDID&manifest_version_code=122&resolution=1080*1848&dpi=480&update_version_code=1220&_rticket=1552313006028&ts=1552313006&as=a1iosdfgh&cp=androide1");
                }catch (Exception e){

                }

            }
        });

        // Both ad objects are created before the first fetch, so they have started loading by the
        // time showAdsDelayed fires eight seconds after a response.
        initBannerAd();
        initInterstitialAd();
        loadFeed("https://api2.musical.ly/aweme/v1/aweme/post/?user_id="+getString(R.string.user_id)+"&max_cursor=0&count=20&retry_type=no_retry&app_language=en&language=en&region=US&sys_region=GB&carrier_region=IN&build_number=1.2.2&timezone_offset=19800&timezone_name=Asia%2FKolkata&mcc_mnc=40498&is_my_cn=0&fp=&pass-region=1&iid=YOUR_INSTALL_ID&device_id=YOUR_DEVICE_ID&ac=wifi&channel=googleplay&aid=1340&app_name=musically_go&version_code=122&version_name=1.2.2&device_platform=android&ssmix=a&device_type=SM-J710FN&device_brand=samsung&os_api=24&os_version=7.0&openudid=YOUR_OPENUDID&manifest_version_code=122&resolution=1080*1848&dpi=480&update_version_code=1220&_rticket=1552312966573&ts=1552312967&as=a1iosdfgh&cp=androide1");
    }

    /**
     * Shows the full-screen loading layout, empties the list and enqueues an asynchronous request;
     * on Android, Retrofit delivers the callbacks on the main thread, so they can touch views
     * directly.
     */
    private void loadFeed(String url){
        showLoading();
        videos.clear();

        // Arguments are a cookie-style string, a client string, maxCursor and the full URL.
        ApiUtils.createApi(VideoListActivity.this).livematchData("odin_tt=YOUR_ODIN_TT",
                "okhttp/3.10.0.1",maxCursor,url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The layouts are switched before parsing, so a body that fails to parse still
                // leaves the result layout showing.
                hideLoading();
                showResults();
                showAdsDelayed();
                // Retrofit returns a null body for non-2xx responses; that case falls through
                // silently, with no toast and no list.
                if (response.body() != null) {
                    try {
                        // string() consumes the response stream, so the body can be read only
                        // once.
                        String body = response.body().string();
                        Log.e("123", ""+body);
                        JSONObject jsonObject = new JSONObject(body);
                        Log.e("123", ""+jsonObject);
                        // getString throws if max_cursor is missing, which aborts the page before
                        // any item is added and leaves the stored cursor unchanged.
                        String next = jsonObject.getString("max_cursor");
                        PreferenceManager.setNextCursor(next);

                        JSONArray posts = jsonObject.getJSONArray("aweme_list");
                        Log.e("error", "" + posts.length());
                        if (posts != null) {

                            Log.e("error", "" + posts.length());
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject post = posts.getJSONObject(i);
                                Log.e("error", "" + post);
                                JSONObject video = post.getJSONObject("video");
                                JSONObject download_addr = video.getJSONObject("download_addr");
                                JSONArray url_list = download_addr.getJSONArray("url_list");
                                // Only the first URL in url_list is used. An empty list, or a post
                                // without download_addr, throws and ends the loop; for example, if
                                // the third post fails, two items sit in videos but no adapter is
                                // set.
                                String videoUrl = url_list.getString(0);
                                Log.e("error", "" + videoUrl);
                                // The cover is optional; posts without one get an empty cover
                                // string.
                                String coverUrl = "";
                                if (video.has("cover")) {
                                    JSONObject cover = video.getJSONObject("cover");
                                    JSONArray coverUrlList = cover.getJSONArray("url_list");
                                    coverUrl = coverUrlList.getString(0);
                                    Log.e("error", "" + coverUrl);
                                }
                                VideoItem videoItem = new VideoItem(coverUrl,videoUrl);
                                videos.add(videoItem);
                            }
                            // A new adapter is built on every call, wrapping the videos list.
                            adapter = new ImageRvListAdapter(VideoListActivity.this, videos);
                            recyclerView.setAdapter(adapter);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Runs for network or conversion failures, not for HTTP error codes, which arrive
                // in onResponse.
                Log.e("error", "" + throwable);
                hideResults();
                showAdsDelayed();
                ApiUtils.showToast(VideoListActivity.this,"Something went to wrong!!");
            }
        });
    }

    /**
     * Implements press-back-twice-to-exit; the first press only arms exitPending and shows a
     * toast.
     */
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            SpannableStringBuilder biggerText = new SpannableStringBuilder("Please click BACK again to app close");
            // End index 36 is exactly the message's length; if the text changes this index must
            // change too, since setSpan throws when the range passes the end.
            biggerText.setSpan(new RelativeSizeSpan(1.35f), 0, 36, 0);
            Toast.makeText(this, biggerText, Toast.LENGTH_LONG).show();
            // The Handler posts to the main thread, so resetting the flag never races with the
            // next back press.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    exitPending = false;
                }
            }, 2000L);
        }
    }
    /**
     * Loads one extra page behind a small progress bar, leaving the existing list on screen
     * instead of showing the full-screen loading layout.
     */
    private void loadMoreVideos(String url){
        progressBar.setVisibility(View.VISIBLE);
        moreVideos.clear();

        // Sends a longer cookie string and a client string built from packageName, unlike the
        // first page request.
        ApiUtils.createApi(VideoListActivity.this).livematchData("odin_tt=YOUR_ODIN_TT; sid_guard=YOUR_SID_GUARD; uid_tt=YOUR_UID_TT; sid_tt=YOUR_SESSION_ID; sessionid=YOUR_SESSION_ID; install_id=YOUR_INSTALL_ID; ttreq=YOUR_TTREQ",
                packageName+"/102 (Linux; U; Android 7.0; en_GB; SM-J710FN; Build/NRD90M; Cronet/58.0.2991.0)",maxCursor,url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress bar is hidden before parsing, so a bad body also ends the spinner.
                progressBar.setVisibility(View.GONE);
                showAdsDelayed();
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        Log.e("123", ""+body);
                        JSONObject jsonObject = new JSONObject(body);
                        Log.e("123", ""+jsonObject);
                        String next = jsonObject.getString("max_cursor");
                        PreferenceManager.setNextCursor(next);

                        JSONArray posts = jsonObject.getJSONArray("aweme_list");
                        Log.e("error", "" + posts.length());
                        if (posts != null) {

                            Log.e("error", "" + posts.length());
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject post = posts.getJSONObject(i);
                                Log.e("error", "" + post);
                                JSONObject video = post.getJSONObject("video");
                                JSONObject download_addr = video.getJSONObject("download_addr");
                                JSONArray url_list = download_addr.getJSONArray("url_list");
                                String videoUrl = url_list.getString(0);
                                Log.e("error", "" + videoUrl);
                                String coverUrl = "";
                                if (video.has("cover")) {
                                    JSONObject cover = video.getJSONObject("cover");
                                    JSONArray coverUrlList = cover.getJSONArray("url_list");
                                    coverUrl = coverUrlList.getString(0);
                                    Log.e("error", "" + coverUrl);
                                }
                                VideoItem videoItem = new VideoItem(coverUrl,videoUrl);
                                moreVideos.add(videoItem);
                            }
                            // Relies on the adapter created by loadFeed; notifyDataSetChanged then
                            // redraws every row.
                            adapter.add(moreVideos);
                            adapter.notifyDataSetChanged();
                            adapter.notifyItemInserted(moreVideos.size());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e("error", "" + throwable);
                // The stored cursor is written only on success, so after a failure the next scroll
                // asks for the same page again.
                progressBar.setVisibility(View.GONE);
                ApiUtils.showToast(VideoListActivity.this,"Something went to wrong!!");
            }
        });
    }

    /**
     * These four helpers only toggle visibility; loadFeed uses them to swap between the loading
     * and result layouts.
     */
    void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
    }
    void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
    }
    void showResults(){
        resultLayout.setVisibility(View.VISIBLE);
    }
    void hideResults(){
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Creates the banner with the placement id from resources and adds it to banner_container; all
     * listener callbacks are empty, so load errors are ignored.
     */
    private void initBannerAd() {
        bannerAd = new AdView(this, getString(R.string.banner_placement), AdSize.c);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void a(com.facebook.ads.Ad ad) {

            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

            }

            @Override
            public void c(com.facebook.ads.Ad ad) {

            }
        });
        bannerAd.a();
    }

    private void initInterstitialAd(){
        // The interstitial is built with its own placement id, and a() is called on it at once.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_placement));
        interstitialAd.a();
    }

    /**
     * Every call posts a separate eight-second task, and each response path calls it, so several
     * pages loaded in quick succession queue several ad attempts.
     */
    private void showAdsDelayed() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // This ad is requested unconditionally on every run.
                        StartAppAd.showAd(VideoListActivity.this);
                        // d() is reached only when the interstitial exists, c() is true and b() is
                        // false; the other branches do nothing.
                        if(interstitialAd==null ||  ! interstitialAd.c()){

                        }else if (interstitialAd.b()) {

                        } else {
                            interstitialAd.d();
                        }
                    }
                }, 8000L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates mymenu, whose down item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The down item opens a share chooser whose text holds the app name and a store link built
        // from getPackageName, so the link follows whatever package id is installed.
        if (item.getItemId()==R.id.down){
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.app_name)+"\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
        }
        // Every item, including down, still falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
