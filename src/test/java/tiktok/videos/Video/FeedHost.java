/*
 * Shared helpers for the Robolectric tests and AppLauncher. One FeedServer per class loader is
 * started and stopped around the tests, and a temporary video folder can be generated. The
 * launcher activity named by the manifest is built through its lifecycle, and the main looper is
 * pumped until a condition holds. rows reads the activity's private entry list by reflection, and
 * the two assert helpers check the share menu and the double-BACK exit that both screens have.
 */
package tiktok.videos.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import feedhost.FeedServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import model.VideoItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mrfaisu.faisu.tiktok.videos.R;

/**
 * Test support: runs the stand-in feed server and the app as the manifest joins it (for the tests
 * and AppLauncher), and checks what both screens share.
 */
public class FeedHost {
    /**
     * Static, so every test class run in the same class loader reuses one server until stop clears
     * it.
     */
    private static FeedServer server;

    /** Starts the stand-in over folder, unless this class loader already started one. */
    public static void start(File folder) throws Exception {
        // A second start while a server runs is ignored even if the folder differs, so callers
        // must stop first to serve another folder.
        if (server == null) {
            server = new FeedServer(folder);
            server.start();
        }
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            // Cleared so that a later start builds a fresh server instead of keeping the stopped
            // one.
            server = null;
        }
    }

    /** A new folder with videos v00.mp4, v01.mp4, ..., each with a cover v00.jpg, ... but v01. */
    public static File folder(int videos) throws IOException {
        File folder = Files.createTempDirectory("videos").toFile();
        for (int i = 0; i < videos; i++) {
            // Pads the number to two digits, so i = 7 gives v07; the tests expect names such as
            // v19.mp4.
            String name = String.format("v%02d", i);
            Files.write(new File(folder, name + ".mp4").toPath(), ("video " + name).getBytes("UTF-8"));
            // Leaving v01 without a cover lets the tests check an entry whose image URL comes back
            // empty.
            if (i != 1) {
                Files.write(new File(folder, name + ".jpg").toPath(), ("cover " + name).getBytes("UTF-8"));
            }
        }
        return folder;
    }

    /** Starts the manifest's launcher activity, as the host does. */
    public static VideoListActivity launchApp() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so the tests follow the manifest
        // instead of naming the activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // asSubclass throws ClassCastException if the launcher is not a VideoListActivity; setup
        // drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(launcher.asSubclass(VideoListActivity.class), intent).setup().get();
    }

    /** Runs the main looper's due tasks until done answers true, for at most 20 s of real time. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, and the loop stops quietly at the cap, so
        // callers must assert the outcome themselves.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            // Runs the tasks now due on the paused main looper, including callbacks that worker
            // threads have posted to it.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives network and download threads real time to finish, because idling the
            // looper does not wait for them.
            Thread.sleep(20);
        }
    }

    /** The feed entries that the list shows, in order. */
    @SuppressWarnings("unchecked")
    public static List<VideoItem> rows(VideoListActivity activity) throws ReflectiveOperationException {
        // Looks the private field up by name, so renaming videos breaks this; the list returned is
        // the activity's own object, not a copy.
        Field videos = VideoListActivity.class.getDeclaredField("videos");
        videos.setAccessible(true);
        return (List<VideoItem>) videos.get(activity);
    }

    /** Menu item down opens a chooser titled app_name with the store link of the package. */
    public static void assertSharesApp(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.down);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Short Videos", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Short Videos\nhttps://play.google.com/store/apps/details?id=mrfaisu.faisu.tiktok.videos",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** One BACK only toasts, and so does one after 2 s; a second within 2 s finishes. */
    public static void assertBackTwiceLeaves(Activity activity) {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Please click BACK again"));
        // 2001 ms lets the 2 s window lapse, so the next press only toasts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // 1900 ms falls inside the window opened by the previous press, so the third press
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
