package tiktok.videos.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;

import java.io.File;
import java.util.List;

import model.VideoItem;

import mrfaisu.faisu.tiktok.videos.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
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
        FeedHost.idleUntil(() -> list.getChildCount() == 20);

        List<VideoItem> rows = FeedHost.rows(activity);
        assertEquals(20, rows.size());
        assertEquals("https://api2.musical.ly/files/v00.mp4", rows.get(0).getVideoUrl());
        assertEquals("https://api2.musical.ly/files/v00.jpg", rows.get(0).getImageUrl());
        assertEquals("", rows.get(1).getImageUrl());
        assertEquals("https://api2.musical.ly/files/v19.mp4", rows.get(19).getVideoUrl());
        assertEquals("20", tiktok.videos.Utils.PreferenceManager.getNextCursor());
        assertEquals(View.GONE, activity.findViewById(R.id.rl1).getVisibility());
        for (int i = 0; i < list.getChildCount(); i++) {
            String views = ((TextView) list.getChildAt(i).findViewById(R.id.tv_TimeDuration)).getText().toString();
            assertTrue(views, views.matches("\\d+ Views"));
            int count = Integer.parseInt(views.split(" ")[0]);
            assertTrue(views, count >= 500 && count <= 3000);
        }
    }
}
