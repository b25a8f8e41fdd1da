package ads;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

    private ImageLoader() { }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance(), and JVM class initialization
     * makes that thread-safe.
     */
    static class LoaderHolder {
        private static ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return LoaderHolder.INSTANCE;
    }


    public void loadBytes(Context context, byte[] obj, ImageView imageView) {
        ImageRequestFactory.with(context).load(obj).into(imageView);
    }

    public void loadBytesResized(Context context, byte[] obj, ImageView imageView, int maxSize) {
        ImageRequestFactory.with(context).load(obj).resize(maxSize).into(imageView);
    }

    public void loadResId(Context context, int res, ImageView imageView) {
        ImageRequestFactory.with(context).load(res).into(imageView);

    }

    public void loadUrl(Context context, String url, ImageView imageView) {
        ImageRequestFactory.with(context).load(url).thumbnail(0.1f).into(imageView);
    }
}
