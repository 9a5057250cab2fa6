/*
 * Turns a table collection into one packed byte array. encode copies each entry whose key is not
 * excluded into a TableWriter as raw encoded data. It then adds rebuilt data for several excluded
 * keys: a 54-byte slice of the source table, HeaderBuilder output, an empty placeholder,
 * delta-coded metrics and the coefficient block. The TableWriter bytes, HeaderBuilder's header
 * data and its coefficient data are aligned and placed behind a 10-byte prefix that holds a size
 * and two offsets.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class PayloadEncoder
{
	/**
	 * Keys skipped by the raw copy loop in encode. Entries for most of them are built separately
	 * later.
	 */
	private static final List<Integer> excludedKeys = buildExcludedKeys();

	private static List<Integer> buildExcludedKeys()
	{
		List<Integer> list = new List<>();
		list.addItem(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode31);
		list.addItem(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode12);
		list.addItem(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode10);
		list.addItem(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode13);
		list.addItem(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode27);
		list.addItem(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode03);
		return list;
	}


	public final byte[] encode(com.belvovio.parser.internal.c.a.s.internal.digest.TableCollection tables)
	{
		// Returns null before any work if either of these two tables is absent.
		if (tables.getTable(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode12) == null || tables.getTable(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode13) == null)
		{
			return null;
		}

		com.belvovio.parser.internal.c.a.s.internal.compression2.TableWriter writer = new com.belvovio.parser.internal.c.a.s.internal.compression2.TableWriter();

		Iterator iterator = tables.getEntries().iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair entry = (KeyValuePair)iterator.next();
				int key = (Integer)entry.getKey();

				if (excludedKeys.containsItem(key))
				{
					continue;
				}

				// Each entry that is not excluded must hold an EncodedValue, or this cast throws
				// ClassCastException.
				writer.addEntry(key, ((com.belvovio.parser.internal.c.a.s.internal.encoding.EncodedValue)entry.getValue()).getData());
			}
		}
		finally
		{
			// Runs even if the loop throws, and disposes the iterator when it implements
			// IDisposable.
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		com.belvovio.parser.internal.c.a.s.internal.glyphtables.SourceTable cff = (com.belvovio.parser.internal.c.a.s.internal.glyphtables.SourceTable)tables.getTable(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode03);

		// Must happen before writer.toBytes, which stores this 54-byte slice under typeCode03. It
		// throws if the source table is missing.
		writer.getHolder().loadFromSource(cff);

		// One builder feeds three places: the table entry here, and the header and coefficient
		// sections used in assemble.
		HeaderBuilder headerBuilder = new HeaderBuilder();
		headerBuilder.load(tables);
		writer.addEntry(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode12, headerBuilder.getTableData());
		// Registered without data, so TableWriter writes its record with zero offset and zero
		// length.
		writer.addEntry(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode13, (com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2)null);

		com.belvovio.parser.internal.core.rendering.shared.internal.glyphs.HmtxTable hmtx = (com.belvovio.parser.internal.core.rendering.shared.internal.glyphs.HmtxTable)tables.getTable(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode10);
		if (hmtx != null)
		{
			DeltaEncoder deltaEncoder = new DeltaEncoder();
			deltaEncoder.writeDeltas(hmtx);
			writer.addBytes(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode10, deltaEncoder.toBytes());
		}

		com.belvovio.parser.internal.c.a.s.internal.glyphtables.GlyphIndexTable coeff = (com.belvovio.parser.internal.c.a.s.internal.glyphtables.GlyphIndexTable)tables.getTable(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode27);

		if (coeff != null)
		{
			CoefficientEncoder coeffEncoder = new CoefficientEncoder();
			com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter result = coeffEncoder.buildCoefficients(tables);
			writer.addEntry(com.belvovio.parser.internal.c.a.s.internal.digest.DigestConstants.typeCode27, result);
		}

		// All entries must be added before this call, because toBytes lays out the directory from
		// what is registered now.
		byte[] writerData = writer.toBytes();
		byte[] headerData = headerBuilder.getHeaderData();
		byte[] coeffData = headerBuilder.getCoefficientData();

		return assemble(writerData, headerData, coeffData);
	}

	/**
	 * Big-endian 24-bit write. Bits above 23 are dropped, so values must be below 16777216.
	 */
	private static void writeUInt24(byte[] data, int value, int offset)
	{
		data[offset] = (byte)((value >> 16) & 0xFF);
		data[offset + 1] = (byte)((value >> 8) & 0xFF);
		data[offset + 2] = (byte)(value & 0xFF);
	}

	private static byte[] assemble(byte[] writerData, byte[] headerData, byte[] coeffData)
	{
		// The size field uses the unaligned lengths: the largest of the three plus Alignment's
		// overhead, not their sum.
		int size = MathHelper.max(writerData.length, MathHelper.max(headerData.length, coeffData.length)) + Alignment.getOverhead();
		writerData = Alignment.align(writerData);
		headerData = Alignment.align(headerData);
		coeffData = Alignment.align(coeffData);

		// Layout: byte 0 is 0x03, bytes 1–3 hold size, 4–6 hold headerOffset, 7–9 hold
		// coeffOffset, then the three aligned sections follow one after another. Example: aligned
		// lengths 100, 40 and 20 give headerOffset 110, coeffOffset 150 and a 170-byte array.
		byte[] packedData = new byte[10 + writerData.length + headerData.length + coeffData.length];

		int offset = 0;

		packedData[offset++] = 0x03;

		// offset is 1 at this point. The two offset fields use the fixed positions 4 and 7.
		writeUInt24(packedData, size, offset);

		int headerOffset = 10 + writerData.length;
		int coeffOffset = headerOffset + headerData.length;

		writeUInt24(packedData, headerOffset, 4);
		writeUInt24(packedData, coeffOffset, 7);

		ArrayHelper2.copy(ArrayHelper2.wrap(writerData), 0, ArrayHelper2.wrap(packedData), 10, writerData.length);
		ArrayHelper2.copy(ArrayHelper2.wrap(headerData), 0, ArrayHelper2.wrap(packedData), headerOffset, headerData.length);
		ArrayHelper2.copy(ArrayHelper2.wrap(coeffData), 0, ArrayHelper2.wrap(packedData), coeffOffset, coeffData.length);

		return packedData;
	}
}
