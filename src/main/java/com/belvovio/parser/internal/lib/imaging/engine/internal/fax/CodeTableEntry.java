/*
 * Holds one triple of mode, pixel count and code, built from fixed values or read from an int
 * array of consecutive triples.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.fax;

public class CodeTableEntry
{
	private static final int[] TABLE;

	static
	{
		TABLE = new int[21];
		TABLE[0] = 7;
		TABLE[1] = 3;
		TABLE[2] = 0;

		TABLE[3] = 6;
		TABLE[4] = 3;
		TABLE[5] = 0;

		TABLE[6] = 3;
		TABLE[7] = 3;
		TABLE[8] = 0;

		TABLE[9] = 1;
		TABLE[10] = 1;
		TABLE[11] = 0;

		TABLE[12] = 3;
		TABLE[13] = 2;
		TABLE[14] = 0;

		TABLE[15] = 6;
		TABLE[16] = 2;
		TABLE[17] = 0;

		TABLE[18] = 7;
		TABLE[19] = 2;
		TABLE[20] = 0;
	}

	private int mode;
	private int pixels;
	private int code;

	/**
	 * Builds an entry that is not in TABLE, with mode 3, one pixel and code 0.
	 */
	public static CodeTableEntry ofMode3()
	{
		CodeTableEntry entry = new CodeTableEntry();
		entry.setMode(3);
		entry.setPixels(1);
		entry.setCode(0);
		return entry;
	}

	public static CodeTableEntry ofMode4()
	{
		CodeTableEntry entry = new CodeTableEntry();
		entry.setMode(4);
		entry.setPixels(1);
		entry.setCode(0);
		return entry;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public int getPixels()
	{
		return pixels;
	}

	public void setPixels(int pixels)
	{
		this.pixels = pixels;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public static CodeTableEntry fromTable(int value)
	{
		// Adding 3 lets value run from -3 to 3 over the seven stored triples; 0 reads
		// TABLE[9..11], giving mode 1, pixels 1 and code 0, and other values throw
		// ArrayIndexOutOfBoundsException.
		return fromArray(TABLE, value + 3);
	}

	public static CodeTableEntry fromArray(int[] array, int index)
	{
		CodeTableEntry entry = new CodeTableEntry();
		// The triple index is multiplied by 3, so index 2 reads elements 6 to 8.
		entry.setMode(array[index * 3]);
		entry.setPixels(array[index * 3 + 1]);
		entry.setCode(array[index * 3 + 2]);
		return entry;
	}
}
