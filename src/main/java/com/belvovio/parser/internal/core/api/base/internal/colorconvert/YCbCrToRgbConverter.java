/*
 * Precomputes fixed-point lookup tables for turning 8-bit YCbCr samples back into RGB inside the
 * TIFF row converter. The luma weights default to 0.299, 0.587 and 0.114, or they come from an
 * explicit array or from the TIFF options' rationals. setCoefficients validates them and rebuilds
 * the seven-section table, so the table matches the weights in use.
 */
package com.belvovio.parser.internal.core.api.base.internal.colorconvert;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffColorConverter.RowConverter;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public abstract class YCbCrToRgbConverter extends RowConverter {
    public static final double LUMA_RED = 0.299D;
	public static final double LUMA_GREEN = 0.587D;
	public static final double LUMA_BLUE = 0.114D;
	protected static final int ROUNDING_SHIFT = 16;
	protected static final int OFFSET_0 = 0;
	private static final int BYTE_BITS = 8;
	private static final int CHANNEL_STRIDE = 1 << BYTE_BITS;
	protected static final int OFFSET_1 = CHANNEL_STRIDE;
	protected static final int OFFSET_2 = CHANNEL_STRIDE << 1;
	protected static final int OFFSET_3 = CHANNEL_STRIDE * 3;
	protected static final int OFFSET_4 = CHANNEL_STRIDE << 2;
	protected static final int OFFSET_5 = CHANNEL_STRIDE * 5;
	protected static final int OFFSET_6 = CHANNEL_STRIDE * 6;
	/**
	 * Seven sections of 256 entries give 1792 ints.
	 */
	private static final int TABLE_SIZE = OFFSET_6 + CHANNEL_STRIDE;
	private static final int HALF_RANGE = CHANNEL_STRIDE >> 1;
	private static final int FIXED_ONE = 1 << ROUNDING_SHIFT;
	protected double coefRed = LUMA_RED;
	protected double coefGreen = LUMA_GREEN;
	protected double coefBlue = LUMA_BLUE;
	
	protected int[] table;
	
	protected YCbCrToRgbConverter(int width, int height, int bitsPerPixelInput, Rectangle2 sourceBounds, double[] yCbCrCoefficients) {
		// The source bounds must be non-null, because their region is read before any other work.
		super(width, height, bitsPerPixelInput, sourceBounds.getRegion());
		setCoefficients(yCbCrCoefficients);
    }
	
	protected YCbCrToRgbConverter(int width, int height, int bitsPerPixelInput, Rectangle2 sourceBounds, TiffOptions2 options) {
		super(width, height, bitsPerPixelInput, sourceBounds.getRegion());
		double[] yCbCrCoefficients = null;
		Rational[] nativeCoefficients = options.getLumaCoefficients();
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
		// With the default weights these four factors are 1.402, about 0.344, about 0.714 and
		// 1.772.
		double multipler2 = 2.0-2*this.coefRed;
		double multipler3 = this.coefBlue*(2.0-2*this.coefBlue)/this.coefGreen;
		double multipler4 = this.coefRed*(2.0-2*this.coefRed)/this.coefGreen;
		double multipler5 = 2.0-2*this.coefBlue;

		this.table = new int[TABLE_SIZE];

		// Sections 0 to 2 hold the sample scaled by 65536 with no bias. Sections 3 to 6 remove the
		// 128 chroma bias first, so entry 128 is zero and entry 0 is the factor times -128 in
		// fixed point.
		for (int i = 0; i < CHANNEL_STRIDE; i++) {
			this.table[i + OFFSET_0] = FIXED_ONE * i;
			this.table[i + OFFSET_1] = FIXED_ONE * i;
			this.table[i + OFFSET_2] = FIXED_ONE * i;

			this.table[i + OFFSET_3] = toFixed(multipler2) * (i-128);
			// Sections 4 and 5 are negated, so their contributions subtract, and both factors
			// divide by coefGreen.
			this.table[i + OFFSET_4] = -toFixed(multipler3) * (i-128);
			this.table[i + OFFSET_5] = -toFixed(multipler4) * (i-128);
			this.table[i + OFFSET_6] = toFixed(multipler5) * (i-128);
		}
	}
	
	private static int toFixed(double value) {
		// The half is added before the conversion; 1.402 scales to 91881.472 before it is added.
		return TypeUtils.toIntScaled(FIXED_ONE * value + 0.5D, 14);
	}
}
