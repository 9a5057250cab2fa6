/*
 * Defines JPEG marker codes (the byte that follows 0xFF in a stream) as constants, plus Unknown
 * (0xFF) and NotAMarker (1). A static initializer then registers each name with its number through
 * EnumBase. The byte constants are registered with their signed values, while the eight RST codes
 * are int fields registered unsigned. Code that matches a byte read from a stream against these
 * constants must therefore account for the two representations.
 */
package com.belvovio.parser.internal.imaging.core;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class JpegMarker extends EnumBase
{
	/**
	 * A byte cast stores codes of 0x80 and above as negatives: (byte)0xD9 is 217 - 256 = -39, the
	 * number registered for Eoi below.
	 */
	public static final byte Eoi = (byte)0xD9;
	/**
	 * The RST codes are int, so they keep 208 to 215; a signed byte read from a stream equals them
	 * only after masking with 0xFF.
	 */
	public static final int RST0 = 0xD0;
	public static final int RST1 = 0xD1;
	public static final int RST2 = 0xD2;
	public static final int RST3 = 0xD3;
	public static final int RST4 = 0xD4;
	public static final int RST5 = 0xD5;
	public static final int RST6 = 0xD6;
	public static final int RST7 = 0xD7;
	public static final byte Soi = (byte)0xD8;
	public static final byte SOS = (byte)0xDA;
	public static final byte SOF0 = (byte)0xC0;
	public static final byte SOF1 = (byte)0xC1;
	public static final byte SOF2 = (byte)0xC2;
	public static final byte SOF3 = (byte)0xC3;
	public static final byte SOF5 = (byte)0xC5;
	public static final byte SOF6 = (byte)0xC6;
	public static final byte SOF7 = (byte)0xC7;
	public static final byte JPG = (byte)0xC8;
	public static final byte SOF9 = (byte)0xC9;
	public static final byte SOF10 = (byte)0xCA;
	public static final byte SOF11 = (byte)0xCB;
	public static final byte SOF13 = (byte)0xCD;
	public static final byte SOF14 = (byte)0xCE;
	public static final byte SOF15 = (byte)0xCF;
	public static final byte DNL = (byte)0xDC;
	public static final byte DRI = (byte)0xDD;
	public static final byte DAC = (byte)0xCC;
	public static final byte Com = (byte)0xFE;
	public static final byte DHT = (byte)0xC4;
	public static final byte DQT = (byte)0xDB;
	public static final byte App0 = (byte)0xE0;
	public static final byte Unknown = (byte)0xFF;
	public static final byte App1 = (byte)0xE1;
	/**
	 * The value 1 lies outside the 0xC0 to 0xFF range of every other constant here, so it cannot
	 * collide with a real code.
	 */
	public static final byte NotAMarker = (byte)0x01;
	public static final byte App2 = (byte)0xE2;
	public static final byte App3 = (byte)0xE3;
	public static final byte App4 = (byte)0xE4;
	public static final byte App5 = (byte)0xE5;
	public static final byte App6 = (byte)0xE6;
	public static final byte App7 = (byte)0xE7;
	public static final byte App8 = (byte)0xE8;
	public static final byte App9 = (byte)0xE9;
	public static final byte App10 = (byte)0xEA;
	public static final byte App11 = (byte)0xEB;
	public static final byte App12 = (byte)0xEC;
	public static final byte App13 = (byte)0xED;
	public static final byte App14 = (byte)0xEE;
	public static final byte App15 = (byte)0xEF;

	
	static
	{
		// Each number must stay in step with its field above, as nothing ties them together; the
		// RST entries are the only ones above 127 although the entry type is Byte.class.
		register(new EnumEntry(JpegMarker.class, Byte.class)
		{
			{
				add("Eoi", -39L);
				add("RST0", 208L);
				add("RST1", 209L);
				add("RST2", 210L);
				add("RST3", 211L);
				add("RST4", 212L);
				add("RST5", 213L);
				add("RST6", 214L);
				add("RST7", 215L);
				add("Soi", -40L);
				add("SOS", -38L);
				add("SOF0", -64L);
				add("SOF1", -63L);
				add("SOF2", -62L);
				add("SOF3", -61L);
				add("SOF5", -59L);
				add("SOF6", -58L);
				add("SOF7", -57L);
				add("JPG", -56L);
				add("SOF9", -55L);
				add("SOF10", -54L);
				add("SOF11", -53L);
				add("SOF13", -51L);
				add("SOF14", -50L);
				add("SOF15", -49L);
				add("DNL", -36L);
				add("DRI", -35L);
				add("DAC", -52L);
				add("Com", -2L);
				add("DHT", -60L);
				add("DQT", -37L);
				add("App0", -32L);
				add("Unknown", -1L);
				add("App1", -31L);
				add("NotAMarker", 1L);
				add("App2", -30L);
				add("App3", -29L);
				add("App4", -28L);
				add("App5", -27L);
				add("App6", -26L);
				add("App7", -25L);
				add("App8", -24L);
				add("App9", -23L);
				add("App10", -22L);
				add("App11", -21L);
				add("App12", -20L);
				add("App13", -19L);
				add("App14", -18L);
				add("App15", -17L);
			}
		});
	}

	/**
	 * Private so the class is used only through its static members.
	 */
	private JpegMarker()
	{
	}
}
