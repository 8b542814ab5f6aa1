/*
 * Fills list rows from a list of Video objects. Each row shows a background image loaded by Glide,
 * a loader drawable until that image arrives, and the upper-cased show title and title. A row is
 * inflated and given a ViewHolder tag only when no recycled view is passed in; otherwise the
 * recycled view's holder is reused. Each getView records its holder under the row's position in
 * holders, where the image listener finds it to hide the loader.
 */
package com.veltavo.DiscoveryVR;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltavo.DiscoveryVR.Objects.Video;

import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter<Video> {
    private final Activity context;
    private final ArrayList<Video> videos;
    /**
     * Indexed by list position. Slots that were never bound hold null, and after recycling one
     * holder can sit under several positions.
     */
    private final ArrayList<ViewHolder> holders;

    static class ViewHolder {
        public ImageView backgroundImageView;
        public ImageView loader;
        public TextView showTitle;
        public TextView title;
    }

    public VideoListAdapter(Activity context,
                          ArrayList<Video> videos) {
        // The superclass gets the same list, so getCount follows it and videos.get(position) stays
        // in range.
        super(context, R.layout.video_cell, videos);
        this.context = context;
        this.videos = videos;
        holders = new ArrayList<ViewHolder>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        if (view == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.video_cell, null, true);

            holder.backgroundImageView = (ImageView) view.findViewById(R.id.backgroundImage);
            holder.loader = (ImageView) view.findViewById(R.id.loader);

            Glide.with(context).load(R.drawable.loader).into(holder.loader);

            Typeface flamaCond = Typeface.createFromAsset(context.getAssets(), "fonts/FlamaCondensed-Bold.otf");
            Typeface futuraStd = Typeface.createFromAsset(context.getAssets(), "fonts/FuturaStd-ExtraBold.otf");

            holder.showTitle = (TextView) view.findViewById(R.id.showTitle);
            holder.showTitle.setTypeface(flamaCond);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.title.setTypeface(futuraStd);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // One slot per position, holding the holder last bound to it, which onResourceReady reads.
        while (holders.size() <= position) holders.add(null);
        holders.set(position, holder);

        Video video = videos.get(position);
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so a row
        // shown again reloads from cache.
        Glide.with(context).load(video.imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Reads the holder recorded for this position when the image is ready. For
                // example, a view bound at 2 and then reused at 9 sits under both positions, and a
                // ready image for 9 hides the loader in holders.get(9).
                ViewHolder currHolder = holders.get(position);
                currHolder.loader.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.backgroundImageView);

        holder.showTitle.setText(video.showTitle.toUpperCase());
        holder.title.setText(video.title.toUpperCase());

        return view;
    };
}
