/*
 * Plays a GifDecoder frame by frame: each frame is fetched as a Bitmap through an uncached Glide
 * request and handed over on the main thread when the decoder's delay says it is due. start begins
 * the loop. loadNextFrame advances the decoder and issues one request into a FrameTarget, which
 * posts itself back at its due time. onFrameLoaded then makes it the current frame, tells the
 * listener, releases the previous frame and requests the next. The running, loading and cancelled
 * flags are shared by these steps.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.NullEncoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.security.MessageDigest;
import java.util.UUID;

class FrameLoader2 {

    private final FrameListener frameListener;
    private final GifDecoder source;
    private final Handler handler;
    private GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder;

    /**
     * Keeps at most one frame request in flight; it is set in loadNextFrame and cleared only in
     * onFrameLoaded.
     */
    private boolean running = false;
    private boolean loading = false;
    /**
     * Set by clear and reset by start; a frame that arrives while it is set is released instead of
     * shown.
     */
    private boolean cancelled;

    /**
     * Frame now on display; its bitmap is held until a newer frame replaces it or clear runs.
     */
    private FrameTarget currentFrame;

    /**
     * Passes a null handler so the other constructor builds the main-thread one; frames are
     * decoded at width by height using Glide's shared bitmap pool.
     */
    public FrameLoader2(Context context, FrameListener frameListener, GifDecoder source, int width, int height) {
        this(frameListener, source, null,
                buildRequest(context, source, width, height,
                        Glide.get(context).getBitmapPool()));
    }

    FrameLoader2(FrameListener frameListener, GifDecoder source, Handler handler,
                 GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder) {
        // Messages then run on the main looper through FrameCallback, so frames are swapped and
        // cleared on the UI thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new FrameCallback());
        }

        this.frameListener = frameListener;
        this.source = source;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
    }

    public void applyTransformation(Transformation<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }

        // transform returns a new builder, so the field is reassigned; only requests made after
        // this call use the transformation.
        this.requestBuilder = requestBuilder.transform(new Transformation[]{transformation});
    }

    public void start() {
        // A second start while running returns here, so two request chains never run at once.
        if (running) {
            // already started
            return;
        }
        running = true;
        cancelled = false;
        loadNextFrame();
    }

   public void stop() {
        // The request in flight still completes and is shown; the chain ends because loadNextFrame
        // then returns while running is false.
        running = false;
    }

   public void clear() {
        stop();
        if (currentFrame != null) {
            Glide.clear(currentFrame);
            currentFrame = null;
        }
        // Any frame still loading is now released on arrival in onFrameLoaded rather than
        // displayed.
        cancelled = true;
    }

   public Bitmap getCurrentFrame() {
        return currentFrame != null ? currentFrame.getBitmap() : null;
    }

    private void loadNextFrame() {
        if (!running || loading) {
            return;
        }
        loading = true;

        // The delay is read after advance, so it is the delay for the frame just advanced to; with
        // uptime 10000 ms and a delay of 100, the frame is due at 10100.
        source.advance();
        long targetTime = SystemClock.uptimeMillis() + source.getNextDelay();
        FrameTarget target = new FrameTarget(handler, source.getCurrentFrameIndex(), targetTime);
        requestBuilder
                .signature(new RequestKey()) // a fresh random key for every frame request
                .into(target);
    }

    void onFrameLoaded(FrameTarget target) {
        if (cancelled) {
            // Message 2 has the handler clear the target, handing its bitmap back to Glide.
            handler.obtainMessage(2, target).sendToTarget();
            // The request is over, so a later start() can load the next frame.
            loading = false;
            return;
        }

        FrameTarget previous = currentFrame;
        currentFrame = target;

        // The listener learns the new index before the old frame is released.
        frameListener.onFrameIndex(currentFrame.frameIndex);

        if (previous != null) {
            // The old frame is cleared only after currentFrame points at the new one, so
            // getCurrentFrame moves straight from one bitmap to the next.
            handler.obtainMessage(2, previous).sendToTarget();
        }

        loading = false;
        // Each delivered frame starts the next request; this call is what keeps playback going.
        loadNextFrame();
    }

    /**
     * Receives one decoded frame and holds it with its index and due time.
     */
    static class FrameTarget extends SimpleTarget<Bitmap> {
        private final Handler handler;
        private final int frameIndex;
        private final long targetTime;

        private Bitmap bitmap;

        public FrameTarget(Handler handler, int frameIndex, long targetTime) {
            this.handler = handler;
            this.frameIndex = frameIndex;
            this.targetTime = targetTime;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            bitmap = resource;
            // targetTime comes from SystemClock.uptimeMillis, the clock sendMessageAtTime uses; if
            // decoding ran past it, the message is delivered as soon as the queue allows.
            Message msg = handler.obtainMessage(1, this);
            handler.sendMessageAtTime(msg, targetTime);
        }
    }

    /**
     * The decoder itself is the request model; NullEncoder stores nothing for the source, both
     * caches are skipped, and override fixes the output size.
     */
    private static GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> buildRequest(
           Context context,
            GifDecoder source,
            int targetWidth,
            int targetHeight,
            BitmapPool bitmapPool) {
       FrameBitmapDecoder decoder = new FrameBitmapDecoder(bitmapPool);
       FrameSequenceLoader modelLoader = new FrameSequenceLoader();
       Encoder<GifDecoder> sourceEncoder = NullEncoder.get();
        return Glide.with(context)
                .using(modelLoader, GifDecoder.class)
                .load(source)
                .as(Bitmap.class)
                .sourceEncoder(sourceEncoder)
                .decoder(decoder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(targetWidth, targetHeight);
    }

    class FrameCallback implements Handler.Callback {
        private FrameCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Code 1 means a frame reached its due time; code 2 asks for a target to be cleared.
            if (msg.what == 1) {
                FrameTarget target = (FrameTarget) msg.obj;
                onFrameLoaded(target);
                return true;
            }

            if (msg.what == 2) {
                FrameTarget target = (FrameTarget) msg.obj;
                Glide.clear(target);
            }
            return false;
        }
    }

    static class RequestKey implements Key {
       private final UUID uuid;

        /**
         * Each new key gets a random UUID, so two keys compare equal only when built from the same
         * UUID.
         */
        public RequestKey() {
            this(UUID.randomUUID());
        }

        RequestKey(UUID uuid) {
            this.uuid = uuid;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest digest) {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof RequestKey) {
                RequestKey other = (RequestKey) o;
                return other.uuid.equals(uuid);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return uuid.hashCode();
        }
    }

    /**
     * Notified with the index of each loaded frame.
     */
    public interface FrameListener {
        /**
         *
         * @param frameIndex The index number of the frame which already loaded
         */
        void onFrameIndex(int frameIndex);
    }
}
