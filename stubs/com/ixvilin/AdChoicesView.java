/*
 * Stand-in for the bundled ad SDK's AdChoices badge: the ad's AdChoices icon at its size; a tap
 * opens the ad's AdChoices link.
 */
package com.ixvilin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvilin.core.ImageLoader;

public class AdChoicesView extends ImageView {

    public AdChoicesView(Context context, final Ad ad) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ad.getAdChoicesWidth(), ad.getAdChoicesHeight()));
        ImageLoader.with(context).load(ad.getAdChoicesIconUrl()).into(this).start();
        setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getAdChoicesClickUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
    }
}
