/*
 * Keeps a paging cursor string and a saved VideoItem list in the "news" SharedPreferences, with
 * the list stored as Gson JSON. The static fields are set in the Application's onCreate, so every
 * static call needs the app to have been created first, and each setter commits synchronously.
 */
package tiktok.videos.Utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import model.VideoItem;

import java.util.ArrayList;

@SuppressLint("CommitPrefEdits")
public class PreferenceManager extends Application {
    static SharedPreferences.Editor editor;
    static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("news", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    public static void setNextCursor(String nextCursor) {
        editor.putString( "nextcursor",nextCursor).commit();
    }
    public static String getNextCursor() {
        return preferences.getString("nextcursor", "");

    }


    public static void setMyList(ArrayList<VideoItem> videos) {
        Gson gson = new Gson();
        String json = gson.toJson(videos);
        editor.putString("my", json).commit();
    }
    public static ArrayList<VideoItem> getMyList() {
        Gson gson = new Gson();
        String json = preferences.getString("my", "");
        // With nothing saved the JSON is an empty string, and Gson then returns null instead of an
        // empty list.
        return gson.fromJson(json, new TypeToken<ArrayList<VideoItem>>() {}.getType());
    }

}
