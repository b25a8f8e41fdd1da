/*
 * Adapts a Glide decoder that takes an ImageVideoWrapper so it can decode a plain InputStream.
 * decode wraps the stream with no file descriptor and hands it, with the requested size, to the
 * wrapped decoder. getId returns the wrapped decoder's id, so both share one cache identity.
 */
package ads;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import java.io.IOException;
import java.io.InputStream;

public class StreamResourceDecoder implements ResourceDecoder<InputStream, GifBitmapWrapper>{

    private final ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> wrapped;

    public StreamResourceDecoder(ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(InputStream source, int width, int height) throws IOException {
        ImageVideoWrapper imageSource = new ImageVideoWrapper(source, null);
        return wrapped.decode(imageSource, width, height);
    }

    @Override
    public String getId() {
        return wrapped.getId();
    }
}
