/*
 * Converts 3-byte pixels, read as red, green, blue, into three bytes of Y, Cb and Cr, using a
 * table of fixed-point products with 16 fractional bits. initialize must run before convert,
 * because it allocates and fills the table. convert then needs only three table lookups, two
 * additions and a shift per output byte. Rounding and the 128 chroma offset are folded into the
 * blue entries, so no extra arithmetic runs per pixel.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class RgbToYccConverter extends ColorConverter {

	// Lookup table of precomputed fixed-point products, 256 entries per coefficient
	private static final int TABLE_SIZE = 2048;
	/**
	 * Each offset selects a 256-entry slice of the table, one slice per coefficient, so an entry
	 * is found by adding a component value to its offset.
	 */
	private static final int Y_R_OFFSET = 0 << 8;
	private static final int Y_G_OFFSET = 1 << 8;
	private static final int Y_B_OFFSET = 2 << 8;
	private static final int CB_R_OFFSET = 3 << 8;
	private static final int CB_G_OFFSET = 4 << 8;
	private static final int CB_B_OFFSET = 5 << 8;
	private static final int CR_R_OFFSET = 5 << 8;  // Note: Same as CB_B_OFFSET
	private static final int CR_G_OFFSET = 6 << 8;
	private static final int CR_B_OFFSET = 7 << 8;

	// Fixed-point precision: 16 fractional bits
	private static final int SHIFT = 16;
	private static final int ROUNDING = 128 << SHIFT; // Chroma offset of 128 = 1<<23
	private static final int HALF_ONE = 1 << (SHIFT - 1); // 32768
	/**
	 * Filled only by initialize and null until it runs.
	 */
	private int[] lookupTable;

	@Override
	protected void initialize() {
		this.lookupTable = new int[TABLE_SIZE];
		for (int i = 0; i <= 255; i++) {
			this.lookupTable[i + Y_R_OFFSET] = toFixedPoint(0.299) * i;
			this.lookupTable[i + Y_G_OFFSET] = toFixedPoint(0.587) * i;
			// Adding HALF_ONE here makes the final shift round to nearest. With r = g = b = 255,
			// the weights 19595, 38470 and 7471 sum to 65536, giving 16744448 after rounding,
			// which shifts to 255.
			this.lookupTable[i + Y_B_OFFSET] = toFixedPoint(0.114) * i + HALF_ONE;
			this.lookupTable[i + CB_R_OFFSET] = -toFixedPoint(0.16874) * i;
			this.lookupTable[i + CB_G_OFFSET] = -toFixedPoint(0.33126) * i;
			// The Cb weights cancel for a gray input (-11059 - 21709 + 32768 = 0), so any gray
			// pixel yields a Cb of (ROUNDING + HALF_ONE - 1) >> 16, which is 128.
			this.lookupTable[i + CB_B_OFFSET] = toFixedPoint(0.5) * i + ROUNDING + HALF_ONE - 1;
			this.lookupTable[i + CR_G_OFFSET] = -toFixedPoint(0.41869) * i;
			this.lookupTable[i + CR_B_OFFSET] = -toFixedPoint(0.08131) * i;
		}
	}

	@Override
	protected void convert(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int y = 0; y < height; y++) {
			int srcRightEdge = srcOffset + y * rowStride;
			int dstRightEdge = dstOffset + y * dstStride;
			int srcourcentry = srcRightEdge;

			for (int x = 0; x < width; x++) {
				// Get RGB components as unsigned bytes (0-255)
				int r = src[srcourcentry++] & 0xFF;
				int g = src[srcourcentry++] & 0xFF;
				int b = src[srcourcentry++] & 0xFF;

				// Sum the precomputed Y, Cb and Cr products from the table
				dst[dstRightEdge++] = (byte) ((this.lookupTable[r + Y_R_OFFSET] + this.lookupTable[g + Y_G_OFFSET] + this.lookupTable[b + Y_B_OFFSET]) >> SHIFT);
				dst[dstRightEdge++] = (byte) ((this.lookupTable[r + CB_R_OFFSET] + this.lookupTable[g + CB_G_OFFSET] + this.lookupTable[b + CB_B_OFFSET]) >> SHIFT);
				dst[dstRightEdge++] = (byte) ((this.lookupTable[r + CR_R_OFFSET] + this.lookupTable[g + CR_G_OFFSET] + this.lookupTable[b + CR_B_OFFSET]) >> SHIFT);
			}
		}
	}

	// Converts floating point coefficient to fixed point integer representation
// Uses rounding to nearest integer
	private static int toFixedPoint(double value) {
		// Scales by 65536 and adds 0.5 before truncation, so 0.299 becomes 19595 and 0.587 becomes
		// 38470.
		return (int) (value * (1 << SHIFT) + 0.5);
	}
}
