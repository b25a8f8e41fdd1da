/*
 * Writes a decoded GifBitmapWrapper to Glide's cache. It delegates to the bitmap encoder when the
 * wrapper holds a bitmap and to the GIF encoder otherwise. The encoder id is the two delegate ids
 * joined together, so it changes whenever either delegate's id changes.
 */
package ads;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import java.io.OutputStream;

public class DecodedImageEncoder implements ResourceEncoder<GifBitmapWrapper> {
  private String cacheKey;
  private final ResourceEncoder<Bitmap> bitmapEncoder;
  private final ResourceEncoder<GifDrawable> gifEncoder;

  public DecodedImageEncoder(ResourceEncoder<Bitmap> bitmapEncoder, ResourceEncoder<GifDrawable> gifEncoder) {
    this.bitmapEncoder = bitmapEncoder;
    this.gifEncoder = gifEncoder;
  }

  @Override
  public boolean encode(Resource<GifBitmapWrapper> resource, OutputStream os) {
    GifBitmapWrapper data = resource.get();
    Resource<Bitmap> bitmapResource = data.getBitmapResource();
    // A wrapper with a bitmap resource is always saved as a bitmap, even when a GIF resource is
    // also present; the GIF path is used only when the bitmap is null.
    return bitmapResource != null?this.bitmapEncoder.encode(bitmapResource, os):this.gifEncoder.encode(data.getGifResource(), os);
  }

  @Override
  public String getId() {
    if(this.cacheKey == null) {
      // Bitmap id first, then GIF id. The order is the reverse of ImageDecoder's, and the value is
      // computed once and cached.
      this.cacheKey = this.bitmapEncoder.getId() + this.gifEncoder.getId();
    }

    return this.cacheKey;
  }
}
