/*
 * Holds a scan header: the components in the scan, the spectral band and the
 * successive-approximation nibbles. readScan checks each component id against the frame header and
 * stores the following selector byte on the matching ComponentInfo, so reading updates the frame
 * header too. writeScan reads those nibbles back from the frame.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.engine.api.base.internal.errors.CodecException;
import com.belvovio.parser.internal.lib.imaging.engine.internal.codecs.ImageDataException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Header of a scan.
 */
public class JpegScan2
{
	/**
	 * Successive approximation: high nibble is the high bit position, low nibble is the low bit position.
	 */
	public byte successiveApprox;

	/**
	 * Last coefficient in band (spectral selection end).
	 */
	public byte spectralEnd = (byte) 63;

	/**
	 * First coefficient in band (spectral selection start).
	 */
	public byte spectralStart;

	/**
	 * Identifiers for components contained in scan, indexed by component #.
	 */
	public int[] componentIds;
	private int[] scanComponents = new int[10];
	private int blockCountX;
	private int blockCountY;
	private int restartCount;

	public JpegScan2(byte spectralStart, byte spectralEnd, int successiveHigh, int successiveLow, int componentIdCount)
	{
		this(spectralStart, spectralEnd, successiveHigh, successiveLow, new int[componentIdCount]);
	}

	/**
	 * Sets the high nibble before the low one, and setSuccessiveLow keeps the high nibble, so high
	 * 1 and low 0 give 0x10.
	 */
	public JpegScan2(byte spectralStart, byte spectralEnd, int successiveHigh, int successiveLow, int[] componentIds)
	{
		this.setSuccessiveHigh(successiveHigh);
		this.setSuccessiveLow(successiveLow);
		this.spectralStart = spectralStart;
		this.spectralEnd = spectralEnd;
		this.componentIds = componentIds;
	}

	public JpegScan2()
	{
	}

	public int getSuccessiveHigh()
	{
		return TypeUtils.castToInt(TypeUtils.castToByte(Integer.valueOf(TypeUtils.castToInt(Byte.valueOf(successiveApprox), 6) >> 4), 9), 6);
	}

	public void setSuccessiveHigh(int successiveHigh)
	{
		// ORs the shifted value into the current byte, leaving the low nibble as it was.
		successiveApprox = TypeUtils.castToByte(Integer.valueOf(TypeUtils.castToInt(Byte.valueOf(successiveApprox), 6) | successiveHigh << 4), 9);
	}

	public int getSuccessiveLow()
	{
		return TypeUtils.castToInt(TypeUtils.castToByte(Integer.valueOf(TypeUtils.castToInt(Byte.valueOf(successiveApprox), 6) & 0x0F), 9), 6);
	}

	public void setSuccessiveLow(int successiveLow)
	{
		// Clears the low nibble, then ORs in successiveLow.
		successiveApprox = TypeUtils.castToByte(Integer.valueOf(TypeUtils.castToInt(Byte.valueOf(successiveApprox), 6) & 0xF0 | successiveLow), 9);
	}

	public int[] getScanComponents()
	{
		return scanComponents;
	}

	public void setScanComponents(int[] value)
	{
		scanComponents = value;
	}

	public int getBlockCountX()
	{
		return blockCountX;
	}

	public void setBlockCountX(int value)
	{
		blockCountX = value;
	}

	public int getBlockCountY()
	{
		return blockCountY;
	}

	public void setBlockCountY(int value)
	{
		blockCountY = value;
	}

	public int getRestartCount()
	{
		return restartCount;
	}

	public void setRestartCount(int value)
	{
		restartCount = value;
	}

	/**
	 * Expects the reader to sit just past the marker. The length is skipped, and the count byte
	 * decides how many two-byte component entries follow.
	 */
	public static JpegScan2 readScan(JpegMarkerReader reader, FrameHeader frameHeader)
	{
		JpegScan2 scan = new JpegScan2();
		int i;

		// Read length
		reader.skip(2);

		// Number of components
		int componentCount = 0;
		int[] refcomponentCount = new int[] { componentCount };
		reader.readByte(refcomponentCount);
		componentCount = refcomponentCount[0];

		scan.componentIds = new int[componentCount];

		// Read information about components
		for (i = 0; i < componentCount; i++)
		{
			// Read component identifier
			int ci = 0;
			int[] refci = new int[] { ci };
			reader.readByte(refci);
			ci = refci[0];

			int componentIdx = -1;
			boolean componentFound = false;
			// The id is matched against getQuantTableId, which readFrameHeader fills from each
			// component's first byte. An id with no match aborts loading with a CodecException.
			for (int j = 0; j < frameHeader.getComponents().length; j++)
			{
				if ((frameHeader.getComponents()[j].getQuantTableId() & 0xFF) == ci)
				{
					componentFound = true;
					componentIdx = j;
					break;
				}
			}

			if (!componentFound)
			{
				throw new CodecException(StringUtils.EMPTY, new ImageDataException("Corrupted Jpeg scan component id definition. Cannot load image."));
			}

			// Stores the id as read, not the matched index.
			scan.componentIds[i] = ci;
			int b = 0;
			int[] refb = new int[] { b };
			reader.readByte(refb);
			b = refb[0];
			// The cast binds to b before the mask, so the value passed is b as 0 to 255.
			frameHeader.getComponents()[componentIdx].setPacked((byte)b&0xFF);
		}

		int a1 = 0;
		int a2 = 0;
		int a3 = 0;
		int[] refa1 = new int[] { a1 };
		reader.readByte(refa1);
		a1 = refa1[0];
		int[] refa2 = new int[] { a2 };
		reader.readByte(refa2);
		a2 = refa2[0];
		int[] refa3 = new int[] { a3 };
		reader.readByte(refa3);
		a3 = refa3[0];

		// The three trailing bytes are spectral start, spectral end and successive approximation,
		// in that order.
		scan.spectralStart = (byte) a1;
		scan.spectralEnd = (byte) a2;
		scan.successiveApprox = (byte) a3;
		return scan;
	}

	/**
	 * Writes the marker, length 6 + 2 per component (12 for three), the count, two bytes per
	 * component and the three band bytes. Each componentIds entry is used as an index into the
	 * frame's component array, so it must lie within it.
	 */
	public static void writeScan(JpegOutputStream output, FrameHeader frame, JpegScan2 scanHeader)
	{
		// Write marker
		output.writeByte((byte) 0xFF);
		output.writeByte((byte) 0xDA);

		// Write length
		output.writeShort((6 + 2 * scanHeader.componentIds.length) & 0xFFFF);

		// Write number of components
		output.writeByte((byte) scanHeader.componentIds.length);

		// Write information for each component
		for (int i = 0; i < scanHeader.componentIds.length; i++)
		{
			// write component id
			output.writeByte(frame.getComponents()[scanHeader.componentIds[i]].getQuantTableId());

			// write quantization id and huffman table id
			byte packByte = (byte) (((frame.getComponents()[scanHeader.componentIds[i]].getPackedHighNibble()&0xFF) << 4) + (frame.getComponents()[scanHeader.componentIds[i]].getPackedLowNibble()&0xFF));
			// The high nibble shifted left by four plus the low nibble, so 1 and 2 give 0x12.
			output.writeByte(packByte);
		}

		// write start of selection
		output.writeByte(scanHeader.spectralStart);
		// write end of selection
		output.writeByte(scanHeader.spectralEnd);
		// write bitfield describing successive approximation
		output.writeByte(scanHeader.successiveApprox);
	}
}
