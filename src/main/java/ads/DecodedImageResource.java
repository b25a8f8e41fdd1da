/*
 * Adapts a GifBitmapWrapper to Glide's Resource interface, delegating size to the wrapper and
 * recycling whichever of its bitmap and GIF parts are present.
 */
package ads;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

public class DecodedImageResource implements Resource {
  private final GifBitmapWrapper data;

  @Override
  public Object get() {
    return getData();
  }

  /**
   * Rejects null, so get, getSize and recycle never need a null check on data.
   */
  public DecodedImageResource(GifBitmapWrapper data) {
    if (data == null) {
      throw new NullPointerException("Data must not be null");
    }
    this.data = data;
  }

  public GifBitmapWrapper getData() {
    return data;
  }

  @Override
  public int getSize() {
    return data.getSize();
  }

  /**
   * Either part may be null, for example a wrapper built from a still bitmap has no GIF resource,
   * so each is checked before recycle.
   */
  @Override
  public void recycle() {
    Resource<Bitmap> bitmapResource = data.getBitmapResource();
    if (bitmapResource != null) {
      bitmapResource.recycle();
    }
    Resource<GifDrawable> gifResource = data.getGifResource();
    if (gifResource != null) {
      gifResource.recycle();
    }
  }
}
