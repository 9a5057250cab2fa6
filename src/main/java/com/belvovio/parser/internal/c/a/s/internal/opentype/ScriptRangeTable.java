/*
 * Builds a static table of script ranges once, at class initialisation, from the embedded byte
 * array rangeData. The first four bytes are read as two 16-bit values kept in majorVersion and
 * minorVersion. The remaining bytes are cut into six-byte groups, and each group is turned into a
 * ScriptRange through a MemoryStream2 and a StreamReader2. getEntries hands out that one array,
 * and tableOrder is a public fixed array of six integers.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class ScriptRangeTable
{
	/**
	 * Set only in the static block, from bytes 0-1 and 2-3 of rangeData.
	 */
	private static final int majorVersion;
	private static final int minorVersion;
	/**
	 * All callers share this one array, and any code can assign its elements, so callers should
	 * treat it as read-only.
	 */
	public static final int[] tableOrder = new int[] {8, 11, 3, 2, 1, 4};
	/**
	 * Layout: a four-byte header, then records of six bytes each, read in order by the static
	 * block.
	 */
	private static final byte[] rangeData = new byte[] {
		0, 2, 0, -41, 0, -83, 0, -83, 0, 5, 3, 0, 3, 111, 0, 5, 4, -125, 4, -119, 0, 5, 5,
		-111, 5, -67, 0, 5, 5, -65, 5, -65, 0, 5, 5, -63, 5, -62, 0, 5, 5, -60, 5, -59, 0, 5, 5, -57, 5, -57, 0, 5,
		6, 16, 6, 26, 0, 5, 6, 34, 6, 37, 0, 4, 6, 38, 6, 38, 0, 2, 6, 39, 6, 39, 0, 4, 6, 40, 6, 40, 0, 2, 6, 41,
		6, 41, 0, 4, 6, 42, 6, 46, 0, 2, 6, 47, 6, 50, 0, 4, 6, 51, 6, 63, 0, 2, 6, 64, 6, 64, 0, 1, 6, 65, 6, 71,
		0, 2, 6, 72, 6, 72, 0, 4, 6, 73, 6, 74, 0, 2, 6, 75, 6, 94, 0, 5, 6, 110, 6, 111, 0, 2, 6, 112, 6, 112, 0,
		5, 6, 113, 6, 115, 0, 4, 6, 117, 6, 119, 0, 4, 6, 120, 6, -121, 0, 2, 6, -120, 6, -103, 0, 4, 6, -102, 6,
		-65, 0, 2, 6, -64, 6, -64, 0, 4, 6, -63, 6, -62, 0, 2, 6, -61, 6, -53, 0, 4, 6, -52, 6, -52, 0, 2, 6, -51,
		6, -51, 0, 4, 6, -50, 6, -50, 0, 2, 6, -49, 6, -49, 0, 4, 6, -48, 6, -47, 0, 2, 6, -46, 6, -45, 0, 4, 6,
		-43, 6, -43, 0, 4, 6, -42, 6, -36, 0, 5, 6, -34, 6, -28, 0, 5, 6, -25, 6, -24, 0, 5, 6, -22, 6, -19, 0, 5,
		6, -18, 6, -17, 0, 4, 6, -6, 6, -4, 0, 2, 6, -1, 6, -1, 0, 2, 7, 15, 7, 15, 0, 5, 7, 16, 7, 16, 0, 4, 7, 17,
		7, 17, 0, 5, 7, 18, 7, 20, 0, 2, 7, 21, 7, 25, 0, 4, 7, 26, 7, 29, 0, 2, 7, 30, 7, 30, 0, 4, 7, 31, 7, 39,
		0, 2, 7, 40, 7, 40, 0, 4, 7, 41, 7, 41, 0, 2, 7, 42, 7, 42, 0, 4, 7, 43, 7, 43, 0, 2, 7, 44, 7, 44, 0, 4, 7,
		45, 7, 46, 0, 2, 7, 47, 7, 47, 0, 4, 7, 48, 7, 74, 0, 5, 7, 77, 7, 77, 0, 4, 7, 78, 7, 88, 0, 2, 7, 89, 7,
		91, 0, 4, 7, 92, 7, 106, 0, 2, 7, 107, 7, 108, 0, 4, 7, 109, 7, 112, 0, 2, 7, 113, 7, 113, 0, 4, 7, 114, 7,
		114, 0, 2, 7, 115, 7, 116, 0, 4, 7, 117, 7, 119, 0, 2, 7, 120, 7, 121, 0, 4, 7, 122, 7, 127, 0, 2, 7, -90,
		7, -80, 0, 5, 7, -54, 7, -22, 0, 2, 7, -21, 7, -13, 0, 5, 7, -6, 7, -6, 0, 1, 9, 1, 9, 2, 0, 5, 9, 60, 9,
		60, 0, 5, 9, 65, 9, 72, 0, 5, 9, 77, 9, 77, 0, 5, 9, 81, 9, 84, 0, 5, 9, 98, 9, 99, 0, 5, 9, -127, 9, -127,
		0, 5, 9, -68, 9, -68, 0, 5, 9, -63, 9, -60, 0, 5, 9, -51, 9, -51, 0, 5, 9, -30, 9, -29, 0, 5, 10, 1, 10, 2,
		0, 5, 10, 60, 10, 60, 0, 5, 10, 65, 10, 66, 0, 5, 10, 71, 10, 72, 0, 5, 10, 75, 10, 77, 0, 5, 10, 81, 10,
		81, 0, 5, 10, 112, 10, 113, 0, 5, 10, 117, 10, 117, 0, 5, 10, -127, 10, -126, 0, 5, 10, -68, 10, -68, 0, 5,
		10, -63, 10, -59, 0, 5, 10, -57, 10, -56, 0, 5, 10, -51, 10, -51, 0, 5, 10, -30, 10, -29, 0, 5, 11, 1, 11,
		1, 0, 5, 11, 60, 11, 60, 0, 5, 11, 63, 11, 63, 0, 5, 11, 65, 11, 68, 0, 5, 11, 77, 11, 77, 0, 5, 11, 86, 11,
		86, 0, 5, 11, 98, 11, 99, 0, 5, 11, -126, 11, -126, 0, 5, 11, -64, 11, -64, 0, 5, 11, -51, 11, -51, 0, 5,
		12, 62, 12, 64, 0, 5, 12, 70, 12, 72, 0, 5, 12, 74, 12, 77, 0, 5, 12, 85, 12, 86, 0, 5, 12, 98, 12, 99, 0,
		5, 12, -68, 12, -68, 0, 5, 12, -65, 12, -65, 0, 5, 12, -58, 12, -58, 0, 5, 12, -52, 12, -51, 0, 5, 12, -30,
		12, -29, 0, 5, 13, 65, 13, 68, 0, 5, 13, 77, 13, 77, 0, 5, 13, 98, 13, 99, 0, 5, 13, -54, 13, -54, 0, 5, 13,
		-46, 13, -44, 0, 5, 13, -42, 13, -42, 0, 5, 14, 49, 14, 49, 0, 5, 14, 52, 14, 58, 0, 5, 14, 71, 14, 78, 0,
		5, 14, -79, 14, -79, 0, 5, 14, -76, 14, -71, 0, 5, 14, -69, 14, -68, 0, 5, 14, -56, 14, -51, 0, 5, 15, 24,
		15, 25, 0, 5, 15, 53, 15, 53, 0, 5, 15, 55, 15, 55, 0, 5, 15, 57, 15, 57, 0, 5, 15, 113, 15, 126, 0, 5, 15,
		-128, 15, -124, 0, 5, 15, -122, 15, -121, 0, 5, 15, -112, 15, -105, 0, 5, 15, -103, 15, -68, 0, 5, 15, -58,
		15, -58, 0, 5, 16, 45, 16, 48, 0, 5, 16, 50, 16, 55, 0, 5, 16, 57, 16, 58, 0, 5, 16, 61, 16, 62, 0, 5, 16,
		88, 16, 89, 0, 5, 16, 94, 16, 96, 0, 5, 16, 113, 16, 116, 0, 5, 16, -126, 16, -126, 0, 5, 16, -123, 16,
		-122, 0, 5, 16, -115, 16, -115, 0, 5, 19, 95, 19, 95, 0, 5, 23, 18, 23, 20, 0, 5, 23, 50, 23, 52, 0, 5, 23,
		82, 23, 83, 0, 5, 23, 114, 23, 115, 0, 5, 23, -76, 23, -75, 0, 5, 23, -73, 23, -67, 0, 5, 23, -58, 23, -58,
		0, 5, 23, -55, 23, -45, 0, 5, 23, -35, 23, -35, 0, 5, 24, 11, 24, 13, 0, 5, 24, -87, 24, -87, 0, 5, 25, 32,
		25, 34, 0, 5, 25, 39, 25, 40, 0, 5, 25, 50, 25, 50, 0, 5, 25, 57, 25, 59, 0, 5, 26, 23, 26, 24, 0, 5, 27, 0,
		27, 3, 0, 5, 27, 52, 27, 52, 0, 5, 27, 54, 27, 58, 0, 5, 27, 60, 27, 60, 0, 5, 27, 66, 27, 66, 0, 5, 27,
		107, 27, 115, 0, 5, 27, -128, 27, -127, 0, 5, 27, -94, 27, -91, 0, 5, 27, -88, 27, -87, 0, 5, 28, 44, 28,
		51, 0, 5, 28, 54, 28, 55, 0, 5, 29, -64, 29, -26, 0, 5, 29, -2, 29, -1, 0, 5, 32, 11, 32, 11, 0, 5, 32, 13,
		32, 13, 0, 1, 32, 14, 32, 15, 0, 5, 32, 42, 32, 46, 0, 5, 32, 96, 32, 100, 0, 5, 32, 106, 32, 111, 0, 5, 32,
		-48, 32, -16, 0, 5, 45, -32, 45, -1, 0, 5, 48, 42, 48, 47, 0, 5, 48, -103, 48, -102, 0, 5, -90, 111, -90,
		114, 0, 5, -90, 124, -90, 125, 0, 5, -88, 2, -88, 2, 0, 5, -88, 6, -88, 6, 0, 5, -88, 11, -88, 11, 0, 5,
		-88, 37, -88, 38, 0, 5, -88, -60, -88, -60, 0, 5, -87, 38, -87, 45, 0, 5, -87, 71, -87, 81, 0, 5, -86, 41,
		-86, 46, 0, 5, -86, 49, -86, 50, 0, 5, -86, 53, -86, 54, 0, 5, -86, 67, -86, 67, 0, 5, -86, 76, -86, 76, 0,
		5, -5, 30, -5, 30, 0, 5, -2, 0, -2, 15, 0, 5, -2, 32, -2, 38, 0, 5, -2, -1, -2, -1, 0, 5, -1, -7, -1, -5, 0,
		5 };
	/**
	 * Sized as (rangeData.length - 4) / 6, one slot per six-byte record after the header. Every
	 * getEntries caller gets this same array.
	 */
	private static final ScriptRange[] entries;
		
	static 
	{
		// ToUInt16 is given a fresh two-byte array and index 0, so only these two bytes are read.
		// Their byte order is whatever BitConverter2 uses.
		majorVersion = BitConverter2.ToUInt16(new byte[] {rangeData[0], rangeData[1]}, 0);
		minorVersion = BitConverter2.ToUInt16(new byte[] {rangeData[2], rangeData[3]}, 0);
			
		// length is the array size minus the four header bytes. It sets both the slot count and
		// the loop bound.
		int length = rangeData.length - 4;
			
		entries = new ScriptRange[length / 6];
			
		// each entry is six bytes: start code point, end code point and primary table
		for (int i = 4; i < length; i += 6)
		{
			// The record's six bytes are copied into their own array, so the reader below sees
			// exactly one record and its three 16-bit reads cannot run into the next one.
			byte[] data = new byte[] {rangeData[i], rangeData[i + 1], rangeData[i + 2], rangeData[i + 3], rangeData[i + 4], rangeData[i + 5]};
			MemoryStream2 dataStream = new MemoryStream2(data);
			try
			{
				StreamReader2 reader = new StreamReader2(dataStream);
				try
				{
					int startCodePoint = reader.readUInt16();
					int endCodePoint = reader.readUInt16();
					int primaryTable = reader.readUInt16();
					// i / 6 maps record offsets to slots: i = 4, 10 and 16 give 0, 1 and 2. Each
					// step adds exactly six, and the four-byte start adds less than one slot.
					entries[i / 6] = new ScriptRange(startCodePoint, endCodePoint, primaryTable);
				}
				finally
				{
					// Disposal runs in finally, so the reader is released even when a read throws.
					// The outer finally then disposes the stream, inner before outer.
					if (reader != null)
					{
						reader.dispose();
					}
				}
			}
			finally
			{
				if (dataStream != null)
				{
					dataStream.dispose();
				}
			}
		}
	}
		
	/**
	 * Returns the stored array itself, not a copy, so each caller sees the same ScriptRange
	 * objects.
	 */
	public static ScriptRange[] getEntries()
	{
		return entries;
	}
}
