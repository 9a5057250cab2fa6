/*
 * Converts images between Bitmap2 and a flat buffer of four bytes per pixel, and carries the
 * resolution and a cached alpha state alongside the buffer. One codec is chosen when the class
 * loads and every fromBitmap and toBitmap call goes through it. RawCodec copies the bitmap's
 * memory directly through lockRegion and unlockRegion. BmpCodec is used when a trial of RawCodec
 * throws MethodAccessException: it loads by parsing the bitmap saved as BMP and saves pixel by
 * pixel through PixelCodec. The alpha state starts unknown and is settled by the codecs, by the
 * mark methods or by a scan in detectAlpha. Both save paths read it to choose between two pixel
 * formats.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.MethodAccessException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.drawing5.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.BitConverter2;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

import java.util.Arrays;

/**
 * Holds width times height pixels as four bytes each, row after row with no padding, and treats
 * byte 3 of each pixel as alpha. PixelCodec fills these bytes in blue, green, red, alpha order.
 */
class ImageData2 {
    private final int width;
    private final int height;
    /**
     * These stay 0 unless fromBitmap sets them, and toBitmap applies them only when both are
     * non-zero.
     */
    private float dpiX;
    private float dpiY;
    /**
     * getData returns this array itself, so callers who write into it change the image. A cached
     * alpha state can then be out of date until resetAlpha is called.
     */
    private final byte[] data;
    /**
     * -1 means not yet known, 0 means every pixel is opaque, and 1 means some pixel has alpha
     * below 255.
     */
    private int alphaState = -1;
    /**
     * Built once during class initialization and shared by every fromBitmap and toBitmap call.
     */
    private static final Codec codec = createCodec();

    /**
     * An unknown state (-1) also counts as having alpha, so call detectAlpha first when the exact
     * answer matters, as both save methods do.
     */
    public final boolean hasAlpha() {
        return alphaState != 0;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void detectAlpha() {
        // A state that is already known is kept, so a value set by markAlpha or markOpaque is
        // never replaced by a scan.
        if (alphaState >= 0) {
            return;
        }

        // Checks bytes 3, 7, 11 and so on, and the first one that is not 255 stops the scan with
        // state 1. An empty buffer ends with state 0.
        for (int index = 0; index < data.length; index += 4) {
            if ((((int) data[index + 3]) & 0xff) != 255) {
                alphaState = 1;
                return;
            }
        }

        alphaState = 0;
    }

    public final void markAlpha() {
        alphaState = 1;
    }

    public final void markOpaque() {
        alphaState = 0;
    }

    /**
     * Call this after changing pixel bytes so that the next detectAlpha scans again.
     */
    public final void resetAlpha() {
        alphaState = -1;
    }

    public ImageData2(int width, int height) {
        this.width = width;
        this.height = height;
        // For example, 3 x 2 pixels gives 24 bytes. The product is computed in int arithmetic.
        this.data = new byte[width * height * 4];
    }

    // Probes direct pixel locking; falls back to BMP encoding when it is not permitted
    private static Codec createCodec() {
        Codec result;
        try {
            RawCodec rawCodec = new RawCodec();
            Bitmap2 canary = new Bitmap2(16, 16, 2498570);
            // Loading a 16 x 16 trial bitmap runs the lock and copy steps once, and the loaded
            // result is thrown away.
            rawCodec.load(canary);
            result = rawCodec;
        } catch (MethodAccessException e) {
            MiscUtils.ignoreException(e);
            result = new BmpCodec();
        }
        return result;
    }

    public static ImageData2 fromBitmap(Bitmap2 bitmap) {
        ImageData2 imageData = codec.load(bitmap);
        // The resolution is read from the caller's bitmap, not from any converted copy the codec
        // made.
        imageData.dpiX = PathHelper.getHorizontalDpi(bitmap);
        imageData.dpiY = PathHelper.getVerticalDpi(bitmap);
        return imageData;
    }

    public final Bitmap2 toBitmap() {
        Bitmap2 bitmap = codec.save(this);
        // Zero values are skipped, so an image built with the constructor keeps the new bitmap's
        // default resolution.
        if (dpiX != 0.0f && dpiY != 0.0f) {
            bitmap.setResolution(this.dpiX, this.dpiY);
        }
        return bitmap;
    }

    private static class RawCodec extends Codec {

        private RawCodec() {
        }

        @Override
        ImageData2 load(Bitmap2 bitmap) {
            // Sources with an alpha format target 2498570, and all others target 139273.
            int format = RasterImage2.hasAlphaFormat(bitmap.getPixelFormat()) ? 2498570 : 139273;
            int bytesPerPixel = RasterImage2.getBitsPerPixel(bitmap.getPixelFormat()) / 8;
            // A bitmap is converted only when its format differs and it is not 3 bytes per pixel.
            // Sources with 3 bytes per pixel stay as they are and are widened below. A converted
            // bitmap is 4 bytes per pixel.
            if (bitmap.getPixelFormat() != format && bytesPerPixel != 3) {
                bitmap = convertFormat(bitmap, format);
                bytesPerPixel = 4;
            }

            LockedBitmap locked = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
            ImageData2 imageData = new ImageData2(bitmap.getWidth(), bitmap.getHeight());
            int expectedRowBytes = bitmap.getWidth() * bytesPerPixel;
            // The value from locked.getPixelFormat() is used as the locked row length in bytes.
            // For example, width 5 at 3 bytes per pixel expects 15 bytes, so a row length of 16
            // leaves a padding of 1.
            int padding = locked.getPixelFormat() - expectedRowBytes;
            int totalBytes = locked.getPixelFormat() * locked.getHeight();
            byte[] pixels;
            // With no padding the bytes go straight into the image buffer. Otherwise the full
            // locked size goes into a temporary buffer, which is repacked below.
            if (padding == 0) {
                pixels = imageData.data;
            } else {
                pixels = new byte[totalBytes];
            }

            ArrayCopier.copy(locked.getPixels(), pixels, 0, totalBytes);
            // The region is unlocked right after the copy, and every later step works only on the
            // copied bytes.
            bitmap.unlockRegion(locked);
            // A zero first alpha byte in a 32-bit opaque layout is taken to mean alpha holds no
            // data, so alpha is forced to 255. The loop covers every pixel's alpha byte, including
            // the last.
            if (format == 139273 && bytesPerPixel == 4 && pixels[3] == 0) {
                for (int alphaIndex = 3; alphaIndex < pixels.length; alphaIndex += 4) {
                    pixels[alphaIndex] = -1;
                }
            }

            // Expands packed 3-byte pixels to 4-byte pixels in place, working backwards
            if (padding == 0 && bytesPerPixel == 3) {
                // dst starts at the last byte of each 4-byte pixel, and src = (dst + 1) * 3 / 4 -
                // 1 is the last byte of the matching 3-byte pixel. For example, dst 7 gives src 5,
                // so bytes 3 to 5 move to 4 to 6 and byte 7 becomes 255. src never passes dst, so
                // no source byte is overwritten before it is read.
                for (int dst = pixels.length - 1; dst > 0; dst -= 4) {
                    int src = (dst + 1) * bytesPerPixel / 4 - 1;
                    // -1 is the byte 0xFF, which is 255 and reads as fully opaque in detectAlpha.
                    pixels[dst] = -1;
                    pixels[dst - 1] = pixels[src];
                    pixels[dst - 2] = pixels[src - 1];
                    pixels[dst - 3] = pixels[src - 2];
                }
            }

            // Copies row by row, skipping the stride padding at the end of each row
            if (padding > 0) {
                int src = 0;
                int dst = 0;

                // src covers width * bytesPerPixel bytes of each row and then jumps over the
                // padding, while dst moves 4 bytes per pixel with no gaps. Pixels with 3 bytes get
                // alpha 255.
                for (int y = 0; y < imageData.height; ++y) {
                    for (int x = 0; x < imageData.width; ++x) {
                        imageData.data[dst] = pixels[src];
                        imageData.data[dst + 1] = pixels[src + 1];
                        imageData.data[dst + 2] = pixels[src + 2];
                        if (bytesPerPixel == 4) {
                            imageData.data[dst + 3] = pixels[src + 3];
                        } else {
                            imageData.data[dst + 3] = -1;
                        }

                        dst += 4;
                        src += bytesPerPixel;
                    }

                    src += padding;
                }
            }

            return imageData;
        }

        @Override
        Bitmap2 save(ImageData2 imageData) {
            int width = imageData.width;
            int height = imageData.height;
            // Settles an unknown alpha state by scanning, so that the chosen format matches the
            // pixels.
            imageData.detectAlpha();
            Bitmap2 bitmap = new Bitmap2(width, height, imageData.hasAlpha() ? 2498570 : 139273);
            LockedBitmap locked = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2, bitmap.getPixelFormat());
            // The whole buffer goes into the locked memory in one flat copy.
            ArrayCopier.copy(imageData.data, 0, locked.getPixels(), imageData.data.length);
            bitmap.unlockRegion(locked);
            return bitmap;
        }
    }

    private static class BmpCodec extends Codec {
        private static final PixelCodec pixelCodec = new PixelCodec();

        private BmpCodec() {
        }

        /**
         * The standard BMP layout stores the pixel data offset at byte 10 and the width and height
         * at bytes 18 and 22, each a 32-bit integer. parseHeader fills the fields of states[0].
         */
        private void parseHeader(BmpState[] states, int bytesPerPixel) {
            states[0].width = BitConverter2.ToInt32Value(states[0].data, 18);
            states[0].height = BitConverter2.ToInt32Value(states[0].data, 22);
            states[0].stride = states[0].width * bytesPerPixel;
            // BMP rows are padded to a multiple of four bytes. For example, width 5 at 3 bytes per
            // pixel gives 15, which rounds up to 16.
            if (states[0].stride % 4 > 0) {
                states[0].stride += 4 - states[0].stride % 4;
            }

            // BMP rows are stored bottom-up, so start at the last row
            states[0].firstRowOffset = BitConverter2.ToInt32Value(states[0].data, 10) + (states[0].height - 1) * states[0].stride;
        }

        @Override
        ImageData2 load(Bitmap2 bitmap) {
            // Sources without alpha are converted to 137224, not RawCodec's 139273, and are read
            // below at 3 bytes per pixel.
            int format = RasterImage2.hasAlphaFormat(bitmap.getPixelFormat()) ? 2498570 : 137224;
            if (bitmap.getPixelFormat() != format) {
                bitmap = convertFormat(bitmap, format);
            }

            // The 2498570 format takes the 4-byte parse, and every other format takes the 3-byte
            // parse.
            if (bitmap.getPixelFormat() == 2498570) {
                // The alpha state stays unknown on this path, so a later detectAlpha settles it by
                // scanning.
                ImageData2 imageData = new ImageData2(bitmap.getWidth(), bitmap.getHeight());
                BmpState state = new BmpState();
                MemoryStream2 stream = new MemoryStream2();

                try {
                    bitmap.save(stream, BlendMode2.getBmpFormat());
                    state.data = stream.toArray();
                    BmpState[] arrBmpState = new BmpState[]{state};
                    // The single array element is state itself, so parseHeader writes straight
                    // into it.
                    this.parseHeader(arrBmpState, 4);
                    arrBmpState[0].copyTo(state);
                    stream.close();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }

                }

                for (int y = 0; y < bitmap.getHeight(); ++y) {
                    // Image rows are read from the end of the file backwards. For example, with
                    // pixel data at byte 54, height 2 and stride 16, row 0 starts at 70 and row 1
                    // at 54.
                    int src = state.firstRowOffset - state.stride * y;
                    // Each pass fills exactly one image row of width * 4 bytes. For example, width
                    // 5 and y 1 cover bytes 20 to 39.
                    int dstEnd = (y + 1) * imageData.width * 4;
                    int dst = y * imageData.width * 4;

                    while (dst < dstEnd) {
                        // The 32-bit BMP bytes are stored in the same order as this buffer, so the
                        // four bytes of each pixel are copied as they are.
                        imageData.data[dst] = state.data[src];
                        imageData.data[dst + 1] = state.data[src + 1];
                        imageData.data[dst + 2] = state.data[src + 2];
                        imageData.data[dst + 3] = state.data[src + 3];
                        dst += 4;
                        src += 4;
                    }
                }

                return imageData;
            } else {
                ImageData2 imageData = new ImageData2(bitmap.getWidth(), bitmap.getHeight());
                // The image is known to be opaque up front, so detectAlpha returns at once when
                // the image is saved.
                imageData.markOpaque();
                BmpState state = new BmpState();
                MemoryStream2 stream = new MemoryStream2();

                try {
                    bitmap.save(stream, BlendMode2.getBmpFormat());
                    state.data = stream.toArray();
                    BmpState[] arrBmpState = new BmpState[]{state};
                    this.parseHeader(arrBmpState, 3);
                    arrBmpState[0].copyTo(state);
                    stream.close();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }

                }

                for (int y = 0; y < bitmap.getHeight(); ++y) {
                    int src = state.firstRowOffset - state.stride * y;
                    int dstEnd = (y + 1) * imageData.width * 4;
                    int dst = y * imageData.width * 4;

                    // Reads three bytes per pixel and sets alpha to 255. Row padding in the file
                    // is never read because each row starts from its own computed offset.
                    while (dst < dstEnd) {
                        imageData.data[dst] = state.data[src];
                        imageData.data[dst + 1] = state.data[src + 1];
                        imageData.data[dst + 2] = state.data[src + 2];
                        imageData.data[dst + 3] = -1;
                        dst += 4;
                        src += 3;
                    }
                }

                return imageData;
            }
        }

        @Override
        Bitmap2 save(ImageData2 imageData) {
            // Saving goes pixel by pixel through setPixel, with no BMP stream.
            return pixelCodec.save(imageData);
        }

        /**
         * Holds the parsed header values together with the whole BMP file bytes.
         */
        private static class BmpState extends ObservableBase {
            int width;
            int height;
            int stride;
            int firstRowOffset;
            byte[] data;

            public BmpState() {
            }

            public void copyTo(BmpState w) {
                w.width = this.width;
                w.height = this.height;
                w.stride = this.stride;
                w.firstRowOffset = this.firstRowOffset;
                // The data array is shared, not duplicated, so every copy sees the same bytes.
                w.data = this.data;
            }

            public BmpState copy() {
                BmpState w = new BmpState();
                this.copyTo(w);
                return w;
            }

            @Override
            public Object Clone() {
                return this.copy();
            }

            @Override
            public Object clone() {
                return this.copy();
            }

            @Override
            public void CloneTo(Object t) {
                this.copyTo((BmpState) t);
            }

            private boolean sameAs(BmpState w) {
                return w.width == this.width && w.height == this.height && w.stride == this.stride && w.firstRowOffset == this.firstRowOffset && ObjectUtils.referenceOrEquals(w.data, this.data);
            }

            @Override
            public int hashCode() {
                // Arrays.hashCode hashes the array's contents, and a null array hashes to 0.
                return HashUtils.hash(this.width, this.height, this.stride, this.firstRowOffset) * 31 + Arrays.hashCode(this.data);
            }

            @Override
            public boolean equals(Object obj) {
                // A null argument returns false before any cast.
                if (ObjectUtils.isSameReference(null, obj)) {
                    return false;
                } else if (ObjectUtils.isSameReference(this, obj)) {
                    return true;
                } else {
                    return obj instanceof BmpState ? this.sameAs((BmpState) obj) : false;
                }
            }
        }
    }

    /**
     * Reads and writes one pixel at a time through getPixel and setPixel. BmpCodec calls its save.
     */
    private static class PixelCodec extends Codec {
        private PixelCodec() {
        }

        @Override
        ImageData2 load(Bitmap2 bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            ImageData2 imageData = new ImageData2(width, height);
            boolean hasAlpha = RasterImage2.hasAlphaFormat(bitmap.getPixelFormat());
            if (!hasAlpha) {
                imageData.markOpaque();
            }

            int index = 0;

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    Color2 color = bitmap.getPixel(x, y).toColor();
                    imageData.data[index] = color.getBlue();
                    imageData.data[index + 1] = color.getGreen();
                    imageData.data[index + 2] = color.getRed();
                    // Sources without alpha get 255 whatever alpha the color reports.
                    imageData.data[index + 3] = hasAlpha ? color.getAlpha() : (byte) -1;
                    index += 4;
                }
            }

            return imageData;
        }

        @Override
        Bitmap2 save(ImageData2 imageData) {
            int width = imageData.width;
            int height = imageData.height;
            imageData.detectAlpha();
            Bitmap2 bitmap = new Bitmap2(width, height, imageData.hasAlpha() ? 2498570 : 139273);
            int index = 0;

            int y;
            int x;
            if (imageData.hasAlpha()) {
                for (y = 0; y < height; ++y) {
                    for (x = 0; x < width; ++x) {
                        // & 255 turns each signed byte into a value from 0 to 255, so byte -1
                        // becomes 255. Offsets 3, 2, 1 and 0 give alpha, red, green and blue.
                        bitmap.setPixel(x, y, Color2.fromArgb(imageData.data[index + 3] & 255, imageData.data[index + 2] & 255, imageData.data[index + 1] & 255, imageData.data[index] & 255).toColor());
                        index += 4;
                    }
                }
            } else {
                for (y = 0; y < height; ++y) {
                    for (x = 0; x < width; ++x) {
                        // The alpha byte at offset 3 is not read on this branch.
                        bitmap.setPixel(x, y, Color2.fromRgb(imageData.data[index + 2] & 255, imageData.data[index + 1] & 255, imageData.data[index] & 255).toColor());
                        index += 4;
                    }
                }
            }

            return bitmap;
        }
    }

    private abstract static class Codec {
        /**
         * Returns the same instance when the format already matches. Otherwise it makes a bitmap
         * of the target format with the source's resolution, opens a GraphicsContext on it with
         * the transparent color and width 1, passes the source to fillPointOn at (0, 0), and
         * disposes the context before returning.
         */
        static Bitmap2 convertFormat(Bitmap2 bitmap, int format) {
            if (bitmap.getPixelFormat() == format) {
                return bitmap;
            } else {
                Bitmap2 converted = new Bitmap2(bitmap.getWidth(), bitmap.getHeight(), format);
                converted.setResolution(PathHelper.getHorizontalDpi(bitmap), PathHelper.getVerticalDpi(bitmap));
                GraphicsContext graphics = GraphicsContext.fromImage(converted);
                graphics.drawBrush(Color2.getTransparentColor().toColor());
                graphics.setWidth(1);
                graphics.fillPointOn(bitmap, 0, 0);
                graphics.dispose();
                return converted;
            }
        }

        /**
         * Builds a new ImageData2 from the bitmap. The implementations may work on a converted
         * copy in place of the caller's bitmap.
         */
        abstract ImageData2 load(Bitmap2 bitmap);

        /**
         * Builds a new Bitmap2 from the buffer. The implementations shown call detectAlpha, which
         * can set the image's cached alpha state.
         */
        abstract Bitmap2 save(ImageData2 imageData);
    }

}
