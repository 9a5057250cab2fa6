/*
 * Builds canonical Huffman code tables from sixteen per-length code counts and a symbol list, and
 * reads or writes table-definition segments. buildTables runs five steps in a fixed order:
 * per-code lengths, canonical codes, per-length maximum codes and offsets, the code and length for
 * each symbol value, and an 8-bit lookup for short codes. Each step reads arrays filled by earlier
 * steps, so codeLengthCounts and symbols must be set first.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.engine.api.base.internal.errors.CodecException;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public class HuffmanTable
{
	/**
	 * Quantity of codes sorted by length.
	 */
	private byte[] codeLengthCounts;

	/**
	 * Bits 0-3: table id; bits 4-7: table class.
	 */
	public byte classAndId;

	/**
	 * Resulting binary codes assigned to corresponding values.
	 */
	private int[] codeByValue = new int[256];

	/**
	 * Code lengths corresponded to code table.
	 */
	private int[] codeLengthByValue = new int[256];

	/**
	 * Huffman codes (1..16 bits long).
	 */
	private int[] codes;

	/**
	 * Code lengths.
	 */
	private byte[] codeLengths;

	/**
	 * Values corresponded to codes.
	 */
	private byte[] symbols = new byte[256];

	/**
	 * Total number of codes in the table.
	 */
	private byte codeCount;

	/**
	 * Indexed by the next eight input bits, this holds the length of the code those bits begin
	 * with. It is 0 when that code is longer than eight bits or absent. lookupValue holds the
	 * matching symbol.
	 */
	private int[] lookupLength = new int[256];
	private int[] lookupValue = new int[256];
	/**
	 * maxCodes[l] is the largest code of length l, or -1 when there is none. Index 17 holds
	 * Integer.MAX_VALUE so a search by length stops there.
	 */
	private int[] maxCodes;
	private short[] shortBuffer;
	private boolean written;
	/**
	 * Adding valOffsets[l] to a code of length l gives its index in symbols.
	 */
	private int[] valOffsets;

	public HuffmanTable()
	{
		// Slot 0 is unused; counts for lengths 1 to 16 go in slots 1 to 16.
		this.codeLengthCounts = new byte[17];
	}

	/**
	 * Leaves the code tables unbuilt, so buildTables must run before any lookup.
	 */
	public HuffmanTable(byte[] codeLengthCounts, byte[] symbols)
	{
		this.codeLengthCounts = codeLengthCounts;
		this.symbols = symbols;
	}

	public HuffmanTable(byte tableClass, byte id, byte[] codeLengthCounts, byte[] symbols)
	{
		this.setId(id);
		this.setTableClass(tableClass);
		this.codeLengthCounts = codeLengthCounts;
		this.symbols = symbols;
		this.buildTables();
	}

	public byte[] getCodeLengthCounts()
	{
		return this.codeLengthCounts;
	}

	public void setCodeLengthCounts(byte[] value)
	{
		this.codeLengthCounts = value;
	}

	public byte getId()
	{
		return (byte)((byte)this.classAndId&0xFF&(byte)0x0F);
	}

	public void setId(byte value)
	{
		this.classAndId = (byte)(this.classAndId & 0xFF & 0xF0 | value & 0xFF);
	}

	public int[] getCodeByValue()
	{
		return this.codeByValue;
	}

	public void setCodeByValue(int[] value)
	{
		this.codeByValue = value;
	}

	public int[] getCodeLengthByValue()
	{
		return this.codeLengthByValue;
	}

	public void setCodeLengthByValue(int[] value)
	{
		this.codeLengthByValue = value;
	}

	public int[] getCodes()
	{
		return this.codes;
	}

	public void setCodes(int[] value)
	{
		this.codes = value;
	}

	public byte[] getCodeLengths()
	{
		return this.codeLengths;
	}

	public void setCodeLengths(byte[] value)
	{
		this.codeLengths = value;
	}

	public byte[] getSymbols()
	{
		return this.symbols;
	}

	public void setSymbols(byte[] value)
	{
		this.symbols = value;
	}

	public byte getCodeCount()
	{
		return this.codeCount;
	}

	public void setCodeCount(byte value)
	{
		this.codeCount = value;
	}

	public int[] getLookupLength()
	{
		return this.lookupLength;
	}

	public void setLookupLength(int[] value)
	{
		this.lookupLength = value;
	}

	public int[] getLookupValue()
	{
		return this.lookupValue;
	}

	public void setLookupValue(int[] value)
	{
		this.lookupValue = value;
	}

	public int[] getMaxCodes()
	{
		return this.maxCodes;
	}

	public void setMaxCodes(int[] value)
	{
		this.maxCodes = value;
	}

	public short[] getShortBuffer()
	{
		return this.shortBuffer;
	}

	public void setShortBuffer(short[] value)
	{
		this.shortBuffer = value;
	}

	public boolean isWritten()
	{
		return this.written;
	}

	public void setWritten(boolean value)
	{
		this.written = value;
	}

	public byte getTableClass()
	{
		return (byte)((this.classAndId & 0xFF) >> 4);
	}

	public void setTableClass(byte value)
	{
		this.classAndId = (byte)((byte)(byte)((byte)
			this.classAndId&0xFF)|((byte)value&0xFF)<< 4);
	}

	public int[] getValOffsets()
	{
		return valOffsets;
	}

	public void setValOffsets(int[] value)
	{
		valOffsets = value;
	}

	/**
	 * Generate actual huffman tables with codes.
	 */
	public void buildTables()
	{
		this.computeCodeLengths();
		this.computeCodes();
		this.computeMaxCodes();
		this.computeCodeValues();
		this.fillLookup();
	}

	/**
	 * Reads Huffman tables from Jpeg file.
	 *
	 * @return Returns an array of Huffman tables.
	 */
	public static HuffmanTable[] readTables(JpegMarkerReader reader)
	{
		// One segment may define several tables. number counts the bytes consumed after the length
		// field, and the loop stops once it reaches length - 2. A single table with 12 symbols has
		// length 2 + 1 + 16 + 12 = 31, and number ends at 29.
		ObjectList tables = new ObjectList();
		int length = 0;
		int number = 0;
		int[] reflength = new int[] { length };
		reader.readUInt16(reflength);
		length = reflength[0];

		// parse until the end of the segment
		while (number < (length - 2))
		{
			HuffmanTable table = new HuffmanTable();
			byte classAndId = 0;
			int[] refclassAndId = new int[] { classAndId };
			reader.readByte(refclassAndId);
			classAndId = (byte) refclassAndId[0];
			table.classAndId = classAndId;
			number++;

			int codesCount = 0;
			// read number of codes for each length: one byte for each length (16 lengths)
			for (int j = 1; j <= 16; j++)
			{
				byte codeSize = 0;
				int[] refcodeSize = new int[] { codeSize };
				reader.readByte(refcodeSize);
				codeSize = (byte) refcodeSize[0];
				table.codeLengthCounts[j] = codeSize;
				codesCount = codesCount + (table.codeLengthCounts[j] & 0xFF);
			}

			// symbols holds 256 entries, so a total above 256 is rejected before any symbol is
			// read.
			if (codesCount > table.symbols.length)
			{
				throw new CodecException("Huffman table defines more codes than allowed");
			}

			// total number of bytes read
			number += 16;

			for (int e = 0; e < codesCount; e++)
			{
				// read symbol value
				byte codeVal = 0;
				int[] refcodeVal = new int[] { codeVal };
				reader.readByte(refcodeVal);
				codeVal = (byte) refcodeVal[0];
				table.symbols[e] = codeVal;
			}

			// total number of bytes read
			number = number + codesCount;
			table.buildTables();
			tables.append(table);
		}

		return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
	}

	public static void writeTables(JpegOutputStream output, HuffmanTable[] tables)
	{
		// The body is buffered first because the length field comes before it. The length written
		// is the body size plus 2 for the field itself.
		ByteArrayStream stream = new ByteArrayStream();

		// Write header
		output.writeByte((byte) 0xFF);
		output.writeByte((byte) 0xC4);

		for (HuffmanTable huffmanTable : tables)
		{
			// write class and id
			stream.writeByte(huffmanTable.classAndId);

			int size = 0;

			// write code counts and calculate total size
			for (int j = 1; j <= 16; j++)
			{
				stream.writeByte(huffmanTable.codeLengthCounts[j]);
				size += huffmanTable.codeLengthCounts[j] & 0xFF;
			}

			// write symbols
			for (int i = 0; i < size; i++)
			{
				stream.writeByte(huffmanTable.symbols[i]);
			}

			// writing was performed
			huffmanTable.written = true;
		}

		output.writeShort((int) ((stream.getLength() + 2) & 0xFFFF));
		output.writeBytes(stream.toArray());
	}

	/**
	 * Compute huffman codes.
	 */
	private void computeCodes()
	{
		// Canonical assignment: codes of one length are consecutive, and moving up one length
		// doubles the next code. Counts 0, 2 and 1 for lengths 1 to 3 give lengths {2, 2, 3} and
		// codes {0b00, 0b01, 0b100}. The 0 after the last length ends the outer loop.
		this.codes = new int[257];

		int code = 0;
		int si = this.codeLengths[0] & 0xFF;
		int k = 0;

		while ((this.codeLengths[k] & 0xFF) != 0)
		{
			while ((this.codeLengths[k] & 0xFF) == si)
			{
				this.codes[k] = code;
				k++;
				code++;
			}

			code = code << 1;
			si++;
		}
	}

	/**
	 * Fills the lookup tables for codes up to 8 bits long.
	 */
	private void fillLookup()
	{
		ArrayUtils.clear(this.getLookupLength(), 0, this.getLookupLength().length);

		int p = 0;

		for (int l = 1; l <= 8; l++)
		{
			for (int i = 1; i <= (this.codeLengthCounts[l] & 0xFF); i++, p++)
			{
				// A code of length l fills 2^(8-l) consecutive slots from code << (8 - l), so
				// 0b100 of length 3 fills slots 128 to 159. p walks the codes in the length order
				// computeCodes used.
				int start = this.codes[p] << (8 - l);
				int counter = 1 << (8 - l);

				while (counter > 0)
				{
					this.lookupLength[start] = (short) l;
					this.lookupValue[start] = this.symbols[p] & 0xFF;
					start++;
					counter--;
				}
			}
		}
	}

	/**
	 * Expands the counts into one length per code in ascending order, puts a 0 after the last
	 * entry and stores the number of codes in codeCount.
	 */
	private void computeCodeLengths()
	{
		this.codeLengths = new byte[257];

		byte k = 0;

		for (byte l = 1; (l & 0xFF) <= 16; l++)
		{
			for (int i = 1; i <= (this.codeLengthCounts[l & 0xFF] & 0xFF); i++)
			{
				this.codeLengths[k & 0xFF] = l;
				k++;
			}
		}

		this.codeLengths[k & 0xFF] = 0;
		this.codeCount = k;
	}

	private void computeMaxCodes()
	{
		this.shortBuffer = new short[18];
		this.maxCodes = new int[18];
		this.valOffsets = new int[18];

		int k = 0;

		// For counts {0, 2, 1} and codes {0, 1, 4}, length 2 gets offset 0 and max 1. Length 3
		// gets offset 2 - 4 = -2 and max 4, so code 4 maps to symbol index 2.
		for (int l = 1; l <= 16; l++)
		{
			if ((this.codeLengthCounts[l] & 0xFF) != 0)
			{
				this.valOffsets[l] = k - this.codes[k];
				k += this.codeLengthCounts[l] & 0xFF;
				this.maxCodes[l] = this.codes[k - 1];
			}
			else
			{
				this.maxCodes[l] = -1;
			}
		}

		this.maxCodes[17] = Integer.MAX_VALUE;
	}

	private void computeCodeValues()
	{
		this.codeByValue = new int[257];
		this.codeLengthByValue = new int[257];

		// Builds the inverse map used for encoding: each symbol value gets its code and length. A
		// value listed twice keeps the later entry.
		for (int k = 0; k < (this.codeCount & 0xFF); k++)
		{
			int value = this.symbols[k] & 0xFF;
			this.codeByValue[value] = this.codes[k];
			this.codeLengthByValue[value] = this.codeLengths[k] & 0xFF;
		}
	}
}
