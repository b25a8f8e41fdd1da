/*
 * Stand-in for the bundled ad SDK's image loader (the SDK also names it common.ImageLoader): once
 * start() is called, a picture bundled with the app (an android.resource address) is set at once,
 * any other address is loaded through Glide.
 */
package com.ixvilin.core;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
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
        if (url != null && url.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE + ":")) {
            target.setImageURI(Uri.parse(url));
        } else {
            Glide.with(context).load(url).into(target);
        }
    }
}
