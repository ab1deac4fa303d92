/*
 * Plays the video whose address arrives in the "url" extra, loops it, and shows a horizontal strip
 * of related videos made from the list PreferenceManager saved, shuffled. The download button
 * saves the file through PRDownloader into a folder on external storage and then offers it to a
 * share chooser. A finished download and the menu share item both queue an ad 4 seconds later.
 * Interstitial, banner and native ads are created in onCreate, and the native ad's views are
 * filled only when its listener hands back the same ad object.
 */
package tiktok.videos.Video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mrfaisu.faisu.tiktok.videos.R;

import tiktok.videos.Utils.PreferenceManager;

public class TiktokVideoViewActivity extends AppCompatActivity {
    ProgressBar progressBar;
    Button downloadButton;
    /**
     * Set by the first back press and cleared 2 seconds later, so a second press while it is set
     * leaves the activity.
     */
    boolean backPressed =false;
    String videoUrl;

    InterstitialAd interstitialAd;


    private RecyclerView recyclerView;
    

    ////////////////////ads section///////////////////////////////
    private AdView bannerAd;
    private LinearLayout adContainer;
    private NativeAdLayout nativeAdLayout;
    private NativeAd nativeAd;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        setContentView(R.layout.video_process_activity_main);

        // The URL the adapter put in the intent, used both to play and to download.
        videoUrl = getIntent().getStringExtra ("url");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final VideoView videoView = findViewById(R.id.video);

        recyclerView = findViewById(R.id.recycler_view);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        // Horizontal so the related videos scroll sideways.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);

        ArrayList<VideoItem> items = PreferenceManager.getMyList();

        // Shuffles the stored list in place, so the strip shows a new order on each visit, and a
        // tap there saves that order back.
        Collections.shuffle(items);
        RelatedImageRvListAdapter imageRvListAdapter = new RelatedImageRvListAdapter(TiktokVideoViewActivity.this,items);
        recyclerView.setAdapter(imageRvListAdapter);




        progressBar = findViewById(R.id.progress);
        downloadButton = findViewById(R.id.download);
        // Asks for write access only when it is missing and Android says no rationale is due.
        // After a plain refusal the rationale flag turns true and this prompt is skipped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }


        // Playback is started before the player is prepared, so the view begins as soon as it can
        // and the progress bar stays up until then.
        videoView.setVideoPath(videoUrl);

        videoView.start();
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // Hides the spinner once the stream is ready to play.
                progressBar.setVisibility(View.GONE);
            }

        });

        
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts on completion, so the video loops.
                videoView.start();
            }
        });

        // Each ad is set up once here, and the interstitial is only acted on later by
        // showInterstitialAdDelayed.
        loadInterstitialAd();
        loadBannerAd();
        loadNativeAd();
        
        
        
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Job "d" makes the completion handler open the share chooser for the saved file.
                downloadVideo(videoUrl,"d");
            }
        });



    }
    @Override
    public void onBackPressed() {

        if (backPressed) {

            super.onBackPressed();
        } else {
            backPressed = true;
            SpannableStringBuilder biggerText = new SpannableStringBuilder("Please click BACK again to EXITS");
            // The span covers characters 0 to 32, the whole 32-character message, and scales it to
            // 1.35 times.
            biggerText.setSpan(new RelativeSizeSpan(1.35f), 0, 32, 0);
            Toast.makeText(this,biggerText,Toast.LENGTH_LONG).show();
            // After 2000 ms the flag drops, so a second press must come within 2 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
   
    }
    
    
    
    public void downloadVideo(String url,String job) {
        // Files go into a folder named after the app name plus " App" at the root of external
        // storage, and the folder is created if missing.
        final File folder = new File(Environment.getExternalStorageDirectory(), getApplicationContext().getString(R.string.app_name)+" App");
        if(!folder.exists()){
            folder.mkdirs();
        }
    // The current time in milliseconds names the file, so downloads started in different
    // milliseconds do not overwrite each other.
    final String fileName = System.currentTimeMillis()+".mp4";
        PRDownloader.download(url,folder.getAbsolutePath(),
                fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        
                    }
                })
                .start(new OnDownloadListener() {

                    @Override
                    public void onDownloadComplete() {
                        // Rebuilds the saved path from the folder and the same file name given to
                        // the download.
                        final String filePath= folder +"/"+ fileName;
                        Toast.makeText(getApplicationContext(),"Phone Storage Download Folder "+getString(R.string.app_name),Toast.LENGTH_SHORT).show();
                        // Queues an ad for 4 seconds later, while the share steps below still run
                        // right away.
                        showInterstitialAdDelayed();

                        // job comes from the caller, and in this activity downloadVideo is called
                        // only with "d", which shares the file.
                        if (job.equals("d")){

                            // FileProvider needs a provider declared in the manifest with the
                            // authority package name plus ".fileprovider", and the content URI it
                            // returns lets other apps reach the file.
                            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File(filePath));
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            // Lets the app picked in the chooser read the content URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, "Share Video"));
                            Toast.makeText(getApplicationContext(),"Share",Toast.LENGTH_SHORT).show();

                        }else {
                            Log.d("my",folder + fileName);
                        }

                    }
                    @Override
                    public void onError(Error error) {
                        // Any download failure shows a bare "error" toast, and the Error details
                        // are not shown.
                        Toast.makeText(getApplicationContext(),"error",Toast.LENGTH_SHORT).show();
                    }
                });
        
    }


    private void loadInterstitialAd() {
        // Built for the interstitial_placement id from resources, once per activity creation.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_placement));
        interstitialAd.a();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Waits 4000 ms, then always shows a StartApp ad. It calls d() on the interstitial only when
     * the object exists, c() returns true and b() returns false.
     */
    private void showInterstitialAdDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                StartAppAd.showAd(TiktokVideoViewActivity.this);
                if (interstitialAd == null || !interstitialAd.c()) {
                    return;
                }
                if (interstitialAd.b()) {
                    return;
                }
                interstitialAd.d();
            }
        }, 4000);
    }






    //////////////////////////////////////////////////native ads and banner section///////////////////////////////////////////////
    private void loadNativeAd() {
        // Native ad for the native_placement id, whose views are built only in bindNativeAd, from
        // the listener.
        nativeAd = new NativeAd(this, getString(R.string.native_placement));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void d(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) { }

            @Override
            public void a(Ad ad) {

                // Skips callbacks for any other ad object, so only the one created here is bound.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                bindNativeAd(nativeAd);

            }


            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {
            }
        });

        nativeAd.h();
    }

    private void bindNativeAd(NativeAd nativeAd) {
        nativeAd.s();
        nativeAdLayout = findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false, then added to native_ad_container by hand on the next
        // line.
        adContainer = (LinearLayout) inflater.inflate(R.layout.list_item_fbads, nativeAdLayout, false);
        nativeAdLayout.addView(adContainer);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, nativeAdLayout);
        // Clears the AdChoices slot first so a second bind does not stack views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);


        AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.l());
        nativeAdBody.setText(nativeAd.m());
        nativeAdSocialContext.setText(nativeAd.o());
        // INVISIBLE rather than GONE keeps the button's space in the row.
        nativeAdCallToAction.setVisibility(nativeAd.j() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.n());
        sponsoredLabel.setText(nativeAd.p());


        // Only the title and the call-to-action button are passed as clickable views.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adContainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }



    private void loadBannerAd() {
        // Creates the banner for the banner_placement id and adds it to banner_container straight
        // away.
        bannerAd = new AdView(this, getString(R.string.banner_placement), AdSize.c);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);


        bannerAd.setAdListener(new AdListener() {
            @Override
            public void a(Ad ad) {

            }
            @Override
            public void onError(Ad ad, AdError adError) { }
            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {
            }

        });

        bannerAd.a();
    }


    ////////////////////////////////////////////options menu///////////////////////////////////////
    public boolean onCreateOptionsMenu (Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return super.onCreateOptionsMenu(menu);
    }





    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // The down item queues an ad and opens a chooser sharing the app's name and store link as
        // plain text.
        if (item.getItemId()==R.id.down){
            showInterstitialAdDelayed();

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_name)+"\n"+"https://play.google.com/store/apps/details?id="+getPackageName());
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));


        }return super.onOptionsItemSelected(item);
    }

    

}
