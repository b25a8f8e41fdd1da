package ads;

import android.graphics.Bitmap;

public class DecodedImageResource implements Resource {
  private final DecodedImage data;

  @Override
  public Object getResource() {
    return getData();
  }

  /**
   * Null is rejected here so that getSize and recycle can use data without checks.
   */
  public DecodedImageResource(DecodedImage data) {
    if (data == null) {
      throw new NullPointerException("Data must not be null");
    }
    this.data = data;
  }

  public DecodedImage getData() {
    return data;
  }

  @Override
  public int getSize() {
    return data.getSize();
  }

  /**
   * Releases whichever of the bitmap and GIF resources is present. Either one may be null.
   */
  @Override
  public void recycle() {
    Resource<Bitmap> bitmapResource = data.getBitmapResource();
    if (bitmapResource != null) {
      bitmapResource.recycle();
    }
    Resource<AnimatedImage> gifResource = data.getGifResource();
    if (gifResource != null) {
      gifResource.recycle();
    }
  }
}
