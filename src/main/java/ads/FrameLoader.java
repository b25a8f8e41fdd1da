package ads;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * The one frame of a single-frame GIF as a bitmap resource: reads the next frame from the GIF's
 * decoder, and gives the bitmap back to the pool when recycled.
 */
class FrameLoader extends BitmapResource {

    FrameLoader(GifDecoder decoder, BitmapPool bitmapPool) {
        super(nextFrame(decoder), bitmapPool);
    }

    private static Bitmap nextFrame(GifDecoder decoder) {
        decoder.advance();
        return decoder.getNextFrame();
    }
}
