/*
 * Writes a BufferedImage as a BMP-style stream: a 14-byte file header, an info header built by
 * createHeader, then the pixel rows from the bottom row up. save takes the 32-bit path, where
 * writePixels writes each getRGB value as the four bytes B, G, R, A. saveWithAlpha takes the
 * 64-bit path, where writeRasterPixels reads four raster bands and writes each one as two bytes.
 * Both entry points cast the image to BufferedImage, so any other RenderedImage fails with
 * ClassCastException. The file header goes first and the info header second, because the offset in
 * the file header counts both of them before the pixels start.
 */
package com.belvovio.parser.internal.c.a.s.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class BmpWriter {
    /**
     * Fails with ClassCastException unless src is a BufferedImage. resX and resY are in dots per
     * inch, and a zero in either one leaves the header's pixels-per-meter fields untouched.
     */
    public static void save(RenderedImage src, int resX, int resY, ImageOutputStream output) throws IOException {
        saveImage(((BufferedImage) src), resX, resY, output, false);
    }

    public static void saveWithAlpha(RenderedImage src, int resX, int resY, ImageOutputStream output) throws IOException {
        saveImage(((BufferedImage) src), resX, resY, output, true);
    }

    /**
     * The pixel offset is the 14 file-header bytes plus header.headerSize, and the file size adds
     * width * 4 bytes for every row. For a 10 x 5 image with a headerSize of 40, that gives 54 +
     * 200 = 254. The products are int arithmetic, so they wrap past Integer.MAX_VALUE for very
     * large images.
     */
    private static void saveImage(BufferedImage src, int resX, int resY, ImageOutputStream output, boolean saveAlpha) throws IOException {
        BmpHeader header = createHeader(src, resX, resY, saveAlpha);
        final int headerSize = 14 + (int) header.headerSize;
        final int pixelSize = header.width * 4;
        final int imageSize = pixelSize * header.height;
        final int fileSize = headerSize + imageSize;
        writeFileHeader(fileSize, headerSize, output);
        header.writeTo(output);
        if (saveAlpha) {
            writeRasterPixels(src.getRaster(), output);
        } else {
            writePixels(src, output);
        }
    }

    /**
     * Compression, image size, colors used and important colors are all set to zero. A zero image
     * size goes with uncompressed data in the BMP format.
     */
    public static BmpHeader createHeader(BufferedImage image, int resX, int resY, boolean alphaBlend) {
        BmpHeader bmi = new BmpHeader();
        bmi.compression = 0L;
        bmi.imageSize = 0L;
        bmi.importantColors = 0L;
        bmi.height = image.getHeight();
        bmi.width = image.getWidth();
        // The non-alpha path always writes 4 bytes per pixel, so its depth is 32 whatever the color
        // model's pixel size.
        bmi.bitsPerPixel = alphaBlend ? 64 : 32;
        // Both depths are 32 or above, so the count is capped at 1 << 24 to stay inside int range.
        bmi.colorCount = 1 << 24;
        bmi.colorsUsed = 0L;
        // Conversion runs only when both resolutions are nonzero. For example, 96 dpi gives 96 /
        // 25.4 * 1000 = 3779.5, which rounds to 3780 pixels per meter, and 72 dpi rounds to 2835.
        if (!(resX == 0 || resY == 0)) {
            // dots per inch to pixels per meter
            bmi.xPixelsPerMeter = Math.round(resX / 25.4f * 1000);
            bmi.yPixelsPerMeter = Math.round(resY / 25.4f * 1000);
        }
        return bmi;
    }

    /**
     * Writes 2 + 4 + 4 + 4 = 14 bytes: the signature, the total file size, a reserved zero field
     * and the offset where pixel data begins. The ints go out in the stream's current byte order.
     */
    public static void writeFileHeader(int size, int headerSize, ImageOutputStream os) throws IOException {
        os.writeByte(0x42); // 'B'
        os.writeByte(0x4d); // 'M'
        os.writeInt(size);
        os.writeInt(0x00000000); // 4 bytes of zero
        os.writeInt(headerSize);
    }

    /**
     * Counting iy down from height - 1 writes the bottom row first. Rows get no padding because
     * every pixel takes 4 bytes.
     */
    public static void writePixels(BufferedImage src, ImageOutputStream os) throws IOException {
        int lineWidth = src.getWidth();
        int iyMax = src.getHeight() - 1;
        for (int iy = iyMax; iy >= 0; --iy) {
            for (int ix = 0; ix < lineWidth; ++ix) {
                // getRGB converts to default ARGB whatever the image type, so an image without
                // alpha yields an a of 255. For example, 0x80FF4020 is written as 0x20, 0x40,
                // 0xFF, 0x80.
                int pixel = src.getRGB(ix, iy);
                int a = ((pixel >> 24) & 0xff);
                int r = ((pixel >> 16) & 0xff);
                int g = ((pixel >> 8) & 0xff);
                int b = ((pixel >> 0) & 0xff);
                os.writeByte(b);
                os.writeByte(g);
                os.writeByte(r);
                os.writeByte(a);
            }
        }
    }

    /**
     * Uses the same bottom-up row order as writePixels, but takes the samples straight from the
     * raster with no color conversion.
     */
    public static void writeRasterPixels(Raster src, ImageOutputStream output) throws IOException {
        int lineWidth = src.getWidth();
        int iyMax = src.getHeight() - 1;
        for (int iy = iyMax; iy >= 0; --iy) {
            for (int ix = 0; ix < lineWidth; ++ix) {
                // Bands 0 to 3 are read as red, green, blue and alpha, so the raster needs at
                // least four bands.
                int r = src.getSample(ix, iy, 0);
                int g = src.getSample(ix, iy, 1);
                int b = src.getSample(ix, iy, 2);
                int a = src.getSample(ix, iy, 3);
                // 16-bit samples, low byte first, in BGRA order
                output.writeByte(b & 255);
                // A sample of 0x1234 gives 0x34 and then 0x12. An 8-bit sample such as 200 gives
                // 200 and then 0. Any bits above the sixteenth are dropped.
                output.writeByte((b >> 8) & 255);
                output.writeByte(g & 255);
                output.writeByte((g >> 8) & 255);
                output.writeByte(r & 255);
                output.writeByte((r >> 8) & 255);
                output.writeByte(a & 255);
                output.writeByte((a >> 8) & 255);
            }
        }
    }

    /**
     * Holds 257 ascending entries running from 0 to 8192.
     */
    private static final int[] lookupTable = {
            0,
            2,
            5,
            7,
            10,
            12,
            15,
            17,
            20,
            22,
            25,
            27,
            30,
            33,
            36,
            39,
            42,
            46,
            50,
            53,
            57,
            61,
            66,
            70,
            75,
            80,
            85,
            90,
            95,
            101,
            106,
            112,
            118,
            125,
            131,
            138,
            145,
            152,
            159,
            166,
            174,
            182,
            190,
            198,
            206,
            215,
            224,
            233,
            242,
            252,
            261,
            271,
            281,
            292,
            302,
            313,
            324,
            335,
            347,
            358,
            370,
            382,
            395,
            407,
            420,
            433,
            446,
            460,
            474,
            488,
            502,
            516,
            531,
            546,
            561,
            576,
            592,
            608,
            624,
            641,
            657,
            674,
            691,
            709,
            726,
            744,
            762,
            781,
            799,
            818,
            838,
            857,
            877,
            897,
            917,
            937,
            958,
            979,
            1001,
            1022,
            1044,
            1066,
            1088,
            1111,
            1134,
            1157,
            1181,
            1204,
            1228,
            1253,
            1277,
            1302,
            1327,
            1353,
            1378,
            1404,
            1431,
            1457,
            1484,
            1511,
            1539,
            1566,
            1594,
            1623,
            1651,
            1680,
            1709,
            1739,
            1768,
            1798,
            1829,
            1859,
            1890,
            1921,
            1953,
            1985,
            2017,
            2049,
            2082,
            2115,
            2148,
            2182,
            2216,
            2250,
            2285,
            2320,
            2355,
            2390,
            2426,
            2462,
            2498,
            2535,
            2572,
            2610,
            2647,
            2685,
            2723,
            2762,
            2801,
            2840,
            2880,
            2920,
            2960,
            3000,
            3041,
            3082,
            3124,
            3166,
            3208,
            3250,
            3293,
            3336,
            3380,
            3423,
            3467,
            3512,
            3557,
            3602,
            3647,
            3693,
            3739,
            3785,
            3832,
            3879,
            3927,
            3974,
            4022,
            4071,
            4120,
            4169,
            4218,
            4268,
            4318,
            4369,
            4419,
            4471,
            4522,
            4574,
            4626,
            4679,
            4732,
            4785,
            4838,
            4892,
            4947,
            5001,
            5056,
            5111,
            5167,
            5223,
            5280,
            5336,
            5393,
            5451,
            5509,
            5567,
            5625,
            5684,
            5743,
            5803,
            5863,
            5923,
            5984,
            6045,
            6106,
            6168,
            6230,
            6293,
            6356,
            6419,
            6482,
            6546,
            6611,
            6675,
            6740,
            6806,
            6871,
            6938,
            7004,
            7071,
            7138,
            7206,
            7274,
            7342,
            7411,
            7480,
            7550,
            7619,
            7690,
            7760,
            7831,
            7903,
            7974,
            8047,
            8119,
            8192
    };
}
