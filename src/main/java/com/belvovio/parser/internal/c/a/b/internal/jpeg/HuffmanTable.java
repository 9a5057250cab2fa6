/*
 * Describes a Huffman table by how many codes each length 1 to 16 has and by its symbols in code
 * order, and derives decoding data from them. build must run once counts and symbols are set. It
 * lists a length per symbol, assigns canonical codes, records limits per length, maps each symbol
 * value to its code and length, and fills a 256-entry table for codes of up to 8 bits. read parses
 * and builds every table in one segment, while write packs all given tables into one segment and
 * marks each built.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.imaging.codecs.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.imaging.codecs.core.internal.shared.ObjectCopier;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public class HuffmanTable {
	// Low nibble holds the table class, high nibble the table id.
	public byte tableClass;
	/**
	 * Index 0 is unused; indexes 1 to 16 count the codes of that bit length and are read as
	 * unsigned bytes.
	 */
	private byte[] bitCounts;
	/**
	 * After buildMaps both are indexed by symbol value: minCodes holds the symbol's code and
	 * maxCodes its code length.
	 */
	private int[] minCodes = new int[256];
	private int[] maxCodes = new int[256];
	/**
	 * Canonical code of each symbol position, filled by buildCodes.
	 */
	private int[] codeOffsets;
	/**
	 * Code length of each symbol position followed by a 0 terminator, filled by buildSizes.
	 */
	private byte[] codeLengths;
	private byte[] symbols = new byte[256];
	private int symbolCount;
	/**
	 * Indexed by the next 8 bits: the length and symbol of the code those bits begin with. The
	 * length is 0 where no code of 8 bits or fewer matches.
	 */
	private int[] lookupLengths = new int[256];
	private int[] lookupSymbols = new int[256];
	/**
	 * Largest code of each length, -1 for lengths without codes, with index 17 set to
	 * Integer.MAX_VALUE as a value above every code.
	 */
	private int[] maxCodeByLength;
	private short[] valueOffsets;
	/**
	 * Set by write and copied by deepClone; build leaves it unchanged.
	 */
	private boolean built;
	/**
	 * For each length, the position of its first symbol minus its first code, so a code's symbol
	 * position is code + valuePointers[length].
	 */
	private int[] valuePointers;

	public HuffmanTable() {
		bitCounts = new byte[17];
	}

	/**
	 * Does not build; call build before using the derived arrays.
	 */
	public HuffmanTable(byte[] bitCounts, byte[] symbols) {
		this.bitCounts = bitCounts;
		this.symbols = symbols;
	}

	/**
	 * The class is set before the id because setTableId only ORs bits into the high nibble. For
	 * class 1 and id 1 the byte becomes 0x11.
	 */
	public HuffmanTable(byte tableId, byte tableClass,
			byte[] bitCounts, byte[] symbols) {
		setTableClass(tableClass);
		setTableId(tableId);
		this.bitCounts = bitCounts;
		this.symbols = symbols;

		build();
	}

	public final byte[] getBitCounts() {
		return bitCounts;
	}

	public final void setBitCounts(byte[] value) {
		bitCounts = value;
	}

	public final byte getTableClass() {
		return (byte) (((byte) (tableClass & 0xFF)) & 0x0F);
	}

	public final void setTableClass(byte value) {
		// Keeps the high nibble and ORs in the value unmasked, so values above 15 also set id
		// bits.
		tableClass = (byte) (((byte) (tableClass & 0xFF)) & 0xF0 | ((byte) (value & 0xFF)));
	}

	public final int[] getMinCodes() {
		return minCodes;
	}

	public final void setMinCodes(int[] value) {
		minCodes = value;
	}

	public final int[] getMaxCodes() {
		return maxCodes;
	}

	public final void setMaxCodes(int[] value) {
		maxCodes = value;
	}

	public final int[] getCodeOffsets() {
		return codeOffsets;
	}

	public final void setCodeOffsets(int[] value) {
		codeOffsets = value;
	}

	public final byte[] getCodeLengths() {
		return codeLengths;
	}

	public final void setCodeLengths(byte[] value) {
		codeLengths = value;
	}

	public final byte[] getSymbols() {
		return symbols;
	}

	public final void setSymbols(byte[] value) {
		symbols = value;
	}

	public final int getSymbolCount() {
		return symbolCount;
	}

	public final void setSymbolCount(int value) {
		symbolCount = value;
	}

	public final int[] getLookupLengths() {
		return lookupLengths;
	}

	public final void setLookupLengths(int[] value) {
		lookupLengths = value;
	}

	public final int[] getLookupSymbols() {
		return lookupSymbols;
	}

	public final void setLookupSymbols(int[] value) {
		lookupSymbols = value;
	}

	public final int[] getMaxCodeByLength() {
		return maxCodeByLength;
	}

	public final void setMaxCodeByLength(int[] value) {
		maxCodeByLength = value;
	}

	public final short[] getValueOffsets() {
		return valueOffsets;
	}

	public final void setValueOffsets(short[] value) {
		valueOffsets = value;
	}

	public final boolean isBuilt() {
		return built;
	}

	public final void setBuilt(boolean value) {
		built = value;
	}

	public final byte getTableId() {
		return (byte) (((tableClass & 0xFF)) >> 4 & 0xFF);
	}

	public final void setTableId(byte value) {
		// Only ORs the shifted id in, so bits of an earlier id are never cleared.
		tableClass = (byte) (((byte) (tableClass & 0xFF)) | ((byte) (value & 0xFF) << 4));
	}

	public final int[] getValuePointers() {
		return valuePointers;
	}

	public final void setValuePointers(int[] value) {
		valuePointers = value;
	}

	public final HuffmanTable copy() {
		return (HuffmanTable) ObjectCopier.copy(this);
	}

	/**
	 * Copies every array one by one, so build must have run first. Until then codeOffsets,
	 * codeLengths, maxCodeByLength, valueOffsets and valuePointers are null and this throws.
	 */
	public final Object deepClone() {
		byte[] bitCounts = new byte[getBitCounts().length];
		System.arraycopy(getBitCounts(), 0, bitCounts, 0, bitCounts.length);
		int[] minCodes = new int[getMinCodes().length];
		System.arraycopy(getMinCodes(), 0, minCodes, 0, minCodes.length);
		int[] maxCodes = new int[getMaxCodes().length];
		System.arraycopy(getMaxCodes(), 0, maxCodes, 0, maxCodes.length);
		int[] codeOffsets = new int[getCodeOffsets().length];
		System.arraycopy(getCodeOffsets(), 0, codeOffsets, 0,
				codeOffsets.length);
		byte[] codeLengths = new byte[getCodeLengths().length];
		System.arraycopy(getCodeLengths(), 0, codeLengths, 0,
				codeLengths.length);
		byte[] symbols = new byte[getSymbols().length];
		System.arraycopy(getSymbols(), 0, symbols, 0, symbols.length);
		int[] lookupLengths = new int[getLookupLengths().length];
		System.arraycopy(getLookupLengths(), 0, lookupLengths, 0,
				lookupLengths.length);
		int[] lookupSymbols = new int[getLookupSymbols().length];
		System.arraycopy(getLookupSymbols(), 0, lookupSymbols, 0,
				lookupSymbols.length);
		int[] maxCodeByLength = new int[getMaxCodeByLength().length];
		System.arraycopy(getMaxCodeByLength(), 0, maxCodeByLength, 0,
				maxCodeByLength.length);
		short[] valueOffsets = new short[getValueOffsets().length];
		System.arraycopy(getValueOffsets(), 0, valueOffsets, 0,
				valueOffsets.length);
		int[] valuePointers = new int[getValuePointers().length];
		System.arraycopy(getValuePointers(), 0, valuePointers, 0,
				valuePointers.length);

		HuffmanTable copy = new HuffmanTable();
		copy.tableClass = tableClass;
		copy.setSymbolCount(getSymbolCount());
		copy.setBuilt(isBuilt());
		copy.setBitCounts(bitCounts);
		copy.setMinCodes(minCodes);
		copy.setMaxCodes(maxCodes);
		copy.setCodeOffsets(codeOffsets);
		copy.setCodeLengths(codeLengths);
		copy.setSymbols(symbols);
		copy.setLookupLengths(lookupLengths);
		copy.setLookupSymbols(lookupSymbols);
		copy.setMaxCodeByLength(maxCodeByLength);
		copy.setValueOffsets(valueOffsets);
		copy.setValuePointers(valuePointers);

		return copy;
	}

	/**
	 * The order matters: buildSizes gives codeLengths and symbolCount to buildCodes, and
	 * buildLimits, buildMaps and buildLookup all read the codeOffsets that buildCodes makes.
	 */
	public final void build() {
		buildSizes();
		buildCodes();
		buildLimits();
		buildMaps();
		buildLookup();
	}

	public static HuffmanTable[] read(BufferedByteReader reader) {
		ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
		// The length counts its own two bytes, so pos starts at 2, and each table takes 1 + 16 +
		// symbol count bytes. For example, a length of 31 holds one table of 12 symbols.
		int pos = 2;
		int tempRef_tempTag_length = 0;
		int[] tempRef_tempTag_length2 = new int[1];
		tempRef_tempTag_length2[0] = tempRef_tempTag_length;
		reader.readUnsignedShort(tempRef_tempTag_length2);
		tempRef_tempTag_length = tempRef_tempTag_length2[0];
		int tempTag_length = tempRef_tempTag_length;

		while (pos < tempTag_length) {
			HuffmanTable table = new HuffmanTable();
			int tempRef__tableClass = 0;
			int[] tempRef__tableClass2 = new int[1];
			tempRef__tableClass2[0] = tempRef__tableClass;
			reader.readUnsignedByte(tempRef__tableClass2);
			tempRef__tableClass = tempRef__tableClass2[0];
			table.tableClass = (byte) tempRef__tableClass;
			int tempTag_symbolCount = 0;
			++pos;

			for (int i = 1; i <= 16; ++i) {
				int tempRef_bitCounts = 0;
				int[] tempRef_bitCounts2 = new int[1];
				tempRef_bitCounts2[0] = tempRef_bitCounts;
				reader.readUnsignedByte(tempRef_bitCounts2);
				tempRef_bitCounts = tempRef_bitCounts2[0];
				table.bitCounts[i] = (byte) tempRef_bitCounts;
				tempTag_symbolCount += (table.bitCounts[i] & 0xFF);
			}

			pos += 16;

			// symbols has 256 entries, so the 16 counts must sum to at most 256.
			for (int i = 0; i < tempTag_symbolCount; ++i) {
				int tempRef_symbols = 0;
				int[] tempRef_symbols2 = new int[1];
				tempRef_symbols2[0] = tempRef_symbols;
				reader.readUnsignedByte(tempRef_symbols2);
				tempRef_symbols = tempRef_symbols2[0];
				table.symbols[i] = (byte) tempRef_symbols;
			}

			pos += tempTag_symbolCount;
			table.build();
			tables.addItem(table);
		}

		HuffmanTable[] huffTbls = (HuffmanTable[]) tables
				.toArray(new HuffmanTable[0]);
		return huffTbls;
	}

	public static void write(ScanBitWriter output, HuffmanTable[] tables) {
		ByteArrayStream temp = new ByteArrayStream();
		try {
			// Tables go to a temporary stream first because the segment length, body size + 2,
			// must precede them.
			output.writeByte((byte) 0xFF);
			// DHT marker
			output.writeByte((byte) 0xC4);

			for (HuffmanTable table : tables) {
				temp.writeByte(table.tableClass);
				int tempTag_symbolCount = 0;

				for (int i = 1; i <= 16; ++i) {
					temp.writeByte(table.bitCounts[i]);
					tempTag_symbolCount += (table.bitCounts[i] & 0xFF);
				}

				for (int i = 0; i < tempTag_symbolCount; ++i) {
					temp.writeByte(table.symbols[i]);
				}

				table.built = true;
			}

			output.writeShort((int) (temp.getLength() + 2));
			output.write(temp.toByteArray());
		} finally {
			if (temp != null) {
				temp.close();
			}
		}
	}

	/**
	 * Assigns canonical codes: within one length codes count up by one, and each step to the next
	 * length doubles the counter. With one 2-bit and two 3-bit codes, lengths [2, 3, 3, 0] give
	 * codes 0, then 2 and 3. The 0 terminator from buildSizes ends the loop, at once if there are
	 * no symbols.
	 */
	private void buildCodes() {
		codeOffsets = new int[257];
		int tempTag_code = 0;
		int tempTag_size = codeLengths[0] & 0xFF;
		int p = 0;
		byte[] items = codeLengths;
		int[] results = getCodeOffsets();

		while ((items[p] & 0xFF) != 0) {
			while ((items[p] & 0xFF) == tempTag_size) {
				results[p++] = tempTag_code++;
			}

			tempTag_code <<= 1;
			++tempTag_size;
		}
	}

	/**
	 * Each code of length L up to 8 fills 2^(8-L) entries starting at code << (8 - L), so code 2
	 * of length 3 fills entries 64 to 95. Lengths are cleared first so a rebuild leaves no stale
	 * lengths. p walks symbol positions in the same length order as codeOffsets.
	 */
	private void buildLookup() {
		ArrayUtils.clear(getLookupLengths(), 0, getLookupLengths().length);
		int p = 0;
		int[] codes = codeOffsets;
		int[] codeLengths = lookupLengths;
		int[] codeSymbols = lookupSymbols;
		byte[] symbols = this.symbols;

		for (int tempTag_codeLen = 1; tempTag_codeLen <= 8; ++tempTag_codeLen) {
			for (int i = 1; i <= (bitCounts[tempTag_codeLen] & 0xFF); ++i, ++p) {
				int tempTag_i = codes[p] << 8 - tempTag_codeLen;

				for (int tempTag_j = 1 << 8 - tempTag_codeLen; tempTag_j > 0; --tempTag_j) {
					codeLengths[tempTag_i] = (short) tempTag_codeLen;
					codeSymbols[tempTag_i] = symbols[p] & 0xFF;
					++tempTag_i;
				}
			}
		}
	}

	/**
	 * Writes each length once per code of that length, shortest first: one code of length 2 and
	 * two of length 3 give [2, 3, 3] and symbolCount 3. The 257 entries leave room for the 0
	 * terminator even with 256 codes.
	 */
	private void buildSizes() {
		byte[] hufSize = new byte[257];
		int p = 0;

		for (byte l = 1; (l & 0xFF) <= 16; ++l) {
			for (int i = 1; i <= (this.bitCounts[l & 0xFF] & 0xFF); ++i) {
				hufSize[p++] = l;
			}
		}

		hufSize[p] = 0;
		symbolCount = p;
		codeLengths = hufSize;
	}

	/**
	 * Walks lengths 1 to 16, tracking the position of the next symbol. In the example above,
	 * length 3 starts at position 1 with code 2, giving a pointer of -1 and a maximum code of 3,
	 * so code 3 maps to position 2.
	 */
	private void buildLimits() {
		valueOffsets = new short[18];
		int[] tempTag_maxCodeByLength = new int[18];
		int[] tempTag_valueOffsets = new int[18];
		int[] codes = this.codeOffsets;
		byte[] bitCounts = this.bitCounts;
		int tempTag_symbolCount = 0;

		for (int i = 1; i <= 16; ++i) {
			if ((bitCounts[i] & 0xFF) != 0) {
				tempTag_valueOffsets[i] = tempTag_symbolCount
						- codes[tempTag_symbolCount];
				tempTag_symbolCount += (bitCounts[i] & 0xFF);
				tempTag_maxCodeByLength[i] = codes[tempTag_symbolCount - 1];
			} else {
				tempTag_maxCodeByLength[i] = -1;
			}
		}

		tempTag_maxCodeByLength[17] = Integer.MAX_VALUE;
		maxCodeByLength = tempTag_maxCodeByLength;
		valuePointers = tempTag_valueOffsets;
	}

	/**
	 * Indexes by unsigned symbol value; if a symbol appears twice, the later position overwrites
	 * the earlier.
	 */
	private void buildMaps() {
		minCodes = new int[257];
		maxCodes = new int[257];

		for (int i = 0; i < symbolCount; ++i) {
			int value = symbols[i] & 0xFF;
			minCodes[value] = codeOffsets[i];
			maxCodes[value] = codeLengths[i] & 0xFF;
		}
	}
}
