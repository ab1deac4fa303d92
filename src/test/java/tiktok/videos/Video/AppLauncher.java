/*
 * Runs the app against a real folder of files and prints what it shows instead of asserting
 * anything. FeedHost serves the folder and launches the activity, and the main looper is idled
 * until loading ends and the rows are laid out. Each row's cover URL, video URL and view text are
 * then printed in list order, followed by any toast and the cursor saved in PreferenceManager.
 */
package tiktok.videos.Video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import model.VideoItem;

import mrfaisu.faisu.tiktok.videos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tiktok.videos.Utils.PreferenceManager;

/**
 * Not a test: the README's start command runs it through Robolectric's runner. It serves the
 * folder named by -Dvideos (default: videos) with the stand-in feed server, starts the manifest's
 * launcher activity, waits for the feed and prints what the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        File folder = new File(System.getProperty("videos", "videos")).getAbsoluteFile();
        FeedHost.start(folder);
        try {
            final VideoListActivity activity = FeedHost.launchApp();
            final RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Ends on either outcome of the first load: the tests see rl1 hidden once the feed has
            // arrived and rl2 hidden after a failed request.
            FeedHost.idleUntil(() -> activity.findViewById(R.id.rl1).getVisibility() == View.GONE
                    || activity.findViewById(R.id.rl2).getVisibility() == View.GONE);
            final List<VideoItem> rows = FeedHost.rows(activity);
            // The adapter lays out children after the entries arrive, and idleUntil gives up
            // without failing, so a slow load can print fewer rows than the feed holds.
            FeedHost.idleUntil(() -> list.getChildCount() == rows.size());
            System.out.println("Feed of " + folder + ": " + rows.size() + " rows");
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView views = list.getChildAt(i).findViewById(R.id.tv_TimeDuration);
                System.out.println((i + 1) + ". cover " + rows.get(i).getImageUrl() + "  video "
                        + rows.get(i).getVideoUrl() + "  " + views.getText());
            }
            System.out.println("Stored cursor: " + PreferenceManager.getNextCursor());
        } finally {
            // Runs even when launching or reading the list throws, so the server is always
            // stopped.
            FeedHost.stop();
        }
    }
}
