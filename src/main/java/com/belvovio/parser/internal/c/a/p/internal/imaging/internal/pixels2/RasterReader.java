/*
 * Decodes raster image data into 32-bit ARGB ints, either as a palette table or as the pixels of a
 * rectangular region. A region read first clips the rectangle to the image and then branches on
 * the color type. Indexed types build a palette through decodePixels and map each raw byte of the
 * region through it. Direct-color types decode each pixel from the image bytes according to the
 * pixel depth. Pixels are read row by row from a byte array whose row stride is the image width,
 * and the nested ArgbPacker helpers pack channel values with alpha in the top byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colormap.ColorMapInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterImage2;

/**
 * Holds only static methods; the private constructor below stops instances from being created.
 */
public final class RasterReader {
    /**
     * Reads raster pixels data.
     * Returns decoded 32bpp ARGB pixels data and optionally pass data via outPixels.
     *
     * @param image     raster image for decoding.
     * @param outPixels the output pixels.
     * @return pixels data.
     * @hide
     */
    public static int[] readPixels(RasterImage2 image, int[] outPixels) {
        return decodePixels(image, outPixels);
    }

    /**
     * Reads raster pixels data.
     *
     * @param image raster image for decoding.
     * @return pixels data.
     * @hide
     */
    public static int[] readPixels(RasterImage2 image) {
        // Passing null makes decodePixels allocate a fresh palette array sized for the image's
        // case.
        return readPixelsInto(image, (int[]) null);
    }

    /**
     * Reads pixels data.
     * Returns decoded 32bpp ARGB pixels data and optionally pass data via outPixels.
     *
     * @param image     raster image for decoding.
     * @param outPixels the output pixels.
     * @return pixels data.
     * @hide
     */
    public static int[] readPixelsInto(RasterImage2 image, int[] outPixels) {
        return decodePixels(image, outPixels);
    }

    /**
     * Reads pixels data in a region.
     * Returns decoded 32bpp ARGB pixels data.
     *
     * @param image     raster image for decoding.
     * @param region    region to decode.
     * @return pixels data.
     */
    public static int[] readPixelRegion(RasterImage2 image, Rectangle2 region) {
        // The result has one int per pixel of the clipped region in row-major order, or null for
        // color types not handled by decodePixelRegion.
        return decodePixelRegion(image, region);
    }

    /**
     * Reads indexed pixels data.
     * Returns decoded 32bpp ARGB pixels data.
     *
     * @param image     raster image for decoding.
     * @return indexed pixels data.
     */
    protected static int[] readIndexedPixels(RasterImage2 image) {
        return decodePixels(image, (int[]) null);
    }

    /**
     * Reads indexed pixels data.
     * Returns decoded 32bpp ARGB pixels data.
     *
     * @param image     raster image for decoding.
     * @param outPixels the output pixels.
     * @return indexed pixels data.
     */
    private static int[] decodePixels(RasterImage2 image, int[] outPixels) {
        // The caller's array, when given, is filled in place and returned, so its length caps how
        // many palette entries are written.
        int[] pal = outPixels;

        // 8-bit palette images get a generated grayscale ramp rather than entries read from the
        // color map; a new table has 256 entries.
        if (image.getBitDepth() == 8 && image.usesPalette()) {
            if (pal == null) {
                pal = new int[256];
            }

            for (int i = 0; i < pal.length; i++) {
                // Entry i becomes opaque gray with all three channels equal to i: the alpha bits
                // in channel shift out of the int, so for i = 0x40 the result is 0xFF404040.
                int channel = i | (255 << 24);
                pal[i] = channel | (channel << 8) | (channel << 16);
            }
        } else if (image.hasPixelFlag() && (image.getColorType() == 9 || image.getColorType() == 1)) {
            // Color types 1 and 9 read their palette from the image's color map, whose entry width
            // in bits selects the decoding below.
            ColorMapInfo iPixelData = image.getPixelData().getColorMapInfo();

            if (pal == null) {
                pal = new int[iPixelData.getLength()];
            }

            switch (iPixelData.getEntryBits()) {
                case 15:
                case 16: {
                    // The count is limited both by the array length and by the color map length
                    // taken as an unsigned 16-bit value.
                    long fullLength = MathUtils.min(pal.length, iPixelData.getLength() & 0xFFFF);
                    for (int i = 0; i < fullLength; i++) {
                        // Each entry is two bytes holding 5 bits per channel, with bit 15 used as
                        // a one-bit alpha only when the image has alpha.
                        int value = IntBytes.toInt16(image.getColorData().getColorMapBytes(), i * 2) & 0xFFFF;
                        int alpha;
                        if (image.hasAlpha()) {
                            alpha = (((value & 0x8000) >> 15) * 255);
                        } else {
                            alpha = 255;
                        }

                        // 8.2258... is 255/31, which spreads 5-bit channel values over 0–255; for
                        // example, 31 maps to about 255 and 16 to about 131.6.
                        pal[i] = ArgbPacker.packArgb(alpha,
                                TypeUtils.toInt((((value & 0x7c00) >> 10) * 8.225806451612904f)),
                                TypeUtils.toInt((((value & 0x03e0) >> 5) * 8.225806451612904f)),
                                TypeUtils.toInt(((value & 0x1f) * 8.225806451612904f)));
                    }
                    break;
                }
                case 24: {
                    long fullLength = MathUtils.min(pal.length, iPixelData.getLength() & 0xFFFF);
                    byte[] colorData = image.getColorData().getColorMapBytes();
                    for (int i = 0; i < fullLength; i++) {
                        // Entries are stored blue, green, red, so entry 1 reads bytes 3, 4 and 5
                        // and takes red from byte 5; alpha is forced to 255.
                        pal[i] = ArgbPacker.packRgb(colorData[(i * 3) + 2] & 0xFF, colorData[(i * 3) + 1] & 0xFF, colorData[i * 3] & 0xFF);
                    }
                    break;
                }
                case 32: {
                    long fullLength = MathUtils.min(pal.length, iPixelData.getLength() & 0xFFFF);
                    byte[] colorData = image.getColorData().getColorMapBytes();
                    for (int i = 0; i < fullLength; i++) {
                        // Each 4-byte entry is read as one int and used unchanged as the ARGB
                        // value.
                        pal[i] = ArgbPacker.toColor(IntBytes.toInt32(colorData, i * 4));
                    }
                    break;
                }
                default: {
                    // Other entry widths yield no palette, so the method returns null in this
                    // case.
                    pal = null;
                    break;
                }
            }
        }

        // When neither branch matched, the caller's outPixels comes back unchanged, which may
        // itself be null.
        return (pal == null) ? null : pal;
    }

    private static int[] decodePixelRegion(RasterImage2 image, Rectangle2 rectangle) {
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();

        // A region that runs past the right edge is shortened: for image width 100, x 90 and width
        // 20, width becomes 10.
        if (rectangle.getX() + rectangle.getWidth() > image.getWidth()) {
            width = image.getWidth() - rectangle.getX();
        }

        if (rectangle.getY() + rectangle.getHeight() > image.getHeight()) {
            height = image.getHeight() - rectangle.getY();
        }

        // Negative origins are moved to zero, while the width and height computed above are kept
        // as they are.
        Rectangle2 normalizedRectangle = new Rectangle2(MathUtils.max(0, rectangle.getX()), MathUtils.max(0, rectangle.getY()), width, height);
        switch (image.getColorType()) {
            case 1:
            case 9: {
                int[] decodedPx = new int[normalizedRectangle.getWidth() * normalizedRectangle.getHeight()];
                // The palette is rebuilt on every call, and each raw byte is read as an unsigned
                // palette index from 0 to 255.
                int[] indexedPx = readIndexedPixels(image);
                byte[] rawData = readRawRegion(image, normalizedRectangle);
                // rawData holds one byte per region pixel, so its length equals the width times
                // the height of decodedPx.
                for (int i = 0; i < rawData.length; i++) {
                    decodedPx[i] = indexedPx[rawData[i] & 0xFF];
                }

                return decodedPx;
            }
            case 2:
            case 3:
            case 10:
            case 11:
                return decodeRegionColors(image, normalizedRectangle);
            default:
                return null;
        }
    }

    protected static byte[] readRawRegion(RasterImage2 image, Rectangle2 rectangle) {
        return readRawBytes(image, rectangle, 1);
    }

    private static byte[] readRawBytes(RasterImage2 image, Rectangle2 rectangle, int bpc) {
        if (bpc < 1) {
            // bpc is the byte count per pixel, and each pixel copies that many consecutive bytes.
            throw new ArgumentOutOfRangeException("bytesPerEntry");
        }

        // In this method width counts rows, taken from the rectangle height, and height counts
        // pixels per row, taken from the rectangle width.
        int width = rectangle.getHeight();
        int height = rectangle.getWidth();
        byte[] rawData = new byte[height * width * bpc];

        int imageWidth = image.getWidth();
        int x = rectangle.getX();
        int index = 0;
        byte[] colorData = image.getColorData().getImageBytes();
        for (int i = 0; i < width; i++) {
            // Pixel offset of the row's first pixel: with image width 100, x 10 and y 5, row 0
            // starts at pixel 510 and row 1 at 610.
            int startIndex = x + (imageWidth) * (i + rectangle.getY());
            int endIndex = startIndex + height;

            for (int j = startIndex; j < endIndex; j++) {
                if (bpc > 1) {
                    // With multi-byte pixels, pixel j occupies bytes j*bpc through j*bpc+bpc-1 of
                    // the image bytes.
                    int startIndex1 = j * bpc;
                    int endIndex1 = startIndex1 + bpc;
                    for (int k = startIndex1; k < endIndex1; k++) {
                        rawData[index++] = colorData[k];
                    }
                } else {
                    rawData[index++] = colorData[j];
                }
            }
        }

        return rawData;
    }

    private static int[] decodeRegionColors(RasterImage2 image, Rectangle2 rectangle) {
        // The same swapped naming as in readRawBytes applies here: width counts rows and height
        // counts pixels per row.
        int width = rectangle.getHeight();
        int height = rectangle.getWidth();
        int[] colors = new int[height * width];

        int imageWidth = image.getWidth();
        int x = rectangle.getX();
        int index = 0;
        byte[] colorData = image.getColorData().getImageBytes();
        // The pixel depth from the image spec picks the per-pixel decoding, and an unlisted depth
        // leaves the array filled with zeros.
        switch (image.getPixelData().getImageSpec().getPixelDepth()) {
            case 8: {
                for (int i = 0; i < width; i++) {
                    int startIndex = x + (imageWidth) * (i + rectangle.getY());
                    int endIndex = startIndex + height;

                    for (int j = startIndex; j < endIndex; j++) {
                        // 8-bit pixels are treated as gray levels and made opaque.
                        int gray = colorData[j] & 0xFF;
                        colors[index++] = ArgbPacker.packRgb(gray, gray, gray);
                    }
                }
                break;
            }
            case 16: {
                for (int i = 0; i < width; i++) {
                    int startIndex = x + (imageWidth) * (i + rectangle.getY());
                    int endIndex = startIndex + height;

                    for (int j = startIndex; j < endIndex; j++) {
                        // 16-bit pixels use the same 5-5-5 layout and 255/31 scaling as the 16-bit
                        // palette entries, reading two bytes at pixel offset j*2.
                        int value = IntBytes.toInt16(colorData, j * 2) & 0xFFFF;
                        int alpha;
                        if (image.hasAlpha()) {
                            alpha = ((((value & 0x8000) >> 15) * 255));
                        } else {
                            alpha = 255;
                        }

                        int red = TypeUtils.toInt((((value & 0x7c00) >> 10) * 8.225806451612904f));
                        int green = TypeUtils.toInt((((value & 0x03e0) >> 5) * 8.225806451612904f));
                        int blue = TypeUtils.toInt(((value & 0x1f) * 8.225806451612904f));
                        boolean rgb555 = image.getColorModel() == 4;

                        colors[index++] = ArgbPacker.packArgbFlagged(alpha, red, green, blue, rgb555);
                    }
                }
                break;
            }
            case 24: {
                for (int i = 0; i < width; i++) {
                    int startIndex = x + (imageWidth) * (i + rectangle.getY());
                    int endIndex = startIndex + height;

                    for (int j = startIndex; j < endIndex; j++) {
                        // 24-bit pixels are stored blue, green, red at byte offset j*3, and are
                        // packed with alpha 255.
                        int red = (colorData[(j * 3) + 2] & 0xFF);
                        int green = (colorData[(j * 3) + 1] & 0xFF);
                        int blue = (colorData[j * 3] & 0xFF);
                        colors[index++] = ArgbPacker.packRgb(red, green, blue);
                    }
                }
                break;
            }
            case 32: {
                for (int i = 0; i < width; i++) {
                    int startIndex = x + (imageWidth) * (i + rectangle.getY());
                    int endIndex = startIndex + height;

                    for (int j = startIndex; j < endIndex; j++) {
                        // 32-bit pixels are read as one int at byte offset j*4 and passed through
                        // as ARGB.
                        int argb = IntBytes.toInt32(colorData, j * 4);
                        boolean rgb555 = image.getColorModel() == 4;

                        colors[index++] = ArgbPacker.passThrough(argb, rgb555);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        return colors;
    }

    // Private constructor to disable the instance creation.
    private RasterReader() {
    }

    // Helpers that pack channel values into ARGB ints.
    private static final class ArgbPacker {
        /**
         * Channels are not masked, so each must already be within 0–255, or it will spill into the
         * neighboring byte.
         */
        public static int packArgb(int a, int r, int g, int b) {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        public static int packArgbFlagged(int a, int r, int g, int b, boolean flag) {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        /**
         * Same layout as packArgb with alpha fixed at 255.
         */
        public static int packRgb(int r, int g, int b) {
            return (255 << 24) | (r << 16) | (g << 8) | b;
        }

        public static int toColor(int argb) {
            return passThrough(argb, false);
        }

        /**
         * Returns argb unchanged; the flag does not affect the result.
         */
        public static int passThrough(int argb, boolean flag) {
            return argb;
        }
    }
}
