/*
 * Defines named integer constants for raster operation codes and registers each name with the same
 * value in EnumBase, so the names and numbers can be looked up through the shared enum registry.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Raster operation codes used during a bit block transfer (BitBlt) between two objects.
 */
public final class RasterOperation extends EnumBase {
	public static final int Blackness = 0x00000042;
	public static final int CaptureBlt = 0x40000000;
	public static final int DestinationInvert = 0x00550009;
	public static final int MergeCopy = 0x00C000CA;
	public static final int MergePaint = 0x00BB0226;
	public static final int NoMirrorBitmap = 0x80000000;
	public static final int NotSourceCopy = 0x00330008;
	public static final int NotSourceErase = 0x001100A6;
	public static final int PatCopy = 0x00F00021;
	public static final int PatInvert = 0x005A0049;
	public static final int PatPaint = 0x00FB0A09;
	public static final int SourceAnd = 0x008800C6;
	public static final int SourceCopy = 0x00CC0020;
	public static final int SourceErase = 0x00440328;
	public static final int SourceInvert = 0x00660046;
	public static final int SourcePaint = 0x00EE0086;
	public static final int Whiteness = 0x00FF0062;

	static {
		// Values are registered as longs. NoMirrorBitmap is written as -2147483648L because the
		// int constant 0x80000000 is negative, and widening it to long keeps that sign. The hex
		// long 0x80000000L would be +2147483648 and would not match the int field.
		EnumBase.register(new EnumEntry(RasterOperation.class, Integer.class) {
			{
				add("Blackness", 0x00000042L);
				add("CaptureBlt", 0x40000000L);
				add("DestinationInvert", 0x00550009L);
				add("MergeCopy", 0x00C000CAL);
				add("MergePaint", 0x00BB0226L);
				add("NoMirrorBitmap", -2147483648L);
				add("NotSourceCopy", 0x00330008L);
				add("NotSourceErase", 0x001100A6L);
				add("PatCopy", 0x00F00021L);
				add("PatInvert", 0x005A0049L);
				add("PatPaint", 0x00FB0A09L);
				add("SourceAnd", 0x008800C6L);
				add("SourceCopy", 0x00CC0020L);
				add("SourceErase", 0x00440328L);
				add("SourceInvert", 0x00660046L);
				add("SourcePaint", 0x00EE0086L);
				add("Whiteness", 0x00FF0062L);
			}
		});
	}
}
