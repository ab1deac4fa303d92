/*
 * Tests the player screen after opening it the way a user does. The list loads its first page from
 * FeedHost's server over a 20-video folder, its first row is tapped, and the player is built from
 * the intent that the tap started. The tests then check looping playback, the related list read
 * from PreferenceManager, opening another player from it, and downloading and sharing a video.
 * They also cover the shared menu and BACK checks, the ad views and the interstitial timing.
 */
package tiktok.videos.Video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import mrfaisu.faisu.tiktok.videos.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import tiktok.videos.Utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class TiktokVideoViewActivityTest {
    private static final String FIRST_VIDEO = "https://api2.musical.ly/files/v00.mp4";
    /**
     * Static, so a single 20-video folder is created once and reused by every test in the class.
     */
    private static File folder;

    @Before
    public void startFeedHost() throws Exception {
        if (folder == null) {
            folder = FeedHost.folder(20);
        }
        // Only the first test in the class actually starts the server, which then runs until the
        // class ends.
        FeedHost.start(folder);
    }

    @AfterClass
    public static void stopFeedHost() {
        FeedHost.stop();
    }

    /** Opens the list and taps its first row, as a user does. */
    private static TiktokVideoViewActivity openPlayer() throws Exception {
        VideoListActivity list = FeedHost.launchApp();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        // 20 rows is the whole first page here, because the folder holds exactly 20 videos.
        FeedHost.idleUntil(() -> rows.getChildCount() == 20);
        rows.getChildAt(0).performClick();
        // Robolectric only records the started activity, so the player is built from the recorded
        // intent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        TiktokVideoViewActivity player = Robolectric.buildActivity(TiktokVideoViewActivity.class, intent).setup().get();
        // Drops the storage permission request, which Robolectric records as a started activity.
        shadowOf(player).getNextStartedActivity();
        return player;
    }

    @Test
    public void playerPlaysUrlInLoopAndShowsSavedListAsRelatedRow() throws Exception {
        TiktokVideoViewActivity player = openPlayer();
        VideoView video = player.findViewById(R.id.video);
        ShadowVideoView shadowVideo = shadowOf(video);
        // Row 0 carries the first file, so this shows that the player received that URL through
        // the intent.
        assertEquals(FIRST_VIDEO, shadowVideo.getVideoPath());
        View spinner = player.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Passes a null MediaPlayer, so this holds only while the prepared listener ignores its
        // argument.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, spinner.getVisibility());
        // Paused first, so the START state checked below can only come from the completion
        // listener restarting playback, which is the loop.
        video.pause();
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
        RecyclerView related = player.findViewById(R.id.recycler_view);
        // All 20 entries that the list saved in PreferenceManager on the tap come back as related
        // rows.
        assertEquals(20, related.getAdapter().getItemCount());

        // Robolectric does not carry out navigateUpTo; the up arrow is handled and leads to the list.
        assertTrue(shadowOf(player).clickMenuItem(android.R.id.home));
        assertEquals(VideoListActivity.class.getName(), player.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void tappingRelatedRowOpensAnotherPlayer() throws Exception {
        TiktokVideoViewActivity player = openPlayer();
        final RecyclerView related = player.findViewById(R.id.recycler_view);
        // Waits until row 1 is laid out before clicking it.
        FeedHost.idleUntil(() -> related.getChildCount() > 1);
        related.getChildAt(1).performClick();

        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(TiktokVideoViewActivity.class.getName(), next.getComponent().getClassName());
        // The related row at index 1 opens the saved entry at the same index.
        assertEquals(PreferenceManager.getMyList().get(1).getVideoUrl(), next.getStringExtra("url"));
    }

    @Test
    public void downloadSavesVideoThenSharesIt() throws Exception {
        final TiktokVideoViewActivity player = openPlayer();
        player.findViewById(R.id.download).performClick();
        // The download runs on its own thread, so the looper is pumped until the share chooser has
        // been started.
        FeedHost.idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Receiving apps read the file saved in external storage through the app's content URI.
        assertTrue(stream.toString(), stream.toString().matches(
                "content://mrfaisu\\.faisu\\.tiktok\\.videos\\.fileprovider/downloads/Short%20Videos%20App/\\d+\\.mp4"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI's last segment is the file name saved inside the Short Videos App folder of
        // external storage.
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "Short Videos App"), stream.getLastPathSegment());
        // The saved bytes must equal the served v00.mp4, which shows that the whole body was
        // written.
        assertArrayEquals(Files.readAllBytes(new File(folder, "v00.mp4").toPath()), Files.readAllBytes(saved.toPath()));

        // A file name the folder lacks makes the download fail, and the activity reports that with
        // the toast error.
        player.downloadVideo("https://api2.musical.ly/files/missing.mp4", "d");
        FeedHost.idleUntil(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSharesApp() throws Exception {
        FeedHost.assertSharesApp(openPlayer());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        FeedHost.assertBackTwiceLeaves(openPlayer());
    }

    @Test
    public void adsShowInPlayer() throws Exception {
        TiktokVideoViewActivity player = openPlayer();
        assertTrue(((ViewGroup) player.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        ViewGroup nativeAd = (ViewGroup) ((ViewGroup) player.findViewById(R.id.native_ad_container)).getChildAt(0);
        assertEquals("Ad title", ((TextView) nativeAd.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Open", ((TextView) nativeAd.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        assertTrue(((ViewGroup) nativeAd.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdChoicesView);

        shadowOf(player).clickMenuItem(R.id.down);
        assertTrue(player.interstitialAd.c());
        // c() must still answer true 3900 ms after the tap and false once 4100 ms have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(player.interstitialAd.c());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(player.interstitialAd.c());
    }
}
