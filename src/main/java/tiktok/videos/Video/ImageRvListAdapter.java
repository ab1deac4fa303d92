/*
 * Shows VideoItem rows with a Glide thumbnail and a made-up view count, and opens
 * TiktokVideoViewActivity on a tap. Before opening it the adapter saves its whole list through
 * PreferenceManager, and the viewer reads that list back for its related strip. add appends to the
 * same list and rebinds every row.
 */
package tiktok.videos.Video;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import model.VideoItem;

import java.util.ArrayList;
import java.util.Random;

import mrfaisu.faisu.tiktok.videos.R;

import tiktok.videos.Utils.PreferenceManager;

@Keep
public class ImageRvListAdapter extends RecyclerView.Adapter<ImageRvListAdapter.ImageViewHolder> {


    private Context mContext;
    /**
     * Held by reference, so add also grows the list the caller passed in.
     */
    private ArrayList<VideoItem> videos;

    private Random mRandom = new Random();
    public ImageRvListAdapter(Context context, ArrayList<VideoItem> videos) {
        this.mContext = context;
        this.videos= videos;



    }


    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row's layout params from the XML are not applied
        // against the RecyclerView.
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.list_recylerview_item, null);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {
        final VideoItem item = videos.get(position);

        // Glide loads the thumbnail, and the same placeholder shows while loading and when the
        // image fails.
        Glide.with(mContext)
                .load(item.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.ph).error(R.drawable.ph))
                .into(holder.photo);
        // The view count is random, not taken from the item. It runs from 500 to 3000 and changes
        // each time a row is bound.
        holder.duration.setText(getRandomIntInRange(3000,500)+ " Views");
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the list first lets the viewer read it back as its related videos.
                PreferenceManager.setMyList(videos);
                Intent intent = new Intent(mContext, TiktokVideoViewActivity.class);
                // Looks the URL up in the list when tapped, at the position this row was bound
                // for.
                intent.putExtra("url", videos.get(position).getVideoUrl());
                mContext.startActivity(intent); }
        });



    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        LinearLayout mainLayout;
        TextView duration,title,viewCount;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            photo = itemView.findViewById(R.id.iv_photo);
            title =itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.tv_TimeDuration);
            viewCount =itemView.findViewById(R.id.viewCount);
            mainLayout = itemView.findViewById(R.id.ll_MainLayout);

        }
    }



    public void add(ArrayList<VideoItem> newVideos) {
        videos.addAll(newVideos);
        notifyDataSetChanged();
    }

    /**
     * Takes max first: (3000, 500) calls nextInt(2501), giving 0 to 2500, and adding 500 gives 500
     * to 3000.
     */
    protected int getRandomIntInRange(int max, int min){
        // The result runs from min to max, both included.
        return mRandom.nextInt((max - min) + 1) + min;
    }

}
