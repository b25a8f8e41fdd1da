/*
 * Stand-in for the bundled ad SDK's image loader (the SDK also names it common.ImageLoader): loads
 * an image address into a view through Glide once start() is called.
 */
package com.ixvilin.core;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    private final Context context;
    private String url;
    private ImageView target;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader into(ImageView target) {
        this.target = target;
        return this;
    }

    public void start() {
        Glide.with(context).load(url).into(target);
    }
}
