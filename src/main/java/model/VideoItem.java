/*
 * Holds the two URL strings of one entry; only the constructor, or Gson when it reads the object
 * back, sets them, and the getters return them unchecked.
 */
package model;

/**
 * One feed entry: the cover image URL ("" when the post has none) and the video URL. Stored by
 * PreferenceManager through Gson, so the fields are plain strings.
 */
public class VideoItem {
    private String imageUrl;
    private String videoUrl;

    public VideoItem(String imageUrl, String videoUrl) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
