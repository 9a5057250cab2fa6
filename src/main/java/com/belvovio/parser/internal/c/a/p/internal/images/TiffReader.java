package com.belvovio.parser.internal.c.a.p.internal.images;

import com.belvovio.parser.internal.c.a.p.internal.binary.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.support.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import java.util.ArrayList;

/// <summary>
/// Represents a TIFF reader.
/// </summary>
public class TiffReader
{
	/**
	 * Offsets inside the file are relative to the start of the TIFF header, which is the stream
	 * position at construction and need not be 0.
	 */
	private final long headerOffset;

	/// <summary>
	/// The image width.
	/// </summary>
	private long width;
	/// <summary>
	/// The image height.
	/// </summary>
	private long height;
	/// <summary>
	/// The X resolution value.
	/// </summary>
	private double xResolution;
	/// <summary>
	/// The Y resolution value.
	/// </summary>
	private double yResolution;
	/**
	 * These defaults apply when a tag is absent. No colour check accepts photometric 32767, so it
	 * is unsupported unless the tag is present. With inkSet 1 and numberOfInks 4, CMYK passes
	 * without those tags. The default bit depth {0} counts as bilevel.
	 */
	private int photometric = 32767;
	private int planarConfig = 2;
	private int compression = 1;
	private int orientation = 1;
	private int inkSet = 1;
	private int samplesPerPixel = 1;
	private int numberOfInks = 4;
	private int[] bitsPerSample = new int[]{0};

	/// <summary>
	/// Length of the signature.
	/// </summary>
	private static final int SIGNATURE_LENGTH = 1;
	/// <summary>
	/// Size of the header.
	/// </summary>
	private static final int HEADER_SIZE = 4;

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffReader"/> class.
	/// </summary>
	/// <param name="data">The data.</param>
	public TiffReader(byte[] data)
	{
		this(new BinaryReader(new MemoryStream2(data)));
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffReader"/> class.
	/// </summary>
	/// <param name="reader">The reader.</param>
	public TiffReader(BinaryReader reader)
	{
		headerOffset = reader.getStream().getPosition();
		readIfd(reader);
	}

	/// <summary>
	/// Reads the IFD.
	/// </summary>
	/// <param name="reader">The reader.</param>
	private void readIfd(BinaryReader reader)
	{
		// Both bytes of 'MM' are equal, so this comparison holds whatever byte order readInt16
		// uses.
		boolean bigEndian = reader.readInt16() == 0x4d4d; // 'MM'

		// Without the 42 marker, parsing stops and every field keeps its default. The size getters
		// then report 100.
		if ((((long)readInt(reader, bigEndian)) & ((long)0xffff)) != 42)
		{
			return;
		}

		long ifdOffset = readUInt(reader, bigEndian);
		// Only the first IFD is read.
		reader.getStream().setPosition(headerOffset + (ifdOffset & 0xFFFFFFFFL));
		int tagCount = readInt(reader, bigEndian);
		long position = reader.getStream().getPosition();

		for (int tagIndex = 0; tagIndex < (tagCount & ((int)0xffff)); tagIndex++)
		{
			// Entries are 12 bytes each (tag 2, type 2, count 4, value 4), and value reads may
			// seek away, so each entry is read from its own start. For example, entry 3 begins at
			// position + 24.
			reader.getStream().setPosition(position);
			position += 12;

			int tag = readInt(reader, bigEndian);
			int type = readInt(reader, bigEndian);
			long cnt = readUInt(reader, bigEndian);

			// the value does not fit into the entry, so the entry holds its offset
			if (((type & 0xFFFF) == 1 || (type & 0xFFFF) == 2) && (cnt & 0xFFFFFFFFL) > 4 || (type & 0xFFFF) == 3 && (cnt & 0xFFFFFFFFL) > 2 || (type & 0xFFFF) == 4 && (cnt & 0xFFFFFFFFL) > 1 || (type & 0xFFFF) == 5)
			{
				// A rational takes 8 bytes, so type 5 always lands here. Three SHORTs take 6
				// bytes, which is more than 4, so they are also read through this offset.
				long val = readUInt(reader, bigEndian);
				reader.getStream().setPosition(headerOffset + (val & 0xFFFFFFFFL));
			}

			switch (tag)
			{
				case 0x100:
					// A SHORT-typed dimension takes 2 bytes and a LONG takes 4, so the read must
					// follow the type.
					width = (type & 0xFFFF) == 3 ? readInt(reader, bigEndian) : readUInt(reader, bigEndian);
					break;
				case 0x101:
					height = (type & 0xFFFF) == 3 ? readInt(reader, bigEndian) : readUInt(reader, bigEndian);
					break;
				case 258:
					// The array length equals the tag count. isRgb and isCmyk compare it with
					// samplesPerPixel.
					bitsPerSample = readIntArray(reader, bigEndian, cnt);
					break;
				case 259:
					compression = readInt(reader, bigEndian) & 0xFFFF;
					break;
				case 262:
					photometric = readInt(reader, bigEndian) & ((int)0xFFFF);
					break;
				case 0x011C:
					orientation = readInt(reader, bigEndian) & 0xFFFF;
					break;
				case 0x011A:
					xResolution = readRational(reader, bigEndian);
					break;
				case 0x011B:
					yResolution = readRational(reader, bigEndian);
					break;
				case 0x0128:
					planarConfig = readInt(reader, bigEndian) & 0xFFFF;
					break;
				case 0x014C:
					inkSet = readInt(reader, bigEndian) & 0xFFFF;
					break;
				case 0x014E:
					numberOfInks = readInt(reader, bigEndian);
					break;
				case 277:
					samplesPerPixel = readInt(reader, bigEndian);
					break;
				default:
					break;
			}
		}
	}

	/// <summary>
	/// Determines whether the specified data is TIFF.
	/// </summary>
	/// <param name="data">The data.</param>
	/// <returns><c>true</c> if the specified data is TIFF; otherwise, <c>false</c>.</returns>
	public static boolean isTiff(byte[] data)
	{

		MemoryStream2 memstream = new MemoryStream2(data);
		try
		{
			// Only the byte-order mark is checked here, so true does not mean the constructor
			// finds the 42 marker. The stream is disposed even if the read throws.
			short bom = new BinaryStreamReader(memstream).readInt16();
			return bom == 0x4949 || bom == 0x4d4d;
		}
		 finally
		{
			if (memstream != null)
			{
				memstream.dispose();
			}
		}
	}

	/// <summary>
	/// Reads the int.
	/// </summary>
	/// <param name="reader">The reader.</param>
	/// <param name="bigEndian">if set to <c>true</c> [big endian].</param>
	/// <returns>Int value.</returns>
	private static int readInt(BinaryReader reader, boolean bigEndian)
	{
		int value = reader.readInt16() & 0xFFFF;
		if(!bigEndian)
		{
			value = BitUtils.reverseUInt16(value);
		}
		return value;
	}

	/// <summary>
	/// Reads the u int.
	/// </summary>
	/// <param name="reader">The reader.</param>
	/// <param name="bigEndian">if set to <c>true</c> [big endian].</param>
	/// <returns>Long value.</returns>
	private static long readUInt(BinaryReader reader, boolean bigEndian)
	{
		long value = reader.readUInt32() & 0xFFFFFFFFL;
		if(!bigEndian)
		{
			value = BitUtils.reverseBytes64(value);
		}
		return value;
	}

	/// <summary>
	/// Reads the int array.
	/// </summary>
	/// <param name="reader">The reader.</param>
	/// <param name="bigEndian">if set to <c>true</c> [big endian].</param>
	/// <param name="arraySize">Size of the array.</param>
	/// <returns>Integer array.</returns>
	private static int[] readIntArray(BinaryReader reader, boolean bigEndian, long arraySize)
	{

		// The count is treated as unsigned 32-bit.
		long count = arraySize & 0xFFFFFFFFL;
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (long counter = 0; counter < count; counter++)
		{
			values.add(Integer.valueOf(readInt(reader, bigEndian)));
		}

		int[] result = new int[values.size()];
		for (int counter = 0; counter < result.length; counter++)
		{
			result[counter] = values.get(counter).intValue();
		}
		return result;
	}

	/// <summary>
	/// Reads the rational.
	/// </summary>
	/// <param name="reader">The reader.</param>
	/// <param name="bigEndian">if set to <c>true</c> [big endian].</param>
	/// <returns>Double value.</returns>
	private static double readRational(BinaryReader reader, boolean bigEndian)
	{

		long numerator = readUInt(reader, bigEndian);
		long denominator = readUInt(reader, bigEndian);

		// A zero denominator yields 0.0 instead of dividing.
		return (denominator & 0xFFFFFFFFL) != 0 ? (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL) : 0.0;
	}

	/// <summary>
	/// Gets the width.
	/// </summary>
	/// <value>
	/// The width.
	/// </value>
	public int getWidth()
	{
		// 0 means the tag was absent or the header was not parsed, and 100 is reported instead.
		return (width & 0xFFFFFFFFL) != 0 ? (int)(width & 0xFFFFFFFFL) : 100;
	}

	/// <summary>
	/// Gets the height.
	/// </summary>
	/// <value>
	/// The height.
	/// </value>
	public int getHeight()
	{
		return (height & 0xFFFFFFFFL) != 0 ? (int)(height & 0xFFFFFFFFL) : 100;
	}

	/// <summary>
	/// Gets the X resolution.
	/// </summary>
	/// <value>
	/// The X resolution.
	/// </value>
	public double getXResolution()
	{
		return xResolution;
	}

	/// <summary>
	/// Gets the Y resolution.
	/// </summary>
	/// <value>
	/// The Y resolution.
	/// </value>
	public double getYResolution()
	{
		return yResolution;
	}

	/// <summary>
	/// Determines whether image format is supported.
	/// </summary>
	/// <returns><c>true</c> if supported.</returns>
	public boolean isSupported()
	{
		// PlanarConfiguration values 1 to 3 are accepted, and the image must also match one of the
		// five colour models.
		boolean supportedPlanarConfig = (planarConfig == 1 || planarConfig == 2 || planarConfig == 3);
		boolean supportedColorFormat = supportedPlanarConfig && (isBilevel() || isGrayscale() || isPalette() || isRgb() || isCmyk());
		return supportedPlanarConfig && supportedColorFormat;
	}

	private boolean isBilevel()
	{
		boolean photometrics = photometric == 0 || photometric == 1;
		// Bit depth 0, the default when BitsPerSample is absent, is accepted as 1-bit.
		boolean bits = photometrics && ((bitsPerSample[0] & ((int)0xFFFF)) == 0 || (bitsPerSample[0] & 0xFFFF) == 1);
		boolean compressions = compression == 1 || compression == 2 || compression == 3 || compression == 4 || compression == 5 || compression == 0x8005;
		return photometrics && bits && compressions;
	}

	private boolean isGrayscale()
	{
		boolean photometrics = photometric == 0 || photometric == 1;
		boolean bits = photometrics && ((bitsPerSample[0] & ((int)0xFFFF)) == 4 || (bitsPerSample[0] & 0xFFFF) == 8 || (bitsPerSample[0] & 0xFFFF) == 16);
		boolean compressions = compression == 1 || compression == 2 || compression == 0x8005;
		return photometrics && bits && compressions;
	}

	private boolean isPalette()
	{
		boolean photometrics = photometric == 3;
		boolean bits = photometrics && ((bitsPerSample[0] & ((int)0xFFFF)) == 1 || (bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8);
		boolean compressions = compression == 1 || compression == 5 || compression == 0x8005;
		return photometrics && bits && compressions;
	}

	private boolean isRgb()
	{
		boolean photometrics = photometric == 2;
		boolean orientations = orientation == 1;
		// One BitsPerSample entry is required per sample. For example, {8,8,8} needs
		// SamplesPerPixel 3.
		boolean samples = bitsPerSample.length == (samplesPerPixel & 0xFFFF);
		boolean bits = photometrics && orientations && samples && hasUniformBitDepth();
		boolean compressions = compression == 1 || compression == 5 || compression == 6 || compression == 0x8005;
		return photometrics && orientations && samples && bits && compressions;
	}

	private boolean isCmyk()
	{
		boolean photometrics = photometric == 5;
		boolean orientations = orientation == 1;
		// Both ink checks pass by default when their tags are missing.
		boolean inks = inkSet == 1;
		boolean inksNumber = numberOfInks == 4;
		boolean samples = bitsPerSample.length == (samplesPerPixel & 0xFFFF);
		boolean bits = photometrics && orientations && inks && inksNumber && samples && hasUniformBitDepth();
		boolean compressions = compression == 1 || compression == 5 || compression == 6 || compression == 0x8005;
		return photometrics && orientations && inks && inksNumber && samples && bits && compressions;
	}

	/// <summary>
	/// Checks that all samples have the same depth of 8 or 16 bits.
	/// </summary>
	private boolean hasUniformBitDepth()
	{
		// For example, {8,8,8} passes, while {8,8,16} and {4,4,4} fail.
		boolean result = (bitsPerSample[0] & ((int)0xFFFF)) == 8 || (bitsPerSample[0] & 0xFFFF) == 16;
		for (int i = 0; i < bitsPerSample.length; i++)
		{
			result = result && bitsPerSample[i] == bitsPerSample[0];
		}

		return result;
	}
}
