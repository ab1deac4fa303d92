/*
 * Builds the app's RestApi through ApiUtils.createApi and checks that each of its four calls
 * reaches FeedHost's server and gets the page its query asks for, whether the call returns a
 * parsed map or the raw body text.
 */
package tiktok.videos.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiktok.videos.Api.RestApi;
import tiktok.videos.Video.FeedHost;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {
    private static final String PAGE = "https://api2.musical.ly/aweme/v1/aweme/post/?max_cursor=1&count=2";

    /**
     * FeedHost.start does nothing while a server runs, so only the folder from the first call is
     * served.
     */
    @Before
    public void startFeedHost() throws Exception {
        FeedHost.start(FeedHost.folder(4));
    }

    @AfterClass
    public static void stopFeedHost() {
        FeedHost.stop();
    }

    @Test
    public void restApiCallsReachFeedHost() throws Exception {
        RestApi api = ApiUtils.createApi(RuntimeEnvironment.getApplication());

        Map<?, ?> page = (Map<?, ?>) api.livematchData2("odin_tt=t", "okhttp", "0", PAGE).execute().body();
        // Cursor 1 plus count 2 gives the next cursor 3, and untyped number values in the parsed
        // map arrive as the Double 3.0.
        assertEquals(3.0, page.get("max_cursor"));
        List<?> posts = (List<?>) page.get("aweme_list");
        assertEquals(2, posts.size());
        // Starting at cursor 1 makes the first post the second file, v01.
        assertTrue(posts.get(0).toString().contains("https://api2.musical.ly/files/v01.mp4"));

        assertTrue(api.login3(PAGE).execute().body().string().contains("\"max_cursor\":3"));
        assertTrue(api.loginp(PAGE, "sessionid=s").execute().body().string().contains("files/v02.mp4"));
        // Counts occurrences of url_list, because splitting on it gives one piece more than the
        // number of matches.
        assertEquals(3, api.livematchData("odin_tt=t", "okhttp", "0", PAGE).execute().body().string().split("url_list").length - 1);
    }
}
