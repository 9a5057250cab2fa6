/*
 * Names the start-of-frame marker codes as byte constants and registers the same name-value pairs
 * with DecodeStrategy as an enum entry of Byte type.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.lib.imaging.engine.internal.runtime.DecodeStrategy;

/**
 * List of some of the JPEG markers.
 */
public final class JpegMarkers extends DecodeStrategy
{
	static
	{
		// Values register as sign-extended bytes, so 0xC0 becomes -64, equal to SOF0 widened to
		// long. The codes 0xC8 and 0xCC get no entry.
		register(new DecodeStrategy.EnumEntry(JpegMarkers.class, Byte.class){

		{
			addValue("SOF0", (long) (byte) 0xC0);
			addValue("SOF1", (long) (byte) 0xC1);
			addValue("SOF2", (long) (byte) 0xC2);
			addValue("SOF3", (long) (byte) 0xC3);
			addValue("SOF4", (long) (byte) 0xC4);
			addValue("SOF5", (long) (byte) 0xC5);
			addValue("SOF6", (long) (byte) 0xC6);
			addValue("SOF7", (long) (byte) 0xC7);
			addValue("SOF9", (long) (byte) 0xC9);
			addValue("SOF10", (long) (byte) 0xCA);
			addValue("SOF11", (long) (byte) 0xCB);
			addValue("SOF13", (long) (byte) 0xCD);
			addValue("SOF14", (long) (byte) 0xCE);
			addValue("SOF15", (long) (byte) 0xCF);
		}});
	}

	/**
	 * The private constructor blocks instantiation, since the class only carries constants.
	 */
	private JpegMarkers()
	{
	}

	public static final byte SOF0 = (byte) 0xC0;
	public static final byte SOF1 = (byte) 0xC1;
	public static final byte SOF2 = (byte) 0xC2;
	public static final byte SOF3 = (byte) 0xC3;
	public static final byte SOF4 = (byte) 0xC4;
	public static final byte SOF5 = (byte) 0xC5;
	public static final byte SOF6 = (byte) 0xC6;
	public static final byte SOF7 = (byte) 0xC7;
	public static final byte SOF9 = (byte) 0xC9;
	public static final byte SOF10 = (byte) 0xCA;
	public static final byte SOF11 = (byte) 0xCB;
	public static final byte SOF13 = (byte) 0xCD;
	public static final byte SOF14 = (byte) 0xCE;
	public static final byte SOF15 = (byte) 0xCF;
}
