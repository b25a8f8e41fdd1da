package ads;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapts an InputStream decoder onto the ImageSource decoder.
 */
public class StreamResourceDecoder implements ResourceDecoder<InputStream, DecodedImage>{

    private final ResourceDecoder<ImageSource, DecodedImage> wrapped;

    public StreamResourceDecoder(ResourceDecoder<ImageSource, DecodedImage> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource<DecodedImage> decode(InputStream source, int width, int height) throws IOException {
        // The second ImageSource argument is always null here.
        ImageSource imageSource = new ImageSource(source, null);
        return wrapped.decode(imageSource, width, height);
    }

    @Override
    public String getId() {
        // Reports the wrapped decoder's id, so both are identified the same.
        return wrapped.getId();
    }
}
