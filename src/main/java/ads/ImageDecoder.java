/*
 * Decodes an image source for Glide into a GifBitmapWrapper holding either a bitmap or an animated
 * GIF. decode borrows a byte buffer from ByteArrayPool and returns it in every case.
 * decodeInternal then picks the path: sources without a stream go straight to the bitmap decoder,
 * while stream sources are buffered, sniffed for their image type and rewound. A GIF goes to the
 * GIF decoder; any other type, or a GIF that fails to decode, goes to the bitmap decoder. decode
 * returns null when no path yields a result.
 */
package ads;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.util.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

public class ImageDecoder implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {
  private static final ImageDecoder.ImageTypeParser defaultParser = new ImageDecoder.ImageTypeParser();
  private static final ImageDecoder.StreamWrapperFactory defaultStreamFactory = new ImageDecoder.StreamWrapperFactory();
  private String cacheKey;
  private final ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder;
  private final ResourceDecoder<InputStream, GifDrawable> gifDecoder;
  private final BitmapPool bitmapPool;
  private final ImageDecoder.ImageTypeParser parser;
  private final ImageDecoder.StreamWrapperFactory streamFactory;

  public ImageDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool) {
    this(bitmapDecoder, gifDecoder, bitmapPool, defaultParser, defaultStreamFactory);
  }

  /**
   * Package-private so the header parser and stream wrapper can be replaced; the public
   * constructor passes the shared static defaults.
   */
  ImageDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool, ImageDecoder.ImageTypeParser parser, ImageDecoder.StreamWrapperFactory streamFactory) {
    this.bitmapDecoder = bitmapDecoder;
    this.gifDecoder = gifDecoder;
    this.bitmapPool = bitmapPool;
    this.parser = parser;
    this.streamFactory = streamFactory;
  }

  @Override
  public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height) throws IOException {
    ByteArrayPool bytePool = ByteArrayPool.get();
    byte[] bytes = bytePool.getBytes();
    GifBitmapWrapper decoded;
    try {
      decoded = this.decodeInternal(source, width, height, bytes);
    } finally {
      // Releasing in finally returns the buffer to the pool even when decoding throws; the
      // returned wrapper does not keep the stream that used it.
      bytePool.releaseBytes(bytes);
    }

    return decoded != null ? new DecodedImageResource(decoded) : null;
  }

  private GifBitmapWrapper decodeInternal(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
    // A null stream means only the file descriptor is usable, so the type sniffing, which needs a
    // stream, is skipped and the bitmap decoder handles the source.
    return source.getStream() != null ? this.decodeByType(source, width, height, bytes) : this.decodeBitmap(source, width, height);
  }

  private GifBitmapWrapper decodeByType(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
    InputStream is = this.streamFactory.wrap(source.getStream(), bytes);
    // The header parser consumes bytes from the front of the stream. The mark lets reset rewind so
    // the chosen decoder reads from the start, which only works if parsing stays within the
    // 2048-byte mark limit.
    is.mark(2048);
    ImageHeaderParser.ImageType type = this.parser.parseType(is);
    is.reset();
    GifBitmapWrapper decoded = null;
    if(type == ImageHeaderParser.ImageType.GIF) {
      decoded = this.decodeGif(is, width, height);
    }
    // The fallback rewraps the buffered stream with the source's original file descriptor, so the
    // bitmap decoder keeps both inputs.
    return decoded == null?this.decodeBitmap(new ImageVideoWrapper(is, source.getFileDescriptor()), width, height):decoded;
  }

  private GifBitmapWrapper decodeGif(InputStream is, int width, int height) throws IOException {
    GifBitmapWrapper decoded = null;
    Resource<GifDrawable> gifResource = this.gifDecoder.decode(is, width, height);
    if(gifResource != null) {
      GifDrawable gif = gifResource.get();
      // A GIF with one frame is wrapped as a bitmap-side resource built from the GIF's decoder and
      // the bitmap pool, so it is treated as a still image. Two or more frames keep the
      // GifDrawable resource.
      boolean isAnimated = gif.getFrameCount() > 1;
      if(!isAnimated) {
        FrameLoader frameLoader = new FrameLoader(gif.getDecoder(), this.bitmapPool);
        decoded = new GifBitmapWrapper(frameLoader, null);
      } else {
        decoded = new GifBitmapWrapper(null, gifResource);
      }
    }
    return decoded;
  }

  private GifBitmapWrapper decodeBitmap(ImageVideoWrapper source, int width, int height) throws IOException {
    Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(source, width, height);
    return bitmapResource != null?new GifBitmapWrapper(bitmapResource, null):null;
  }

  @Override
  public String getId() {
    if(this.cacheKey == null) {
      // GIF id first, then bitmap id; the two delegates together decide the cache key, which is
      // computed once.
      this.cacheKey = this.gifDecoder.getId() + this.bitmapDecoder.getId();
    }

    return this.cacheKey;
  }

  static class ImageTypeParser {
    ImageTypeParser() {
    }

    public ImageHeaderParser.ImageType parseType(InputStream is) throws IOException {
      return (new ImageHeaderParser(is)).getType();
    }
  }

  static class StreamWrapperFactory {
    StreamWrapperFactory() {
    }

    public InputStream wrap(InputStream is, byte[] bytes) {
      return new RecyclableBufferedInputStream(is, bytes);
    }
  }
}
