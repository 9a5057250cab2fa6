/*
 * Precomputes fixed-point lookup tables for turning 8-bit RGB samples into YCbCr inside the TIFF
 * row converter. The luma weights default to 0.299, 0.587 and 0.114. They can be replaced either
 * by an explicit array or by the rational coefficients from the TIFF options. Either way
 * setCoefficients checks them and rebuilds the table, so the table matches the current weights
 * once a constructor returns.
 */
package com.belvovio.parser.internal.core.api.base.internal.colorconvert;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.codec.TiffPixelDecoder.TiffRowConverter;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public abstract class RgbToYCbCrConverter extends TiffRowConverter {
    public static final double LUMA_RED = 0.299D;
    public static final double LUMA_GREEN = 0.587D;
    public static final double LUMA_BLUE = 0.114D;
    protected static final int ROUNDING_SHIFT = 16;
    protected static final int OFFSET_0 = 0;
    private static final int BYTE_BITS = 8;
    /**
     * Each table section has one entry per 8-bit value, so OFFSET_n is n times 256 and the nine
     * sections fill 2304 ints.
     */
    private static final int CHANNEL_STRIDE = 1 << BYTE_BITS;
    protected static final int OFFSET_1 = CHANNEL_STRIDE;
    protected static final int OFFSET_2 = CHANNEL_STRIDE << 1;
    protected static final int OFFSET_3 = CHANNEL_STRIDE * 3;
    protected static final int OFFSET_4 = CHANNEL_STRIDE << 2;
    protected static final int OFFSET_5 = CHANNEL_STRIDE * 5;
    protected static final int OFFSET_6 = CHANNEL_STRIDE * 6;
    protected static final int OFFSET_7 = CHANNEL_STRIDE * 7;
    protected static final int OFFSET_8 = CHANNEL_STRIDE << 3;
    private static final int TABLE_SIZE = OFFSET_8 + CHANNEL_STRIDE;
    private static final int HALF_RANGE = CHANNEL_STRIDE >> 1;
    /**
     * Values are scaled by 65536, giving 16 fractional bits; HALF_RANGE times FIXED_ONE, which is
     * 8388608, is the 128 bias already shifted into place.
     */
    private static final int FIXED_ONE = 1 << ROUNDING_SHIFT;
    protected double coefRed = LUMA_RED;
    protected double coefGreen = LUMA_GREEN;
    protected double coefBlue = LUMA_BLUE;
    protected int[] table;
    
    protected RgbToYCbCrConverter(TiffOptions2 options, int width, int height, 
    											int bitsPerSample, int bitsPerPixel, double[] yCbCrCoefficients) {
        super(options, width, height, bitsPerSample, bitsPerPixel);
        setCoefficients(yCbCrCoefficients);
    }
    
    protected RgbToYCbCrConverter(int width, int height, int bitsPerSample, int bitsPerPixel, TiffOptions2 options) {
        super(options, width, height, bitsPerSample, bitsPerPixel);
        double[] yCbCrCoefficients = null;
        Rational[] nativeCoefficients = options.getLumaCoefficients();
        // When the options carry no coefficients the array stays null and the default weights are
        // kept.
        if (nativeCoefficients != null) {
            yCbCrCoefficients = new double[nativeCoefficients.length];
            for (int i = 0; i < nativeCoefficients.length; i++) {
                yCbCrCoefficients[i] = nativeCoefficients[i].getDoubleValue();
            }
        }
        setCoefficients(yCbCrCoefficients);
    }
    
    private void setCoefficients(double[] yCbCrCoefficients) {
        if (yCbCrCoefficients != null) {
            // Only exactly three weights are accepted, in red, green, blue order.
            if (yCbCrCoefficients.length != 3) {
                throw new ErrorCodeException(StringUtils.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", Integer.valueOf(yCbCrCoefficients.length)));
            }
            this.coefRed = yCbCrCoefficients[0];
            this.coefGreen = yCbCrCoefficients[1];
            this.coefBlue = yCbCrCoefficients[2];
        }
        
        buildTable();
    }
    
    private void buildTable() {
        // The three Cb factors share the divisor 2 - 2·coefBlue and the three Cr factors share 2 -
        // 2·coefRed, and mulCb and mulCr each reduce to 0.5.
        double multCb = this.coefRed / (2.0D - 2.0D * this.coefBlue);
        double divByCb = this.coefGreen / (2.0D - 2.0D * this.coefBlue);
        double mulCb = (1.0D - this.coefBlue) / (2.0D - 2.0D * this.coefBlue);
    
        double mulCr = (1.0D - this.coefRed) / (2.0D - 2.0D * this.coefRed);
        double divByCr = this.coefGreen / (2.0D - 2.0D * this.coefRed);
        double multCr = this.coefBlue / (2.0D - 2.0D * this.coefRed);
    
        this.table = new int[TABLE_SIZE];
    
        // Sections 0 to 2 hold the Y share of red, green and blue, sections 3 to 5 the Cr share
        // and sections 6 to 8 the Cb share. The 128 bias sits in sections 5 and 8, so summing one
        // entry from each section of a group of three and shifting right by 16 gives a component
        // with its offset included.
        for (int i = 0; i < CHANNEL_STRIDE; i++) {
            this.table[i + OFFSET_0] = toFixed(this.coefRed) * i;
            this.table[i + OFFSET_1] = toFixed(this.coefGreen) * i;
            this.table[i + OFFSET_2] = toFixed(this.coefBlue) * i;
        
            this.table[i + OFFSET_6] = -toFixed(multCb) * i;
            this.table[i + OFFSET_7] = -toFixed(divByCb) * i;
            this.table[i + OFFSET_8] = toFixed(mulCb) * i + FIXED_ONE * HALF_RANGE;
        
            this.table[i + OFFSET_3] = toFixed(mulCr) * i;
            this.table[i + OFFSET_4] = -toFixed(divByCr) * i;
            this.table[i + OFFSET_5] = -toFixed(multCr) * i + FIXED_ONE * HALF_RANGE;
        }
    }
    
    private static int toFixed(double value) {
        // The half is added before the conversion; 0.299 scales to 19595.264 before it is added.
        return TypeUtils.toIntScaled(FIXED_ONE * value + 0.5D, 14);
    }
}
