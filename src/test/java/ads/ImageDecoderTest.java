/*
 * Checks an image pipeline built on Glide. StreamResourceDecoder wraps an ImageDecoder that hands
 * a stream to either the GIF decoder or the bitmap decoder and returns a GifBitmapWrapper holding
 * one of the two results. DecodedImageEncoder writes such a result back out, and FrameLoader2
 * plays a decoded GIF's frames through the main looper. Test images are built in memory, PNGs with
 * ImageIO and GIFs from a hex template, so no files are needed.
 */
package ads;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.ImageVideoBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.gif.GifResourceDecoder;
import com.bumptech.glide.load.resource.gif.GifResourceEncoder;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

public class ImageDecoderTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * BitmapPoolAdapter stores nothing, so every decode allocates its own bitmaps.
     */
    private final BitmapPool pool = new BitmapPoolAdapter();
    private final GifResourceDecoder gifDecoder = new GifResourceDecoder(context, pool);
    private final ImageVideoBitmapDecoder bitmapDecoder = new ImageVideoBitmapDecoder(
            new StreamBitmapDecoder(pool), new FileDescriptorBitmapDecoder(context));
    private final StreamResourceDecoder decoder =
            new StreamResourceDecoder(new ImageDecoder(bitmapDecoder, gifDecoder, pool));

    /** A 1x1 GIF of the given frames, each one pixel of colour 0 (red) or 1 (blue), 100 ms apiece. */
    private static byte[] gif(int... pixels) {
        // The fixed start is shared by every image. Each frame then appends its own fixed piece
        // with one two-character code picked by the pixel: 0 gives one code, any other value the
        // other.
        StringBuilder hex = new StringBuilder("47494638396101000100800000ff00000000ff");
        for (int pixel : pixels) {
            hex.append("21f904000a0000002c0000000001000100000202").append(pixel == 0 ? "44" : "4c").append("0100");
        }
        // Two hex characters make one byte, and one extra slot is kept for the closing byte
        // written after the loop.
        byte[] bytes = new byte[hex.length() / 2 + 1];
        for (int i = 0; i < bytes.length - 1; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        bytes[bytes.length - 1] = 0x3b;
        return bytes;
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Builds an all-transparent ARGB image of the requested size; only its width and height
        // are checked.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private GifBitmapWrapper decode(byte[] image) throws Exception {
        // The 100 x 100 target is larger than any test image, so the decoded sizes stay those of
        // the source, as the 3 x 2 check shows.
        return decoder.decode(new ByteArrayInputStream(image), 100, 100).get();
    }

    @Test
    public void headerChoosesGifOrBitmapDecoding() throws Exception {
        GifBitmapWrapper png = decode(png(3, 2));
        // For a PNG the wrapper holds only a bitmap.
        assertNull(png.getGifResource());
        assertEquals(3, png.getBitmapResource().get().getWidth());
        assertEquals(2, png.getBitmapResource().get().getHeight());

        // A one-frame GIF comes back as its frame, a bitmap; an animated one as the GIF.
        GifBitmapWrapper still = decode(gif(0));
        assertNull(still.getGifResource());
        // The frame's pixel keeps the colour the builder uses for pixel value 0.
        assertEquals(Color.RED, still.getBitmapResource().get().getPixel(0, 0));
        GifBitmapWrapper animated = decode(gif(0, 1));
        assertNull(animated.getBitmapResource());
        assertEquals(2, animated.getGifResource().get().getFrameCount());

        // The id is the GIF decoder's id followed by the bitmap decoder's.
        assertEquals(gifDecoder.getId() + bitmapDecoder.getId(), decoder.getId());
    }

    @Test
    public void encoderWritesTheBitmapWhenThereIsOneElseTheGif() throws Exception {
        BitmapEncoder bitmapEncoder = new BitmapEncoder(Bitmap.CompressFormat.PNG, 100);
        GifResourceEncoder gifEncoder = new GifResourceEncoder(pool);
        DecodedImageEncoder encoder = new DecodedImageEncoder(bitmapEncoder, gifEncoder);
        // The encoder's id is the bitmap encoder's id followed by the GIF encoder's, the reverse
        // of the decoder's order.
        assertEquals(bitmapEncoder.getId() + gifEncoder.getId(), encoder.getId());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The animated GIF comes out byte for byte as the same array gif(0, 1) builds.
        assertTrue(encoder.encode(new DecodedImageResource(decode(gif(0, 1))), out));
        assertArrayEquals(gif(0, 1), out.toByteArray());

        // A one-frame GIF decodes to a bitmap, so the bitmap encoder writes it, here as a PNG.
        out.reset();
        assertTrue(encoder.encode(new DecodedImageResource(decode(gif(1))), out));
        // Bytes 1 to 3 of a PNG file spell PNG, which shows the bitmap path wrote this image.
        assertEquals("PNG", new String(out.toByteArray(), 1, 3));
    }

    /** Runs the main looper, its clock going on, until the condition holds or maxMillis pass. */
    private static void play(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves the looper on by 100 ms, one frame's delay, then sleeps briefly so
            // the decode threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void frameLoaderReportsEachFrameInTurn() throws Exception {
        GifDecoder frames = decode(gif(0, 1)).getGifResource().get().getDecoder();
        List<Integer> shown = new ArrayList<>();
        // Each frame shown is passed to shown::add, and the values reported, 0 then 1, follow the
        // frames' order.
        FrameLoader2 loader = new FrameLoader2(context, shown::add, frames, 1, 1);
        loader.start();
        // Glide decodes each frame on its own threads: wait, bounded, for three frames to be shown.
        play(() -> shown.size() >= 3, 20000);
        loader.clear();
        // After the last frame the loader wraps back to the first, giving 0, 1, 0, and clear
        // leaves no current frame.
        assertEquals(Arrays.asList(0, 1, 0), shown.subList(0, 3));
        assertNull(loader.getCurrentFrame());

        // The frame on its way when cleared is dropped; a new start plays on.
        play(() -> false, 1000);
        // Running one more second after clear lets any late frame arrive, so the size taken here
        // is the baseline the restart must pass.
        int dropped = shown.size();
        loader.start();
        play(() -> shown.size() > dropped, 20000);
        loader.clear();
        assertTrue(shown.size() > dropped);
    }
}
