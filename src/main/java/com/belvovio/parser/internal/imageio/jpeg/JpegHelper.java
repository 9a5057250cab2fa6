/*
 * Defines the JPEG marker codes, component indices, transform codes and other constants, plus
 * static helpers for encoding choices. The helpers classify color spaces and decide whether an
 * image type can be encoded directly. They also pick a color transform, turn a quality value into
 * a table scale, and return the standard quantization and Huffman tables. A nested holder gives
 * the sRGB space up front and loads the PYCC space lazily on first request.
 */
package com.belvovio.parser.internal.imageio.jpeg;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;

public class JpegHelper {
	/**
	 * Marker codes are the byte that follows 0xFF in a JPEG stream, as the JPEG standard assigns
	 * them: SOFn are frame types, RSTn restart markers and APPn application segments.
	 */
	public static final int TEM_MARKER = 0x01;
	public static final int SOF0_MARKER = 0xc0;
	public static final int SOF1_MARKER = 0xc1;
	public static final int SOF2_MARKER = 0xc2;
	public static final int SOF3_MARKER = 0xc3;
	public static final int DHT_MARKER = 0xc4;
	public static final int SOF5_MARKER = 0xc5;
	public static final int SOF6_MARKER = 0xc6;
	public static final int SOF7_MARKER = 0xc7;
	public static final int JPG_MARKER = 0xc8;
	public static final int SOF9_MARKER = 0xc9;
	public static final int SOF10_MARKER = 0xca;
	public static final int SOF11_MARKER = 0xcb;
	public static final int DAC_MARKER = 0xcc;
	public static final int SOF13_MARKER = 0xcd;
	public static final int SOF14_MARKER = 0xce;
	public static final int SOF15_MARKER = 0xcf;
	public static final int RST0_MARKER = 0xd0;
	public static final int RST1_MARKER = 0xd1;
	public static final int RST2_MARKER = 0xd2;
	public static final int RST3_MARKER = 0xd3;
	public static final int RST4_MARKER = 0xd4;
	public static final int RST5_MARKER = 0xd5;
	public static final int RST6_MARKER = 0xd6;
	public static final int RST7_MARKER = 0xd7;
	/**
	 * Not a marker: it is the 8-bit sample precision value.
	 */
	public static final int PRECISION_8 = 0x08;
	public static final int SOI_MARKER = 0xd8;
	public static final int EOI_MARKER = 0xd9;
	public static final int SOS_MARKER = 0xda;
	public static final int DQT_MARKER = 0xdb;
	public static final int DNL_MARKER = 0xdc;
	public static final int DRI_MARKER = 0xdd;
	public static final int DHP_MARKER = 0xde;
	public static final int EXP_MARKER = 0xdf;
	public static final int APP0_MARKER = 0xe0;
	public static final int APP1_MARKER = 0xe1;
	public static final int APP2_MARKER = 0xe2;
	public static final int APP3_MARKER = 0xe3;
	public static final int APP4_MARKER = 0xe4;
	public static final int APP5_MARKER = 0xe5;
	public static final int APP6_MARKER = 0xe6;
	public static final int APP7_MARKER = 0xe7;
	public static final int APP8_MARKER = 0xe8;
	public static final int APP9_MARKER = 0xe9;
	public static final int APP10_MARKER = 0xea;
	public static final int APP11_MARKER = 0xeb;
	public static final int APP12_MARKER = 0xec;
	public static final int APP13_MARKER = 0xed;
	public static final int APP14_MARKER = 0xee;
	public static final int APP15_MARKER = 0xef;
	public static final int COM_MARKER = 0xfe;
	public static final int COMPONENT_INDEX_0 = 0x00;
	public static final int COMPONENT_INDEX_1 = 0x01;
	public static final int COMPONENT_INDEX_2 = 0x02;
	public static final int COMPONENT_INDEX_3 = 0x03;
	/**
	 * NO_INDEX is also what getColorTransform returns when no transform applies.
	 */
	public static final int NO_INDEX = -1;
	public static final int COLOR_TRANSFORM_NONE = 0;
	public static final int COLOR_TRANSFORM_YCC = 1;
	public static final int COLOR_TRANSFORM_RGB_YCC = 2;

	public static final String VENDOR_NAME = "Sun Microsystems, Inc.";
	public static final String VERSION_STRING = "0.5";
	public static final String[] FILE_EXTENSIONS = {
		"JPEG", "jpeg", "JPG", "jpg" };

     public static final int PREDICTOR_0 = 0;
     public static final int PREDICTOR_1 = 1;
     public static final int PREDICTOR_2 = 2;
     public static final int PREDICTOR_3 = 3;
     public static final int PREDICTOR_4 = 4;
     public static final int PREDICTOR_5 = 5;
     public static final int PREDICTOR_6 = 6;
     public static final int PREDICTOR_7 = 7;
     public static final int FORMAT_CODE_10 = 10;
     public static final int FORMAT_CODE_11 = 11;
     public static final int FORMAT_CODE_12 = 12;
    
	/**
	 * Row n-1 lists bands 0..n-1, so indexing by band count minus one selects every band in order;
	 * 3 bands gives {0, 1, 2}.
	 */
	public static final int[][] BAND_SELECTIONS = {
	    { 0 },
	    { 0, 1 },
	    { 0, 1, 2 },
	    { 0, 1, 2, 3 } };

	/**
	 * Swaps the first and third channels and keeps the middle one, e.g. B,G,R becomes R,G,B.
	 */
	public static final int[] REVERSE_CHANNEL_ORDER = { 2, 1, 0 };

	/**
	 * Through qualityToScale this default gives a scale of 2.0 - 0.75 * 2.0 = 0.5.
	 */
	public static final float DEFAULT_QUALITY_FACTOR = 0.75f;

	static public class PyccHolder
	{
		public static final ColorSpace SRGB_SPACE = ColorSpace.getInstance(ColorSpace.CS_sRGB);

		private static ColorSpace pyccSpace = null;
		private static boolean pyccLoaded = false;

		/**
		 * If the platform cannot supply PYCC, the IllegalArgumentException is swallowed and the
		 * finally block still sets the loaded flag. Later calls then return null at once without
		 * retrying, so callers must handle null.
		 */
		public static ColorSpace getPyccSpace() {
			if (!pyccLoaded) {
				try {
					pyccSpace = ColorSpace.getInstance(ColorSpace.CS_PYCC);
				} catch (IllegalArgumentException e) {
				} finally {
					pyccLoaded = true;
				}
			}
			return pyccSpace;
		}
    }

	/**
	 * True only for ICC-based spaces other than the built-in sRGB, gray, linear RGB, CIEXYZ and
	 * PYCC instances; a space that is not ICC-based gives false.
	 */
	static boolean isCustomIccSpace(ColorSpace cs) {
        boolean result = false;
        if (cs instanceof ICC_ColorSpace &&
            !cs.isCS_sRGB() &&
            !cs.equals(ColorSpace.getInstance(ColorSpace.CS_GRAY)) &&
            !cs.equals(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB)) &&
            !cs.equals(ColorSpace.getInstance(ColorSpace.CS_CIEXYZ)) &&
            !cs.equals(ColorSpace.getInstance(ColorSpace.CS_PYCC))) {
            result = true;
        }
        return result;
    }

    /**
     * Alpha rules out direct encoding. One band is accepted in any color space. Three bands pass
     * only with an RGB space for JFIF or a YCbCr space otherwise, and any other band count fails.
     * For example, 3-band YCbCr with isJfif true returns false.
     */
    static boolean isDirectlyEncodable(ImageTypeSpecifier imageType, boolean isJfif) {
        ColorModel cm = imageType.getColorModel();

        // If alpha, not directly encodable
        if (cm.hasAlpha()) {
            return false;
        }

        int numBands = imageType.getNumComponents();

        if (numBands == 1) {
            return true;
        } else if (numBands != 3) {
            return false;
        }

        if (isJfif) {
            if (cm.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
                return true;
            }
        } else {
            if (cm.getColorSpace().getType() == ColorSpace.TYPE_YCbCr) {
                return true;
            }
        }

        return false;
    }

    /**
     * YCbCr maps to YCC and gray to none. RGB maps to YCC only when isImageComplete, else none.
     * CMYK maps to RGB_YCC only when isImageComplete, else NO_INDEX. Any other space type gives
     * NO_INDEX.
     */
    static int getColorTransform(ImageTypeSpecifier imageType, boolean isImageComplete) {
        int transform = NO_INDEX;

        ColorModel cm = imageType.getColorModel();
        switch (cm.getColorSpace().getType()) {
            case ColorSpace.TYPE_YCbCr:
                transform = COLOR_TRANSFORM_YCC;
                break;

            case ColorSpace.TYPE_RGB:
                transform = isImageComplete ? COLOR_TRANSFORM_YCC : COLOR_TRANSFORM_NONE;
                break;

            case ColorSpace.TYPE_GRAY:
                transform = COLOR_TRANSFORM_NONE;
                break;
            case ColorSpace.TYPE_CMYK:
                transform =  isImageComplete ? COLOR_TRANSFORM_RGB_YCC : NO_INDEX;
                break;
            default:
                break;
        }

        return transform;
    }

    /**
     * Quality is clamped to 0.01..1.0. Values under 0.5 give 0.5 / q and the rest give 2 - 2q, and
     * both formulas give 1.0 at 0.5. So 0.25 gives 2.0, anything at or below 0 gives 50, and 1.0
     * gives 0.
     */
    static float qualityToScale(float f) {
        float scalef;
        float quality = f;
        if (quality <= 0) {
            quality = 0.01f;
        }
        if (quality > 1.0f) {
            quality = 1.0f;
        }
        if (quality < 0.5f) {
            scalef = 0.5f / quality;
        } else {
            scalef = 2.0f - quality * 2.0f;
        }

        return scalef;
    }
    /**
     * Returns a new array on each call, with luminance at index 0 and chrominance at index 1.
     */
    static JPEGQTable[] createDefaultQuantTables() {
        JPEGQTable[] defaultQTables = new JPEGQTable[2];
        defaultQTables[0] = JPEGQTable.K1Div2Luminance;
        defaultQTables[1] = JPEGQTable.K2Div2Chrominance;
        return defaultQTables;
    }
    /**
     * wantDC picks the standard DC tables, otherwise the AC tables; slot 0 is luminance and slot 1
     * chrominance either way.
     */
    static JPEGHuffmanTable[] createHuffmanTables(boolean wantDC) {
        JPEGHuffmanTable[] defaultHuffTables = new JPEGHuffmanTable[2];

        if (wantDC) {
            defaultHuffTables[0] = JPEGHuffmanTable.StdDCLuminance;
            defaultHuffTables[1] = JPEGHuffmanTable.StdDCChrominance;
        } else {
            defaultHuffTables[0] = JPEGHuffmanTable.StdACLuminance;
            defaultHuffTables[1] = JPEGHuffmanTable.StdACChrominance;
        }
        return defaultHuffTables;
    }
}
