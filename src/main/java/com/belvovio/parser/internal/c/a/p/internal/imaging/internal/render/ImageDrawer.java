/*
 * Draws a raster image onto a RasterTarget by giving the target's rasterizer an image key, the
 * pixel size, the drawn size and two deferred callbacks. The first callback saves the image into a
 * given stream with white as its transparent colour. The second callback writes one alpha byte per
 * pixel, and it is passed only when a pixel scan finds a pixel that is not fully opaque. Image
 * keys come from a per-instance map keyed by the image's hash code, so the same image keeps the
 * same key within one drawer. target.begin is called before rasterizing and target.end after it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RasterTarget;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Size3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.IntKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams.SubStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Color;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.ResolutionSettings;
import com.belvovio.parser.internal.c.a.p.internal.image.Size;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.errors.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.threading.PoolHelper;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResourceHandle;
import com.belvovio.parser.internal.c.a.p.internal.options.IndexedColorModel;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class ImageDrawer {

    /**
     * Maps image hash codes to keys issued by this map; it lives as long as this drawer, so keys
     * stay stable across calls.
     */
    private final IntKeyMap hashCache = new IntKeyMap();

    /**
     * The drawn size is the image's own size unless a non-empty size is given; the image data
     * itself is produced only when the rasterizer runs the callbacks.
     */
    public final void drawTo(final RasterImage4 imageSource, RasterTarget target, SizeF2 size, final int quality) {
        SizeF2 targetSize = Size.to_SizeF(imageSource.getSize());
        if (SizeF2.op_Inequality(size, SizeF2.getEmpty())) {
            // Copies the requested size into targetSize instead of reassigning it.
            size.CloneTo(targetSize);
        }

        target.begin(targetSize.getWidth(), targetSize.getHeight());

        Callback<DataStream> drawAction = new Callback<DataStream>() {
            @Override
            public void invoke(DataStream ms) {
                // The image's transparent colour is saved here so that the outer finally can put
                // it back after the save, whether or not the save succeeds.
                Color transparentColor = imageSource.getTransparentColor();

                try {
                    // White is set as the transparent colour only for the length of this save.
                    imageSource.setTransparentColor(Color.getWhite());
                    IndexedColorModel imageOptions = new IndexedColorModel();

                    try {
                        imageOptions.setQuality(quality);
                        imageOptions.setResolutionSettings(new ResolutionSettings(imageSource.getHorizontalResolution(), imageSource.getVerticalResolution()));
                        // Writes the whole image into a SubStream over the given stream starting
                        // at offset 0, using the requested quality and the image's own horizontal
                        // and vertical resolution.
                        imageSource.saveTo(new SubStream(ms, 0L), imageOptions, imageSource.getBounds());
                    } finally {
                        imageOptions.close();
                    }
                } finally {
                    imageSource.setTransparentColor(transparentColor);
                }
            }
        };
        // Stays null for images without detected transparency, so the rasterizer then gets no
        // alpha callback.
        Callback<DataStream> alphaAction = null;
        if (hasTransparency(imageSource)) {
            alphaAction = new Callback<DataStream>() {
                @Override
                public void invoke(DataStream writeTo) {
                    AlphaWriter alphaWriter = new AlphaWriter(writeTo);
                    imageSource.loadPartialArgb32Pixels(imageSource.getBounds(), alphaWriter);
                }
            };
        }

        target.getRasterizer().rasterize(getImageKey(imageSource), new Size3(imageSource.getWidth(), imageSource.getHeight()), new SizeF3(targetSize.getWidth(), targetSize.getHeight()), drawAction, alphaAction);
        target.end();
    }

    /**
     * Returns the key already stored for this image's hash code, or issues the map's next key and
     * stores it; two images with equal hash codes therefore share one key.
     */
    private int getImageKey(RasterImage4 imageSource) {
        int imageHash = imageSource.hashCode();
        int key = 0;
        // One-element array that tryGet fills with the stored key when the hash code is found.
        int[] found = {key};
        if (hashCache.tryGet(imageHash, found)) {
            return found[0];
        } else {
            key = hashCache.nextKey();
            hashCache.put(imageHash, key);
        }

        return key;
    }

    /**
     * Streams the alpha channel of ARGB32 pixels to the output, one byte per pixel, through a
     * buffer rented from the pool.
     */
    private static class AlphaWriter implements PixelProcessor2 {

        private final DataStream output;
        private final byte[] buffer;
        private static final int bufferSize = 85 * 1024;

        public AlphaWriter(DataStream output) {
            this.output = output;
            // Requests 87040 bytes, which equals 85 * 1024.
            buffer = (byte[]) ArrayFactory.getPool(0).rent(byte.class, 87040L);
        }

        @Override
        public final void process(Rectangle2 rect, final int[] pixels, Point2 start, Point2 end) {
            int len = pixels.length;
            // The chunk size is the rented array's length.
            final int count = buffer.length;
            // Pixels are copied in chunks no larger than the buffer; for example, 200000 pixels
            // with an 87040-byte buffer are written as 87040, 87040 and 25920 bytes.
            for (int i = 0; i < len; i += count) {
                int available = MathUtils.min(count, len - i);

                for (int j = 0; j < available; j++) {
                    // Shifting by 24 leaves the alpha byte of the ARGB value in the low 8 bits,
                    // and the byte cast keeps only those bits; 0x80FF0000 gives 0x80.
                    buffer[j] = (byte) (pixels[i + j] >> 24);
                }

                output.write(buffer, 0, available);
            }
        }
    }

    /**
     * The full pixel scan runs only when the image reports an alpha channel or a transparent
     * colour; otherwise the answer is false at once.
     */
    private static boolean hasTransparency(RasterImage4 imageSource) {
        if (imageSource.hasAlpha() || imageSource.hasTransparentColor()) {
            final AlphaDetector alphaDetector = new AlphaDetector();
            try {
                try {
                    // An ImageException2 raised while loading pixels is caught and ignored, so the
                    // result reflects whatever pixels were scanned before the failure.
                    imageSource.loadPartialArgb32Pixels(imageSource.getBounds(), alphaDetector);
                } catch (ImageException2 ex) {
                }

                // The finally block disposes the detector after this value has been read.
                return alphaDetector.getHasAlpha();
            } finally {
                alphaDetector.dispose();
            }
        }

        return false;
    }

    /**
     * Scans ARGB32 pixel chunks and records whether any pixel has an alpha value other than 255.
     */
    private static class AlphaDetector implements PixelProcessor2, Disposable {

        private final ResourceHandle handle;
        private final ResourceHandle scratch;

        public AlphaDetector() {
            // The handle acquired here is released by dispose.
            handle = PoolHelper.acquire();
            scratch = new PoolHelper();
            PoolHelper.release(scratch);
        }

        private boolean hasAlpha = false;

        public final boolean getHasAlpha() {
            return hasAlpha;
        }

        @Override
        public final void process(Rectangle2 rect, final int[] pixels, Point2 start, Point2 end) {
            // Once a non-opaque pixel has been seen, later chunks are skipped entirely.
            if (this.getHasAlpha()) {
                return;
            }

            for (int rgba : pixels) {
                // rightshift unsigned
                if (((rgba >>> 24) & 0xff) != 0xFF) {
                    this.hasAlpha = true;
                    scratch.abort();
                    break;
                }
            }
        }

        @Override
        public final void dispose() {
            PoolHelper.release(handle);
        }
    }
}
