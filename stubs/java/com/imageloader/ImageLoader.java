// Stand-in for com.imageloader.ImageLoader, a vendor's image loader that is not published: loads an
// image URL into a view through Picasso, caching it in memory and on disk as the flags say.
package com.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoader {
    private final Context context;
    private ImageView view;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public ImageLoader forView(ImageView view) {
        this.view = view;
        return this;
    }

    public void loadImage(String url, boolean memoryCache, boolean diskCache) {
        RequestCreator request = Picasso.with(context).load(url);
        if (!memoryCache) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if (!diskCache) {
            request.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
        }
        request.into(view);
    }
}
