/*
 * Holds mutable font and text-state values as public fields that other code reads and writes
 * directly, with no behaviour of its own.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class FontMetricsState
{





	public long xHeight;
	public long stemV;
	public long stemH;
	public boolean symbolic;
	public long missingWidth;
	public long lowestY = -100L;
	public long highestY = 50L;
	public int writingMode;
	public int renderMode = 2;
	/**
	 * Stays null until some caller assigns a matrix.
	 */
	public AffineMatrix2 fontMatrix = null;
	/**
	 * A shared static matrix with 0.001 on both diagonal entries and no offset, so 1000 units
	 * scale to 1.0.
	 */
	public static final AffineMatrix2 DEFAULT_FONT_MATRIX = new AffineMatrix2(new double[] {0.001D, 0D, 0D, 0.001D, 0D, 0D});
	/**
	 * These fields start at Long.MIN_VALUE rather than zero, so a stored zero differs from an
	 * unassigned value.
	 */
	public long lastCode = Long.MIN_VALUE;
	public BoundingBox bounds = new BoundingBox(0.0, 0.0, 0.0, 0.0);
	public long fontFlags;
	/**
	 * Starts as an empty array rather than null.
	 */
	public double[] widths = new double[0];
	public long charSpacing;
	public long wordSpacing;









	public long lastGlyph = Long.MIN_VALUE;
	public long lastX = Long.MIN_VALUE;
	public long lastY = Long.MIN_VALUE;
	public long lastWidth = Long.MIN_VALUE;
	public long leading;
	public long rise;
	public long horizontalScale;
	public long lineWidth;
	public long dashPhase = Long.MIN_VALUE;
	public long flatness;
	public long miterLimit;
	public long strokeAdjust;






























	public long defaultWidth = 8720L;
















	public long prevX = Long.MIN_VALUE;
	public long clipX = Long.MIN_VALUE;
	public long clipY = Long.MIN_VALUE;
	public boolean embedded;
	public long ascender;
	public long descender;
	public long capHeight;
	public long glyphCount;
}
