/*
 * Holds one Huffman table: the count of codes of each length in bitLengths[1..16], the symbol
 * values, and tables derived from them. buildTables runs five steps in a fixed order, each using
 * the previous output: code length per symbol, canonical codes, per-length bounds, code and length
 * per value, and an 8-bit lookup for short codes. read parses a segment holding several tables and
 * builds each one; write serializes tables back into one segment.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.streams2.ObjectCloner;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;

@DisposableAttribute
public class HuffmanTable
{
	/**
	 * Holds the table class in the high four bits and the table id in the low four.
	 */
	public byte tableId;
	/**
	 * Index 0 is unused; index i counts the codes of length i.
	 */
	private byte[] bitLengths;
	private int[] codeByValue = new int[256];
	private int[] codeLengthByValue = new int[256];
	private int[] codes;
	private byte[] codeSizes;
	private byte[] values = new byte[256];
	private int codeCount;
	/**
	 * Both arrays are indexed by an 8-bit prefix; entries not covered by a code of up to 8 bits
	 * stay 0.
	 */
	private int[] lookupLength = new int[256];
	private int[] lookupValue = new int[256];
	private int[] maxCodes;
	private short[] lengthBounds;
	private boolean defined;
	private int[] minCodeOffsets;

	public HuffmanTable(){
		bitLengths = new byte[17];
	}

	public HuffmanTable(byte tableclass, byte id, byte[] bitlengths, byte[] values){
		this.setTableId(id);
		this.setTableClass(tableclass);
		this.bitLengths = bitlengths;
		this.values = values;
		this.buildTables();
	}

	public final void setBitLengths(byte[] value){
		this.bitLengths = value;
	}

	public final byte getTableId(){
		return (byte)((int)(this.tableId & 255) & 15);
	}

	public final void setTableId(byte value){
		this.tableId = (byte)((int)(this.tableId & 255 & 240) | value & 255);
	}

	public final int[] getCodeByValue(){
		return this.codeByValue;
	}

	public final int[] getCodeLengthByValue(){
		return this.codeLengthByValue;
	}

	public final int[] getCodes(){
		return this.codes;
	}

	public final byte[] getValues(){
		return this.values;
	}

	public final int[] getCodeSizes(){
		return this.lookupLength;
	}

	public final int[] getLookupValue(){
		return this.lookupValue;
	}

	public final int[] getMaxCodes(){
		return this.maxCodes;
	}

	public final int[] getMinCodeOffsets(){
		return this.minCodeOffsets;
	}

	public final boolean isDefined(){
		return this.defined;
	}

	public final byte getTableClass()
	{
		return (byte)((int)(this.tableId & 255) >> 4);
	}

	public final void setTableClass(byte value){
		this.tableId = (byte)(this.tableId & 255 | (value & 255) << 4);
	}

	public final HuffmanTable copy()
	{
		return (HuffmanTable) ObjectCloner.deepClone(this);
	}

	public final void buildTables(){
		this.buildSizes();
		this.buildCodes();
		this.buildBounds();
		this.buildValues();
		this.buildLookup();
	}

	public static HuffmanTable[] read(BufferedStreamReader jpegStream)
	{
		List list = new List();
		int numRead = 0;
		// Counts segment bytes consumed, starting at 2 because the length field includes its own
		// two bytes.
		int tableNumber = 2;
		int[] result0 = {0};
		jpegStream.readUInt16(result0);
		int tablesLength = result0[0];

		while (tableNumber < tablesLength)
		{
			HuffmanTable table = new HuffmanTable();
			int index = 0;
			int[] result1 = {0};
			jpegStream.readByte(result1);
			table.tableId = (byte)result1[0];
			++tableNumber;
			int valueLength = 0;

			for (int i = 1; i <= 16; ++i)
			{
				int length = 0;
				int[] result2 = {0};
				jpegStream.readByte(result2);
				length = result2[0];
				table.bitLengths[i] = (byte)length;
				valueLength += table.bitLengths[i] & 255;
			}

			// One table with 12 values consumes 1 + 16 + 12 = 29 bytes, so a segment length of 31
			// ends the loop after it.
			tableNumber += 16;

			if (valueLength > table.values.length)
			{
				throw new ArgumentOutOfRangeException();
			}

			for (int i = 0; i < valueLength; ++i)
			{
				int value = 0;
				int[] result3 = {0};
				jpegStream.readByte(result3);
				value = result3[0];
				table.values[i] = (byte)value;
			}

			tableNumber += valueLength;
			table.buildTables();
			list.addItem(table);
		}

		return (HuffmanTable[])list.toArray(new HuffmanTable[0]);
	}

	public static void write(DeflateStream jpegStream, HuffmanTable[] tables)
	{
		// Tables are gathered in memory first so that the segment length can be written ahead of
		// them.
		MemoryStream2 memoryStream = new MemoryStream2();
		try{

			jpegStream.writeByte((byte)255);
			jpegStream.writeByte((byte)196);

			for (HuffmanTable table : tables) {
				memoryStream.writeByte(table.tableId);
				int valueLength = 0;

				for (int i = 1; i <= 16; ++i) {
					memoryStream.writeByte(table.bitLengths[i]);
					valueLength += table.bitLengths[i] & 255;
				}

				for (int i = 0; i < valueLength; ++i) {
					memoryStream.writeByte(table.values[i]);
				}

				table.defined = true;
			}

			jpegStream.writeUInt16((int) (memoryStream.getLength() + 2L));
			jpegStream.writeBytes(memoryStream.toArray());
		}
		finally {
			if(memoryStream != null )
				memoryStream.dispose();
		}
	}

	private void buildCodes(){
		this.codes = new int[257];
		int code = 0;
		int size = this.codeSizes[0] & 255;
		int k = 0;
		byte[] sizes = this.codeSizes;
		int[] codes = this.getCodes();

		// Assigns canonical codes, consecutive within one length and doubled on moving to the next
		// length. With two 2-bit codes and one 3-bit code, sizes are 2, 2, 3 and the codes come
		// out 0, 1, then 2 shifted to 4. The 0 terminator from buildSizes ends the loop.
		while ((sizes[k] & 255) != 0){
			while ((sizes[k] & 255) == size)
			{
				codes[k++] = code;
				++code;
			}

			code <<= 1;
			++size;
		}
	}

	private void buildLookup(){
		ArrayHelper2.clear(this.getCodeSizes(), 0, this.getCodeSizes().length);
		int codePos = 0;
		int[] codes = this.codes;
		int[] sizes = this.lookupLength;
		int[] values = this.lookupValue;
		byte[] tableValues = this.values;

		// Only codes of 1 to 8 bits enter the lookup, and each one fills every 8-bit index that
		// starts with its bits. A 2-bit code 01 gives idx 64 and cnt 64, so entries 64 to 127 get
		// length 2 and that code's value.
		for (int size = 1; size <= 8; ++size){
			for (int num = 1; num <= (int)(this.bitLengths[size] & 255); ++num)
			{
				int idx = codes[codePos] << 8 - size;
				int cnt = 1 << 8 - size;

				while (cnt > 0)
				{
					sizes[idx] = (short)size;
					values[idx] = tableValues[codePos] & 255;
					++idx;
					--cnt;
				}

				++codePos;
			}
		}
	}

	private void buildSizes(){
		byte[] sizes = new byte[257];
		int count = 0;
		byte size = 1;

		// Lists the length of each code in symbol order and ends the list with 0, which buildCodes
		// relies on.
		while ((size & 255) <= 16)
		{
			int num = 1;

			while (num <= (int)(this.bitLengths[size & 255] & 255))
			{
				sizes[count++] = size;
				++num;
			}

			++size;
		}

		sizes[count] = 0;
		this.codeCount = count;
		this.codeSizes = sizes;
	}

	private void buildBounds(){
		this.lengthBounds = new short[18];
		int[] maxCodes = new int[18];
		int[] minCodeOffsets = new int[18];
		int[] codes = this.codes;
		byte[] bitLengths = this.bitLengths;

		// Largest code of each length and the offset of its first value.
		int pointer = 0;

		for (int i = 1; i <= 16; ++i)
		{
			if (((int)bitLengths[i] & 255) != 0)
			{
				// Adding this offset to a code gives its index in values. For 2-bit codes 0 and 1
				// and a 3-bit code 4, lengths 2 and 3 get offsets 0 and -2 and maxCodes 1 and 4,
				// so code 4 maps to index 2.
				minCodeOffsets[i] = pointer - codes[pointer];
				pointer += (int)bitLengths[i] & 255;
				maxCodes[i] = codes[pointer - 1];
			}
			else
			{
				// -1 marks a length that has no codes.
				maxCodes[i] = -1;
			}
		}

		// Index 17 holds the largest int, which is above any real code.
		maxCodes[17] = Integer.MAX_VALUE;
		this.maxCodes = maxCodes;
		this.minCodeOffsets = minCodeOffsets;
	}

	private void buildValues(){
		this.codeByValue = new int[257];
		this.codeLengthByValue = new int[257];

		// Reverse map for encoding, giving the code and code length of each symbol value.
		for (int i = 0; i < this.codeCount; ++i)
		{
			int val = this.values[i] & 255;
			this.codeByValue[val] = this.codes[i];
			this.codeLengthByValue[val] = this.codeSizes[i] & 255;
		}
	}
}
