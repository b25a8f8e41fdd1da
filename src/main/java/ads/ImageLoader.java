/*
 * Thin wrappers around Glide that load byte arrays, resource ids or URLs into an ImageView,
 * reached through one lazily created shared instance.
 */
package ads;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    private ImageLoader() { }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance then.
     */
    static class LoaderHolder {
        private static ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return LoaderHolder.INSTANCE;
    }


    public void loadBytes(Context context, byte[] bytes, ImageView imageView) {
        Glide.with(context).load(bytes).into(imageView);
    }

    public void loadBytesResized(Context context, byte[] bytes, ImageView imageView, int placeholderRes) {
        // Every caller passes a drawable id here: it is shown while the bytes load or when there are none.
        Glide.with(context).load(bytes).placeholder(placeholderRes).into(imageView);
    }

    public void load(Context context, byte[] bytes, ImageView imageView, int placeholderRes) {
        // Same request as loadBytesResized; the placeholder shows until the bytes decode.
        Glide.with(context).load(bytes).placeholder(placeholderRes).into(imageView);
    }

    public void loadResId(Context context, int res, ImageView imageView) {
        Glide.with(context).load(res).into(imageView);

    }

    public void loadUrl(Context context, String url, ImageView imageView) {
        // thumbnail(0.1f) first shows a copy at a tenth of the target size while the full image
        // loads.
        Glide.with(context).load(url).thumbnail(0.1f).into(imageView);
    }
}
