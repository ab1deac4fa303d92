/*
 * Works like ImageRvListAdapter but for the viewer's related strip. Rows carry only a Glide
 * thumbnail, and a tap saves this list through PreferenceManager and opens a new
 * TiktokVideoViewActivity for the tapped video. add appends to the caller's list and rebinds every
 * row.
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

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import model.VideoItem;

import java.util.ArrayList;
import java.util.Random;

import mrfaisu.faisu.tiktok.videos.R;

import tiktok.videos.Utils.PreferenceManager;

@Keep
public class RelatedImageRvListAdapter extends RecyclerView.Adapter<RelatedImageRvListAdapter.RelatedImageViewHolder> {


    private Context mContext;
    /**
     * In the viewer this is the shuffled list read back from PreferenceManager, so a tap saves it
     * again in that order.
     */
    private ArrayList<VideoItem> videos;

    private Random mRandom = new Random();
    public RelatedImageRvListAdapter(Context context, ArrayList<VideoItem> videos) {
        this.mContext = context;
        this.videos= videos;



    }


    @NonNull
    @Override
    public RelatedImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the related_list_recylerview_item layout with a null parent, so its XML layout
        // params are not applied against the RecyclerView.
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.related_list_recylerview_item, null);
        return new RelatedImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RelatedImageViewHolder holder, final int position) {
        final VideoItem item = videos.get(position);

        Glide.with(mContext)
                .load(item.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.ph).error(R.drawable.ph))
                .into(holder.photo);

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before starting the activity so the next viewer finds the list in
                // preferences.
                PreferenceManager.setMyList(videos);
                Intent intent = new Intent(mContext, TiktokVideoViewActivity.class);
                // The URL is read from the list when the tap happens, at the position bound to
                // this row.
                intent.putExtra("url", videos.get(position).getVideoUrl());
                mContext.startActivity(intent); }
        });



    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    public class RelatedImageViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        LinearLayout mainLayout;

        public RelatedImageViewHolder(@NonNull View itemView) {
            super(itemView);

            photo = itemView.findViewById(R.id.iv_photo);
            mainLayout = itemView.findViewById(R.id.ll_MainLayout);

        }
    }



    /**
     * videos is the caller's own list, so this grows it too; every row is rebound afterwards.
     */
    public void add(ArrayList<VideoItem> newVideos) {
        videos.addAll(newVideos);
        notifyDataSetChanged();
    }

    /**
     * Takes max first: with (10, 1), nextInt(10) gives 0 to 9, so the result is 1 to 10.
     */
    protected int getRandomIntInRange(int max, int min){
        // The result runs from min to max, both included.
        return mRandom.nextInt((max - min) + 1) + min;
    }

}
