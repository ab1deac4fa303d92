/*
 * Tests the launcher's list screen against FeedHost's server over a 45-video folder. It checks the
 * layout and banner on launch, and the first page of 20 rows with its covers, view counts and
 * saved cursor. It also checks a failed request, a page answered without a cursor, paging by ten
 * on scrolling to the bottom, the tap that saves the list and opens the player, the shared menu
 * and BACK checks, and the delay before the interstitial.
 */
package tiktok.videos.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.VideoItem;

import mrfaisu.faisu.tiktok.videos.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import tiktok.videos.Utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    /**
     * Static, created once with 45 videos: enough for the first page of 20 and two more pages of
     * ten.
     */
    private static File folder;

    @Before
    public void startFeedHost() throws Exception {
        if (folder == null) {
            folder = FeedHost.folder(45);
        }
        FeedHost.start(folder);
    }

    @AfterClass
    public static void stopFeedHost() {
        FeedHost.stop();
    }

    @Test
    public void launcherOpensListWithBannerAndLoadingView() throws Exception {
        VideoListActivity activity = FeedHost.launchApp();

        assertNotNull(activity.findViewById(R.id.recycler_view));
        assertNotNull(activity.findViewById(R.id.rl1));
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void feedFillsRows() throws Exception {
        VideoListActivity activity = FeedHost.launchApp();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page holds 20 entries, so 20 laid-out children means the page is fully shown.
        FeedHost.idleUntil(() -> list.getChildCount() == 20);

        List<VideoItem> rows = FeedHost.rows(activity);
        assertEquals(20, rows.size());
        assertEquals("https://api2.musical.ly/files/v00.mp4", rows.get(0).getVideoUrl());
        assertEquals("https://api2.musical.ly/files/v00.jpg", rows.get(0).getImageUrl());
        // v01 has no cover in the folder, so its entry gets the empty image URL.
        assertEquals("", rows.get(1).getImageUrl());
        assertEquals("https://api2.musical.ly/files/v19.mp4", rows.get(19).getVideoUrl());
        // The first page covers files 0 to 19, which leaves 20 as the next cursor.
        assertEquals("20", PreferenceManager.getNextCursor());
        assertEquals(View.GONE, activity.findViewById(R.id.rl1).getVisibility());
        for (int i = 0; i < list.getChildCount(); i++) {
            String views = ((TextView) list.getChildAt(i).findViewById(R.id.tv_TimeDuration)).getText().toString();
            assertTrue(views, views.matches("\\d+ Views"));
            // Each row shows a count from 500 to 3000, followed by the word Views.
            int count = Integer.parseInt(views.split(" ")[0]);
            assertTrue(views, count >= 500 && count <= 3000);
        }
    }

    private static RecyclerView loadedList(VideoListActivity activity) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        FeedHost.idleUntil(() -> list.getChildCount() == 20);
        assertEquals(20, list.getChildCount());
        return list;
    }

    private static void scrollToBottom(VideoListActivity activity) {
        NestedScrollView scrollView = activity.findViewById(R.id.scrollView);
        // A scroll by the whole content height goes past the end, and NestedScrollView clamps it
        // to the last position, which counts as the bottom.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
    }

    @Test
    public void feedErrorHidesResultsAndPageWithoutCursorIsDropped() throws Exception {
        // Stopped first, so the launch's request fails and the error path runs.
        FeedHost.stop();
        final VideoListActivity failed = FeedHost.launchApp();
        FeedHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, failed.findViewById(R.id.rl2).getVisibility());
        assertEquals("Something went to wrong!!", ShadowToast.getTextOfLatestToast());

        // Restarted with the same folder, so the second activity loads normally.
        FeedHost.start(folder);
        final VideoListActivity activity = FeedHost.launchApp();
        loadedList(activity);
        // The host answers a cursor that is not a number with a status and no max_cursor.
        PreferenceManager.setNextCursor("x");
        // Reaching the bottom requests the next page with the bad cursor and shows pb while it
        // loads.
        scrollToBottom(activity);
        final View paging = activity.findViewById(R.id.pb);
        assertEquals(View.VISIBLE, paging.getVisibility());
        FeedHost.idleUntil(() -> paging.getVisibility() == View.GONE);
        assertEquals(View.GONE, paging.getVisibility());
        // The answer has no max_cursor, so no rows are added and the stored cursor stays x.
        assertEquals(20, FeedHost.rows(activity).size());
        assertEquals("x", PreferenceManager.getNextCursor());
    }

    @Test
    public void scrollingToBottomAppendsPagesOfTen() throws Exception {
        VideoListActivity activity = FeedHost.launchApp();
        final RecyclerView list = loadedList(activity);
        scrollToBottom(activity);
        // One scroll appends a page of ten, which gives 20 + 10 = 30 entries and the next cursor
        // 30.
        FeedHost.idleUntil(() -> list.getAdapter().getItemCount() == 30);
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("30", PreferenceManager.getNextCursor());
        // Waits for the new rows to be laid out, so the next scroll uses the grown content height.
        FeedHost.idleUntil(() -> list.getChildCount() == 30);
        scrollToBottom(activity);
        FeedHost.idleUntil(() -> list.getAdapter().getItemCount() >= 40);
        // One more idle runs anything still queued, so an extra append would show in the counts
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> urls = new HashSet<>();
        for (VideoItem row : FeedHost.rows(activity)) {
            urls.add(row.getVideoUrl());
        }
        assertEquals(40, list.getAdapter().getItemCount());
        // 40 distinct URLs show that no page was appended twice.
        assertEquals(40, urls.size());
        assertTrue(urls.contains("https://api2.musical.ly/files/v39.mp4"));
    }

    @Test
    public void tappingRowSavesListAndOpensPlayer() throws Exception {
        VideoListActivity activity = FeedHost.launchApp();
        loadedList(activity).getChildAt(2).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TiktokVideoViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://api2.musical.ly/files/v02.mp4", next.getStringExtra("url"));
        // The tap saves all 20 loaded entries before starting the player.
        assertEquals(20, PreferenceManager.getMyList().size());
    }

    @Test
    public void menuSharesApp() throws Exception {
        FeedHost.assertSharesApp(FeedHost.launchApp());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        FeedHost.assertBackTwiceLeaves(FeedHost.launchApp());
    }

    @Test
    public void interstitialShowsEightSecondsAfterFeed() throws Exception {
        // Each drawn frame moves Robolectric's clock on, by more the slower the machine.
        ShadowChoreographer.setPaused(true);
        VideoListActivity activity = FeedHost.launchApp();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        FeedHost.idleUntil(() -> list.getAdapter() != null);
        assertTrue(activity.interstitialAd.c());
        // The 7900 ms and 200 ms steps bracket a delay of 8 s, counted from when the list got its
        // adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertTrue(activity.interstitialAd.c());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.interstitialAd.c());
    }
}
