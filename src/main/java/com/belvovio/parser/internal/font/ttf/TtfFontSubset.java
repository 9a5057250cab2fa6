/*
 * Parses a compact binary font description into tables: per-code entries, four decoded value maps,
 * sub-headers, an index map, glyph records and up to seven weights. Each cross reference is
 * checked as it is read, and any inconsistency throws FontFormatException2. The stream constructor
 * reads and checks the count header, and load then reads the remaining tables in a fixed order.
 * The write/read method pairs store and restore the same tables through FontDataWriter and
 * FontDataReader. setStream converts a TrueType font, re-pointing glyph indexes for the code range
 * and moving control characters to free code points, which mapChar then translates.
 */
package com.belvovio.parser.internal.font.ttf;

import com.belvovio.parser.internal.c.a.p.internal.truetype.FontConverter;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontOptions;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.MemoryDataSource;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.util.Iterator;

class TtfFontSubset {
	/**
	 * Shared empty instance: the range 1..0 holds no codes, and weights 1..7 are all zero.
	 */
	static TtfFontSubset EMPTY_INSTANCE = new TtfFontSubset(true);
	/**
	 * 256 is outside the 0..255 byte range, so no byte compares equal to it until
	 * readSubHeaderTable replaces it.
	 */
	static final char DEFAULT_CHAR = 256;
	static final int ZERO = 0;
	
	private Stream stream;
	private BinaryReader reader;
	private Dictionary2<java.lang.Integer, java.lang.Integer> unicodeMap;
	/**
	 * After construction this is the declared total minus the 6 + tableCount header part, padded
	 * by one per missing level up to seven.
	 */
	private int totalLength;
	private int tableCount;
	/**
	 * Inclusive code range of the entry table; firstChar 1 with lastChar 0 is the empty range.
	 */
	private int firstChar;
	private int lastChar;
	private int count1Entries;
	private int count2Entries;
	private int count3Entries;
	private int count4Entries;
	private int count5Entries;
	private int count6Entries;
	private int count7Entries;
	private int countLevels;
	private int baseOffset;
	private int tableLength;
	private int indexBase;
	private GenericDictionary<Long, CmapEntry> entries;
	private GenericDictionary<Byte, Integer> firstMap;
	private GenericDictionary<Byte, Integer> secondMap;
	private GenericDictionary<Byte, Integer> thirdMap;
	private GenericDictionary<Byte, Integer> fourthMap;
	private GenericDictionary<Integer, SubHeader> subHeaders;
	private GenericDictionary<Integer, Integer> indexMap;
	private GenericDictionary<Byte, GlyphRecord> records;
	private GenericDictionary<Byte, Integer> weights;
	/**
	 * Set by readSubHeaderTable; getMaxCode reports it only while it is below count5Entries.
	 */
	private int limit;
	private char replacementChar;
	/**
	 * Fixed-point parameters set by initDecoder; every decodeValue call depends on them, so
	 * initDecoder must run first.
	 */
	private int scaledValue;
	private int multiplier;
	private int divisor;
	
	TtfFontSubset(boolean createEmpty) {
		unicodeMap = new Dictionary2<>();
		entries = new GenericDictionary<>();
		firstMap = new GenericDictionary<>();
		secondMap = new GenericDictionary<>();
		thirdMap = new GenericDictionary<>();
		fourthMap = new GenericDictionary<>();
		subHeaders = new GenericDictionary<>();
		indexMap = new GenericDictionary<>();
		records = new GenericDictionary<>();
		weights = new GenericDictionary<>();
		// The stream constructor passes false, keeps the zero defaults and fills the fields from
		// the stream instead.
		if (!createEmpty) return;
		
		firstChar = 1;
		limit = 0;
		replacementChar = DEFAULT_CHAR;
		for (byte b = 1; b <= 7; b++) {
			weights.set_Item(b, ZERO);
		}
	}
	
	TtfFontSubset(Stream stream) {
		this(false);
		this.reader = new BinaryReader(stream);
		// Each count is read as 32 bits, but only the low 16 bits are kept.
		totalLength = reader.readUInt32() & 0xFFFF;
		tableCount = reader.readUInt32() & 0xFFFF;
		firstChar = reader.readUInt32() & 0xFFFF;
		lastChar = reader.readUInt32() & 0xFFFF;
		// Accepts only an empty range or a range within byte codes; the only way firstChar can
		// exceed 255 here is first 256 with last 255, an empty range that is normalized to 1..0.
		if (firstChar <= lastChar + 1 && lastChar <= 255) {
			if (firstChar > 255) {
				firstChar = 1;
				lastChar = 0;
			}
			
			count1Entries = reader.readUInt32() & 0xFFFF;
			count2Entries = reader.readUInt32() & 0xFFFF;
			count3Entries = reader.readUInt32() & 0xFFFF;
			count4Entries = reader.readUInt32() & 0xFFFF;
			count5Entries = reader.readUInt32() & 0xFFFF;
			count6Entries = reader.readUInt32() & 0xFFFF;
			count7Entries = reader.readUInt32() & 0xFFFF;
			countLevels = reader.readUInt32() & 0xFFFF;
			// The total must equal 6 + tableCount, plus one per code, plus every count; e.g.
			// tableCount 2, codes 32..126 (95), counts 3, 4, 5, 6, 0, 0, 0 and 2 levels give 6 + 2
			// + 95 + 18 + 2 = 123.
			if (totalLength != 6 + tableCount + (lastChar - firstChar + 1) + count1Entries
					+ count2Entries + count3Entries + count4Entries + count5Entries
					+ count6Entries + count7Entries + countLevels) {
				throw new FontFormatException2();
			}
			
			if (count1Entries == 0 || count2Entries == 0 || count3Entries == 0 || count4Entries == 0) {
				throw new FontFormatException2();
			}
			
			// Continuing the example, 123 - 8 = 115, and the five missing levels make it 120.
			totalLength -= 6 + tableCount;
			if (countLevels < 7) {
				totalLength += 7 - countLevels;
			}		
		}
		else {
			throw new FontFormatException2();
		}
	}
		
	/**
	 * Restores what load would otherwise compute, reading in stream layout order; the unnamed
	 * fourth 32-bit value is skipped, and reordering any read shifts every later value.
	 */
	void readHeader(FontDataReader fontReader, FontInfo info) {
		baseOffset = fontReader.readInt32();
		indexBase = fontReader.readInt32();
		tableLength = fontReader.readInt32();
		fontReader.readInt32();
		info.setFirst(fontReader.readInt32());
		info.setSecond(fontReader.readInt32());
		info.setThird(fontReader.readInt16());
		info.setFourth(fontReader.readInt16());
		firstChar = (int)fontReader.readUInt32();
		lastChar = (int)fontReader.readUInt32();
		info.setFifth(fontReader.readInt64());
		limit = (int)fontReader.readUInt8();
		replacementChar = (char)fontReader.readUInt8();
		info.setSixth((char)fontReader.readUInt8());
	}
	 
	Stream getStream() {
		return stream;
	}
	 
	int getIndexBase() {
		return indexBase;
	}
	
	int getBaseOffset() {
		return baseOffset;
	}
	
	int getTableLength() {
		return tableLength;
	}
	 
	int getWeightCount() {
		return weights.size();	
	}
	 
	/**
	 * E.g. limit 32767 with 40 sub-headers gives 0.
	 */
	int getMaxCode() {
		return limit < count5Entries ? limit : ZERO;	
	}
	
	char getReplacementChar() {
		return replacementChar;	
	}
		 
	int getTotalLength() {
		return totalLength;	
	}
	
	long getFirstCharValue() {
		return firstChar;
	}
	 
	long getLastCharValue() {
		return lastChar;	
	}
	
	/**
	 * Weights 1..7 are all present after the empty constructor or readWeightTable, because both
	 * zero-fill missing levels.
	 */
	int getWeight1() {
		return weights.get_Item((byte)1);
	}
	
	int getWeight2() {
		return weights.get_Item((byte)2);
	}
	
	int getWeight3() {
		return weights.get_Item((byte)3);
	}
	
	int getWeight4() {
		return weights.get_Item((byte)4);
	}
	
	int getWeight5() {
		return weights.get_Item((byte)5);
	}
	
	int getWeight6() {
		return weights.get_Item((byte)6);
	}
	
	int getWeight7() {
		return weights.get_Item((byte)7);
	}
	 
	/**
	 * Order matters: each reader consumes the next bytes, initDecoder needs the tableLength read
	 * first, and later tables check codes against entries stored by readEntryTable.
	 */
	void load(int i) {
		readTableHeader(i);
		readEntryTable();
		initDecoder();
		readSubHeaderTable();
		readRecordTable();
		readWeightTable();
	}

	private void readTableHeader(int i) {
		if (tableCount < 2) {
			throw new FontFormatException2();
		}

		// The start position lets the stream skip the whole directory of tableCount four-byte
		// slots, whatever number of bytes was read.
		long position = reader.getStream().getPosition();
		baseOffset = reader.readInt32();
		
		// Three big-endian bytes scaled by 16, plus the high nibble of a fourth byte; bytes 01 00
		// 00 30 give 65536 * 16 + 3 = 1048579.
		tableLength = ((((reader.readByte() & 0xFF) << 8) + (reader.readByte() & 0xFF) << 8) 
				+ (reader.readByte() & 0xFF)) * 16 + (reader.readByte() & 0xFF) / 16;
		
		if (tableLength < 65536) {
			throw new FontFormatException2();
		}
				
		int scratch1 = 0;
		int scratch2 = 0;
		boolean[] exactFlags = {false};
		int[] indexes = {0};
		// -1000 selects tableLength itself, and a non-negative i is used directly; any other
		// negative i passes its magnitude and 1000 to TableLookup.computeValue.
		indexBase = i == -1000 ? tableLength : (i >= 0 ? i : TableLookup.computeValue(tableLength, -i, 1000, exactFlags, indexes));
		boolean exact = exactFlags[0];
		int index = indexes[0];
		reader.getStream().setPosition(position + tableCount * 4);
	}
	
	/**
	 * With the empty range 1..0, every byte fails.
	 */
	private void checkRange(byte b) {
		if ((b & 0xFF) < firstChar || (b & 0xFF) > lastChar) {
			throw new FontFormatException2();
		}
	}
	
	/**
	 * Entries are stored only after they pass validation, so a type-2 entry can only reach codes
	 * already stored.
	 */
	private void readEntryTable() {
		for (long code = firstChar; code <= lastChar; code++) {
			byte[] bytes = new byte[4];
			bytes[0] = reader.readByte();
			bytes[1] = reader.readByte();
			bytes[2] = reader.readByte();
			bytes[3] = reader.readByte();			
			CmapEntry cmapEntry = CmapEntry.fromBytes(bytes);
			cmapEntry.setChar((char)code);
						
			// Each of the four index fields is bounded by its table count.
			if ((cmapEntry.getFirstByte() & 0xFF) > count1Entries ||
					cmapEntry.getSecondValue() > count2Entries || 
					cmapEntry.getThirdValue() > count3Entries || 
					cmapEntry.getFourthValue() > count4Entries) {
				throw new FontFormatException2();
			}
					
			switch (cmapEntry.getType()) {
				case 1:
					// A type-1 value must index an existing sub-header.
					if ((cmapEntry.getValue() & 0xFF) >= count5Entries) {
						throw new FontFormatException2();
					}
					break;
				case 2:
					byte value = cmapEntry.getValue();
					checkRange(value);	
					
					// follow the chain of type-2 entries; it must not lead back to this code
					boolean found = false;					
					// The walk follows only lower codes, which get_Item already holds; e.g. code
					// 40 -> 35 (type 2) -> 33 (type 1) stops as found, while a value equal to the
					// code is a self reference and is rejected.
					while ((value & 0xFF) < code) {
						if (entries.get_Item((long)(value & 0xFF)).getType() != 2) {
							found = true;
							break;
						}
						
						value = entries.get_Item((long)(value & 0xFF)).getValue();
					}
					
					if (!found && (value & 0xFF) == code) {
						throw new FontFormatException2();
					}
					break;
				case 3:
					// A type-3 value must index an existing glyph record.
					if ((cmapEntry.getValue() & 0xFF) >= count7Entries) {
						throw new FontFormatException2();
					}
					break;
			}
			
			entries.set_Item(code, cmapEntry);		
		}
	}
	
	/**
	 * The three bytes after the sign byte act as a big-endian 24-bit value, multiplied by
	 * scaledValue in 8-bit stages so each product stays in int range. Sign byte 0 keeps the
	 * result, 255 subtracts multiplier, and anything else is rejected.
	 */
	private int decodeValue() {
		byte flagByte = reader.readByte();
		byte byte1 = reader.readByte();
		byte byte2 = reader.readByte();		
		int value = (((reader.readByte() & 0xFF) * scaledValue / 256 + (byte2 & 0xFF) * scaledValue) / 256 + (byte1 & 0xFF) * scaledValue) / divisor;
		
		if (flagByte == 0) {
			return value;
		}
		if ((flagByte & 0xFF) == 255) {
			return value - multiplier;
		}		
		throw new FontFormatException2();
	}
	
	private void initDecoder() {		
		multiplier = 16;
		scaledValue = tableLength;
		// E.g. tableLength 1048579 is already below 2^23, leaving multiplier 16, divisor 16 and
		// then multiplier 16777264; bytes 00 01 00 00 decode to 65536, or with sign byte 255 to
		// 65536 - 16777264.
		while (scaledValue >= 8388608) {
			scaledValue /= 2;
			multiplier *= 2;
		}
		
		divisor= 256 / multiplier;
		multiplier *= scaledValue;
		
		// Each map is keyed 0..count-1 as bytes, in stream order.
		for (short s = 0; s < count1Entries; s++) {
			firstMap.set_Item((byte)s, decodeValue());
		}
		
		for (short s = 0; s < count2Entries; s++) {
			secondMap.set_Item((byte)s, decodeValue());
		}
		
		for (short s = 0; s < count3Entries; s++) {
			thirdMap.set_Item((byte)s, decodeValue());
		}
		
		for (short s = 0; s < count4Entries; s++) {
			fourthMap.set_Item((byte)s, decodeValue());
		}
	}
	
	/**
	 * The range check runs first, so get_Item is asked only for stored codes.
	 */
	private void checkEntry(byte b) {
		checkRange(b);
		
		if (entries.get_Item((long)(b & 0xFF)).isValid()) {
			return;
		}
		throw new FontFormatException2();
	}
	
	private void readSubHeaderTable() {
		// Sub-header 0 can replace these defaults; until then, no byte matches replacementChar.
		replacementChar = DEFAULT_CHAR;
		limit = 32767;
		SubHeader subHeader = null;
		
		for (int i = 0; i < count5Entries; i++) {
			subHeader = new SubHeader();
			subHeaders.set_Item(i, subHeader);			
			subHeader.setFirstByte(reader.readByte());
			subHeader.setSecondByte(reader.readByte());
			subHeader.setThirdByte(reader.readByte());
			subHeader.setFourthByte(reader.readByte());
			
			// A first byte above 128 marks a reference whose third and fourth bytes form a
			// big-endian sub-header index; 255 on sub-header 0 also sets the replacement code.
			if ((subHeader.getFirstByte() & 0xFF) > 128) {
				if (256 * (subHeader.getThirdByte() & 0xFF) + (subHeader.getFourthByte() & 0xFF) >= count5Entries) {
					throw new FontFormatException2();
				}
				
				if ((subHeader.getFirstByte() & 0xFF) == 255 && i == ZERO){
					replacementChar = (char)(subHeader.getSecondByte() & 0xFF);
				}
			}
			else {
				// The replacement code is exempt from the entry check.
				if ((subHeader.getSecondByte() & 0xFF) != replacementChar) {
					checkEntry(subHeader.getSecondByte());
				}
				
				// A third byte below 128 makes the fourth byte a code; otherwise (third - 128) *
				// 256 + fourth must index the index map.
				if ((subHeader.getThirdByte() & 0xFF) < 128) {
					checkEntry(subHeader.getFourthByte());
				}
				else if (256 * ((subHeader.getThirdByte() & 0xFF) - 128) + (subHeader.getFourthByte() & 0xFF) >= count6Entries) {
					throw new FontFormatException2();
				}
				
				// A first byte of exactly 128 skips this run check; e.g. i 3, first byte 5, 40
				// sub-headers gives 3 + 5 + 1 = 9 < 40, which passes.
				if ((subHeader.getFirstByte() & 0xFF) < 128 && i + (subHeader.getFirstByte() & 0xFF) + 1 >= count5Entries) {
					throw new FontFormatException2();
				}
			}
		}
		
		// Only the last sub-header can set limit; with no sub-headers, it stays 32767.
		if (subHeader != null && (subHeader.getFirstByte() & 0xFF) == 255) {
			limit = 256 * (subHeader.getThirdByte() & 0xFF) + (subHeader.getFourthByte() & 0xFF);
		}
		
		// Uses the same decoding parameters as the value maps.
		for (int i = 0; i < count6Entries; i++) {
			indexMap.set_Item(i, decodeValue());
		}
	}
	
	/**
	 * The first three codes of a record may be zero (absent), but the fourth is always checked.
	 */
	private void readRecordTable() {
		for (int i = 0; i < count7Entries; i++) {
			GlyphRecord record = new GlyphRecord();
			records.set_Item((byte)i, record);
			record.setFirstByte(reader.readByte());
			if (record.getFirstByte() != ZERO) {
				checkEntry(record.getFirstByte());
			}
			
			record.setSecondByte(reader.readByte());
			if (record.getSecondByte() != ZERO) {
				checkEntry(record.getSecondByte());
			}
			
			record.setThirdByte(reader.readByte());
			if (record.getThirdByte() != ZERO) {
				checkEntry(record.getThirdByte());
			}
			
			record.setFourthByte(reader.readByte());		
			checkEntry(record.getFourthByte());
		}
	}

	/**
	 * Level 1 is stored directly, levels 2..countLevels are decoded, and levels after countLevels
	 * up to 7 are zero-filled.
	 */
	private void readWeightTable() {
		for (short s = 1; s <= countLevels; s++) {
			if (s > 1) {
				weights.set_Item((byte)s, decodeValue());
			}
			else {
				int i = reader.readByte() & 0xFF;
				// Sign-extends the first byte: FF 00 00 20 gives -65536 * 16 + 2 = -1048574.
				if (i > 127) {
					i -= 256;
				}		
						
				i = ((( (i << 8) + (reader.readByte() & 0xFF)) << 8) + (reader.readByte() & 0xFF));
				int j = i * 16 + (reader.readByte() & 0xFF) / 16;
				weights.set_Item((byte)1, j);			
			}
		}
		
		for (byte b = (byte)(countLevels + 1); b <= 7; b++) {
			weights.set_Item(b, ZERO);
		}
	}
		 
	/**
	 * A code with no stored entry gives CmapEntry.EMPTY, not null.
	 */
	CmapEntry getEntry(long l) {
		CmapEntry[] out_CmapEntry = {null};
		boolean tmp = entries.tryGetValue(l, out_CmapEntry);
		CmapEntry cmapEntry = out_CmapEntry[0];
		
		if (tmp) {
			return cmapEntry;
		}
		return CmapEntry.EMPTY;
	}
		 
	int getFirstMapValue(byte b) {
		Integer[] dummy = {ZERO};
		firstMap.tryGetValue(b, dummy);		
		return dummy[0];
	}
		 
	int getSecondMapValue(byte b) {
		Integer[] dummy = {ZERO};
		secondMap.tryGetValue(b, dummy);		
		return dummy[0];
	}
		 
	int getThirdMapValue(byte b) {
		Integer[] dummy = {ZERO};
		thirdMap.tryGetValue(b, dummy);		
		return dummy[0];
	}
		 
	int getFourthMapValue(byte b) {
		Integer[] dummy = {ZERO};
		fourthMap.tryGetValue(b, dummy);		
		return dummy[0];
	}
		 
	int getWeight(byte b) {
		Integer[] dummy = {ZERO};
		weights.tryGetValue(b, dummy);		
		return dummy[0];
	}
	
	void setWeight(byte b, int i) {
		weights.set_Item(b, i);
	}
		 
	SubHeader getSubHeader(int i) {
		return subHeaders.get_Item(i);
	}
		 
	/**
	 * Keys the index map by the fourth byte alone.
	 */
	int getMappedIndex(SubHeader subHeader) {
		return indexMap.get_Item(subHeader.getFourthByte() & 0xFF);
	}
		
	GlyphRecord getRecord(byte b) {
		return records.get_Item(b);
	}
	
	/**
	 * subsetFont runs at once and replaces the field, so getStream then returns the converted
	 * output, not this argument.
	 */
	void setStream(Stream stream) {
		this.stream = stream;
		subsetFont();
	}
	
	private void subsetFont() {
		// Free code points are searched from just past the range.
		int nextChar = lastChar + 1;
		stream.setPosition(0);
		byte[] bs = new byte[(int)stream.getLength()];
		stream.read(bs, 0, bs.length);
		
		TrueTypeFont tngFont = (TrueTypeFont)FontConverter.create(
				new FontRequest(FontSource2.TTF, 
						new MemoryDataSource(bs)));
		TrueTypeFont tngFont1 = (TrueTypeFont)FontConverter.convert(
				FontSource2.TTF, 
				tngFont, 
				new FontOptions(true));
		
		// The converted copy keeps the source font's name table.
		tngFont1.getTableSet().setNames(tngFont.getTableSet().getNames());			
		
		// Maps each source code point to its glyph id in the converted font; code point 0 is
		// pinned to glyph 0.
		Glyph[] glyphs = tngFont.getGlyphIds();
		Dictionary2<java.lang.Long, java.lang.Integer> dictionary = new Dictionary2<>();
		
		for (int o = 0; o < glyphs.length; o++) {
			GlyphChar glyphChar = (GlyphChar)glyphs[o];
			if (glyphChar.getCodePoint() == 0) {
				dictionary.addItem(glyphChar.getCodePoint(), 0);
			}
			else {
				Glyph q = tngFont.getGlyph(glyphChar);
				int n = FontConverter.getGlyphId(tngFont1, q);
				dictionary.addItem(glyphChar.getCodePoint(), n);
			}
		}
		
		for (int j = firstChar; j <= lastChar; j++) {			
			char ch = (char)j;
			
			// control characters are moved to free code points after the last char
			if (j <= 31 || j == 127) {
				Glyph glyph = null;			
				
				while (glyph == null || GlyphChar.isSame(glyph, GlyphChar.getEmpty())) {
					if (!CharHelper.isDefined((char)nextChar)) {						
						glyph = tngFont.getGlyphSource().getGlyph((char)nextChar);					
					}			
					nextChar++;
				}					
				
				ch = (char)(nextChar - 1);
				unicodeMap.addItem(j, (int)ch);		
			}
			
			// The glyph found for the original code is assigned to the possibly moved character in
			// the converted font.
			GlyphChar gc = (GlyphChar)tngFont.getGlyphSource().getGlyph((char)j);
			int l = dictionary.get_Item(gc.getCodePoint());
			tngFont1.getGlyphSource().setGlyphIndex(l, ch);
		}
		
		// A fresh memory stream becomes the converted font's buffer and the new value of the
		// field.
		stream = new MemoryStream2();
		tngFont1.setBuffer(stream.toOutputStream());
	}
	 
	/**
	 * E.g. if subsetFont moved code 9 to 200, mapChar(9) returns 200; unmoved characters come back
	 * unchanged.
	 */
	char mapChar(char value) {
		Integer[] dummy = {ZERO};
		boolean flag = !unicodeMap.tryGetValue((int)value, dummy);
		int n = dummy[0];
		
		if (flag) {
			return value;
		}		
		return (char)n;
	}
	
	/**
	 * readEntries pairs values with codes firstChar, firstChar + 1 and so on by position, so it
	 * needs firstChar restored first and values in insertion order.
	 */
	void writeEntries(FontDataWriter writer) {
		writer.writeInt32(entries.size());
		
		Iterator<CmapEntry> iterator = entries.getValues().iterator();
		while (iterator.hasNext()) {
			CmapEntry cmapEntry = iterator.next();
			writer.writeBytes(CmapEntry.toBytes(cmapEntry));
		}
	}
	
	void readEntries(FontDataReader fontReader) {
		int count = fontReader.readInt32();
		for (long code = 0; code < count; code++) {
			 CmapEntry cmapEntry = CmapEntry.fromBytes(
					 fontReader.readBytes(4));
			 entries.addItem(firstChar + code, cmapEntry);
		}
	}
	
	/**
	 * The count is one byte and readFirstMap casts it to a signed byte, so a round trip holds for
	 * at most 127 values; the same applies to the other three value maps.
	 */
	void writeFirstMap(FontDataWriter writer) {		
		writer.writeByte((byte)firstMap.size());		
		for (int val : firstMap.getValues()) {			
			writer.writeInt32(val);
		}
	}
	
	void readFirstMap(FontDataReader fontReader) {	
		byte count = (byte)fontReader.readByte();
		for (int i = 0; i < count; i++) {
			firstMap.addItem((byte)i, fontReader.readInt32());
		}
	}
	
	void writeSecondMap(FontDataWriter writer) {		
		writer.writeByte((byte)secondMap.size());		
		for (int val : secondMap.getValues()) {			
			writer.writeInt32(val);
		}
	}
	
	void readSecondMap(FontDataReader fontReader) {
		byte count = (byte)fontReader.readByte();
		for (int i = 0; i < count; i++) {
			secondMap.addItem((byte)i, fontReader.readInt32());
		}
	}
	
	void writeThirdMap(FontDataWriter writer) {		
		writer.writeByte((byte)thirdMap.size());		
		for (int val : thirdMap.getValues()) {			
			writer.writeInt32(val);
		}
	}
	
	void readThirdMap(FontDataReader fontReader) {	
		byte count = (byte)fontReader.readByte();
		for (int i = 0; i < count; i++) {
			thirdMap.addItem((byte)i, fontReader.readInt32());
		}
	}
	
	void writeFourthMap(FontDataWriter writer) {		
		writer.writeByte((byte)fourthMap.size());
		for (int val : fourthMap.getValues()) {			
			writer.writeInt32(val);
		}
	}		 
	
	void readFourthMap(FontDataReader fontReader) {	
		byte count = (byte)fontReader.readByte();
		for (int i = 0; i < count; i++) {
			fourthMap.addItem((byte)i, fontReader.readInt32());
		}
	}
	
	/**
	 * A 16-bit count; readSubHeaders keys the sub-headers 0..count-1 by position.
	 */
	void writeSubHeaders(FontDataWriter writer) {		
		writer.writeUInt16(subHeaders.size());
		
		Iterator<SubHeader> iterator = subHeaders.getValues().iterator();
		while (iterator.hasNext()) {
			SubHeader subHeader = iterator.next();
			writer.writeBytes(
							new byte[] { 
							subHeader.getFirstByte(),
							subHeader.getSecondByte(),
							subHeader.getThirdByte(),
							subHeader.getFourthByte()
						});
		}
	}
	
	void readSubHeaders(FontDataReader fontReader) {	
		int count = fontReader.readUInt16();
		for (long code = 0; code < count; code++) {
			byte[] bs = fontReader.readBytes(4);
			SubHeader subHeader = new SubHeader();
			subHeader.setFirstByte(bs[0]);
			subHeader.setSecondByte(bs[1]);
			subHeader.setThirdByte(bs[2]);			
			subHeader.setFourthByte(bs[3]);
			subHeaders.addItem((int)code, subHeader);
		}
	}
	
	/**
	 * readIndexMap rebuilds the keys as 0..count-1, so values must come out in key order.
	 */
	void writeIndexMap(FontDataWriter writer) {		
		writer.writeUInt16(indexMap.size());		
		for (int val : indexMap.getValues()) {			
			writer.writeInt32(val);
		}
	}
	
	void readIndexMap(FontDataReader fontReader) {
		int count = fontReader.readUInt16();		
		for (long code = 0; code < count; code++) {
			indexMap.addItem((int)code, fontReader.readInt32());
		}
	}
	
	/**
	 * A one-byte count, so as with the value maps only up to 127 records survive readRecords.
	 */
	void writeRecords(FontDataWriter writer) {		
		writer.writeByte((byte)records.size());
		
		Iterator<GlyphRecord> iterator = records.getValues().iterator();
		while (iterator.hasNext()) {
			GlyphRecord record = iterator.next();
			writer.writeBytes(
							new byte[] {
							record.getFirstByte(),
							record.getSecondByte(),
							record.getThirdByte(),
							record.getFourthByte()
						});
		}
	}
	
	void readRecords(FontDataReader fontReader) {
		byte count = fontReader.readByte();
		for (int i = 0; i < count; i++) {
			byte[] bytes = fontReader.readBytes(4);
			GlyphRecord record = new GlyphRecord();
			record.setFirstByte(bytes[0]);
			record.setSecondByte(bytes[1]);
			record.setThirdByte(bytes[2]);
			record.setFourthByte(bytes[3]);			
			records.addItem((byte)i, record);
		}
	}
	
	/**
	 * readWeights keys the values 1..count, matching the level keys 1..7 used elsewhere.
	 */
	void writeWeights(FontDataWriter writer) {		
		writer.writeByte((byte)weights.size());			
		for (int val : weights.getValues()) {			
			writer.writeInt32(val);		
		}
	}
	
	void readWeights(FontDataReader fontReader) {
		byte count = fontReader.readByte();
		for (int i = 1; i <= count; i++) {
			weights.addItem((byte)i, fontReader.readInt32());
		}
	}
}
