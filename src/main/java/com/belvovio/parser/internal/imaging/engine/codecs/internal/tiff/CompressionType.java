package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Compression scheme used on the image data.
 */
public final class CompressionType extends EnumBase {
    /**
     * No compression.
     */
    public static final int NONE = 0x0001;

    /**
     * A compression method used for monochrome (black and white) images.
     */
    public static final int CCITT_RLE = 0x0002;

    /**
     * CCITT T.4 bilevel encoding.
     */
    public static final int CCITT_FAX3 = 0x0003;

    /**
     * CCITT T.6 bilevel encoding.
     */
    public static final int CCITT_FAX4 = 0x0004;

    /**
     * LZW compression.
     */
    public static final int LZW = 0x0005;

    /**
     * An older JPEG compression scheme.
     */
    public static final int OJPEG = 0x0006;

    /**
     * JPEG compression.
     */
    public static final int JPEG = 0x0007;

    /**
     * NeXT compression.
     */
    public static final int NEXT = 0x7FFE;

    /**
     * CCITT Modified Huffman Runlength Encoding with byte alignment.
     */
    public static final int CCITT_RLE_W = 0x8003;

    /**
     * PackBits compression scheme.
     */
    public static final int PACKBITS = 0x8005;

    /**
     * ThunderScan compression.
     */
    public static final int THUNDERSCAN = 0x8029;

    /**
     * It8 CT Padding.
     */
    public static final int IT8_CTPAD = 0x807F;

    /**
     * It8 Line Work.
     */
    public static final int IT8_LW = 0x8080;

    /**
     * It8 Multi-Point.
     */
    public static final int IT8_MP = 0x8081;

    /**
     * It8 Black and White.
     */
    public static final int IT8_BL = 0x8082;

    /**
     * Pixar film compression.
     */
    public static final int PIXAR_FILM = 0x808C;

    /**
     * A compression scheme used for storing images with precision exceeding 8 bits per channel.
     */
    public static final int PIXAR_LOG = 0x808D;

    /**
     * Deflate compression.
     */
    public static final int DEFLATE = 0x80B2;

    /**
     * Adobe-style Deflate compression.
     */
    public static final int ADOBE_DEFLATE = 0x0008;

    /**
     * Kodak DCS specification.
     */
    public static final int DCS = 0x80B3;

    /**
     * Joint Bi-Level Image group.
     */
    public static final int JBIG = 0x8765;

    /**
     * SGI LogLuv encoding.
     */
    public static final int SGILOG = 0x8774;

    /**
     * 24-bit SGI LogLuv encoding.
     */
    public static final int SGILOG24 = 0x8775;

    /**
     * Encoded with JPEG 2000.
     */
    public static final int JP2000 = 0x8798;

    static {
        // Registration order differs from numeric order. A new value must be added both as a
        // constant and here, or it will have no name.
        register(new EnumEntry(CompressionType.class, Integer.class) {
            {
                add("None", NONE);
                add("CcittRle", CCITT_RLE);
                add("CcittFax3", CCITT_FAX3);
                add("CcittFax4", CCITT_FAX4);
                add("Lzw", LZW);
                add("Ojpeg", OJPEG);
                add("Jpeg", JPEG);
                add("Next", NEXT);
                add("CcittRleW", CCITT_RLE_W);
                add("Packbits", PACKBITS);
                add("Thunderscan", THUNDERSCAN);
                add("It8Ctpad", IT8_CTPAD);
                add("It8Lw", IT8_LW);
                add("It8Mp", IT8_MP);
                add("It8Bl", IT8_BL);
                add("PixarFilm", PIXAR_FILM);
                add("PixarLog", PIXAR_LOG);
                add("Deflate", DEFLATE);
                add("AdobeDeflate", ADOBE_DEFLATE);
                add("Dcs", DCS);
                add("Jbig", JBIG);
                add("Sgilog", SGILOG);
                add("Sgilog24", SGILOG24);
                add("Jp2000", JP2000);
            }
        });
    }

    private CompressionType() {
    }
}
