/*
 * Parses a symbol dictionary segment into symbol bitmaps. It reads the flag word and template
 * bytes and gathers the symbols exported by referred dictionaries. It then decodes new symbols one
 * height class at a time, with Huffman tables when bit 0 of the flags is set and with the reader's
 * arithmetic contexts otherwise. A new symbol is decoded on its own, by refinement or text-region
 * aggregation, or cut from one collective bitmap per class. An alternating run list then picks the
 * exported symbols, and only these stay for getSymbol.
 */
package com.belvovio.parser.internal.c.a.p.internal.jbig2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

class SymbolDictionary extends Segment
{
	
	@Override
	protected void parseSegmentData()
	{
		super.parseSegmentData();
		SymbolDictionary lastDictionary = null;
		// Both template arrays hold four bytes, enough for the largest de-interleaved template;
		// they stay zero unless filled below.
		if (huffmanTableA == null)
		{
			huffmanTableA = new byte[] { 0, 0, 0, 0 };
		}
		if (huffmanTableB == null)
		{
			huffmanTableB = new byte[] { 0, 0, 0, 0 };
		}
		decoder.checkNotEof();
		segmentFlags = (short)decoder.readBits(2);
		// Bit 1 sets contextUsed, bits 2-3 and 4-5 select the height and width tables, bit 6 the
		// bitmap size table, bit 7 the aggregate table, bit 8 huffmanUsed, bits 10-11 the template
		// kind and bit 12 the refinement flag. For example, 0x0C05 gives template kind 3, height
		// select 1, width select 0, and the Huffman path.
		templateKind = ((segmentFlags >> 10) & 0x03);
		refinementFlag = ((segmentFlags >> 12) & 0x01);
		contextUsed = (1 & (segmentFlags >> 1)) != 0;
		huffmanUsed = (1 & (segmentFlags >> 8)) != 0;
		deltaWidthSelect = ((segmentFlags >> 4) & 0x03);
		deltaHeightSelect = ((segmentFlags >> 2) & 0x03);
		bitmapSizeSelect = ((segmentFlags >> 6) & 0x01);
		aggregateInstSelect = ((segmentFlags >> 7) & 0x01);
		int tableIndex = 0;
		if (isDeferred() != 0)
		{
			// Template bytes come in A/B pairs: eight bytes for template kind 0 fill all four
			// entries of each array, and two bytes for any other kind fill only entry 0.
			int bytesToRead = 8;
			if (templateKind != 0)
			{
				bytesToRead = 2;
			}
			byte[] autoTemplate = new byte[bytesToRead];
			decoder.readFully(autoTemplate, bytesToRead);
			for (int i = 0; i < (bytesToRead / 2); ++i)
			{
				huffmanTableA[i] = (byte)(autoTemplate[i * 2] & 0xFF);
				huffmanTableB[i] = (byte)(autoTemplate[i * 2 + 1] & 0xFF);
			}
		}
		if (refinementFlag == 0 && contextUsed)
		{
			// Four interleaved bytes give two entries each for contextA and contextB, read only
			// when contextUsed is set and the refinement flag is 0.
			byte[] buffer = decoder.readBytes(4);
			int pos = 0;
			contextA = new byte[2];
			contextB = new byte[2];
			for (int i = 0; i < 2; i++)
			{
				contextA[i] = (byte)(buffer[pos++] & 0xFF);
				contextB[i] = (byte)(buffer[pos++] & 0xFF);
			}
		}
		exportedCount = decoder.readBits(4);
		newSymbolCount = decoder.readBits(4);
		if (exportedCount < 0 || newSymbolCount < 0)
		{
			throw new Jbig2Exception("Invalid symbol count");
		}
		// Sums the exported counts of each referred symbol dictionary, rejecting a sum that would
		// pass Integer.MAX_VALUE.
		int inputSymbolCount = 0;
		int i = 0;
		while (i < getReferredSegmentNumbers().length)
		{
			Segment st = TypeHelper.cast(decoder.findSegment(getReferredSegmentNumbers()[i]), Segment.class);
			if (st instanceof SymbolDictionary)
			{
				int referredCount = TypeHelper.cast(st, SymbolDictionary.class).getExportedCount();
				if (referredCount < 0 || referredCount > Integer.MAX_VALUE - inputSymbolCount)
				{
					throw new Jbig2Exception("Invalid symbol count");
				}
				inputSymbolCount += referredCount;
			}
			++i;
		}
		// Input plus new symbols must fit in an int, and no more symbols can be exported than
		// exist.
		if (getNewSymbolCount() > Integer.MAX_VALUE - inputSymbolCount
				|| getExportedCount() > inputSymbolCount + getNewSymbolCount())
		{
			throw new Jbig2Exception("Invalid symbol count");
		}
		// The number of bits needed to number all symbols, rounded up: a total of 5 doubles temp
		// through 1, 2, 4 and 8 and gives 3, and a total of 0 or 1 gives 0.
		int symbolCodeLength = 0;
		for (long temp = 1; temp < (inputSymbolCount + getNewSymbolCount()); )
		{
			temp <<= 1;
			symbolCodeLength += 1;
		}
		// Input symbols fill the front of the array in referral order, and new symbols follow at
		// offset inputSymbolCount. lastDictionary ends as the last referred symbol dictionary.
		this.symbols = new Bitmap[inputSymbolCount + getNewSymbolCount()];
		int symbolIndex = 0;
		i = 0;
		while (i < getReferredSegmentNumbers().length)
		{
			Segment st = TypeHelper.cast(decoder.findSegment(getReferredSegmentNumbers()[i]), Segment.class);
			if (st instanceof SymbolDictionary)
			{
				lastDictionary = TypeHelper.cast(st, SymbolDictionary.class);
				for (int j = 0; j < lastDictionary.getExportedCount(); j++)
				{
					symbols[symbolIndex++] = lastDictionary.getSymbol(j);
				}
			}
			++i;
		}
		if (isDeferred() == 0)
		{
			// Selectors 0 and 1 pick standard tables, and any other value takes the next referred
			// table segment in the order height, width, bitmap size, aggregate. With height select
			// 3, width select 0 and bitmap size select 1, height uses custom table 0 and bitmap
			// size custom table 1.
			if (deltaHeightSelect == 0)
			{
				heightTable = HuffmanTable.TABLE_A;
			}
			else if (deltaHeightSelect == 1)
			{
				heightTable = HuffmanTable.TABLE_B;
			}
			else
			{
				heightTable = getReferencedSegment(tableIndex++);
			}
			if (deltaWidthSelect == 0)
			{
				widthTable = HuffmanTable.TABLE_C;
			}
			else if (deltaWidthSelect == 1)
			{
				widthTable = HuffmanTable.TABLE_D;
			}
			else
			{
				widthTable = getReferencedSegment(tableIndex++);
			}
			if (bitmapSizeSelect == 0)
			{
				bitmapSizeTable = HuffmanTable.TABLE_E;
			}
			else
			{
				bitmapSizeTable = getReferencedSegment(tableIndex++);
			}
			if (aggregateInstSelect == 0)
			{
				aggregateInstTable = HuffmanTable.TABLE_E;
			}
			else
			{
				aggregateInstTable = getReferencedSegment(tableIndex++);
			}
			decoder.getHuffmanReader().reset();
		}
		else
		{
			// This calls SymbolDictionary's own public getReferencedSegment, not Segment's private
			// one, so it passes the Contexts.State stored by setBitmap on the last referred
			// dictionary.
			if (huffmanUsed && lastDictionary != null)
			{
				decoder.setHuffmanTableA(templateKind, lastDictionary.getReferencedSegment());
			}
			else
			{
				decoder.setHuffmanTableA(templateKind, null);
			}
			decoder.resetContexts(symbolCodeLength);
			decoder.getArithmeticReader().reset();
		}
		if (contextUsed)
		{
			if (huffmanUsed && lastDictionary != null)
			{
				// Carries over the last referred dictionary's output state only when huffmanUsed
				// is set; otherwise it passes null.
				decoder.setHuffmanTableB(refinementFlag, lastDictionary.getOutputBitmap());
			}
			else
			{
				decoder.setHuffmanTableB(refinementFlag, null);
			}
		}
		long[] deltaWidths = null;
		// Per-symbol widths are kept only on the Huffman path without contextUsed, where symbols
		// are later cut from a collective bitmap.
		if (isDeferred() == 0 && !contextUsed)
		{
			deltaWidths = new long[getNewSymbolCount()];
		}
		long hcDeltaHeight = 0;
		int hcdh = 0;
		int dw = 0;
		int bitmapSize = 0;
		symbolIndex = 0;
		// Each outer pass decodes one height class: a height delta added to the running height,
		// then symbols until the width decode returns false.
		while (symbolIndex < getNewSymbolCount())
		{
			if (isDeferred() == 0)
			{
				int[] value = new int[] { hcdh };
				decoder.getHuffmanReader().decode(heightTable, value);
				hcdh = value[0];
			}
			else
			{
				int[] value = new int[] { hcdh };
				decoder.getArithmeticReader().decodeInt(value, decoder.floatContext);
				hcdh = value[0];
				// Rejects a delta that would make the height zero or negative: a running height of
				// 5 with dh = -5 throws.
				if (hcdh < 0 && -hcdh >= (hcDeltaHeight & 0xffffffffL))
				{
					throw new PdfEncryptionException(StringHelper.format(new Object[]{"Error in data (wrong delta height parameter: dh = ", Integer.valueOf(hcdh), ")"}));
				}
			}
			hcDeltaHeight = (hcDeltaHeight & 0xffffffffL) + hcdh;
			// Widths restart at 0 in each class, and batchStartIndex remembers the class's first
			// new symbol for the collective split.
			long hcDeltaWidth = 0;
			long hcDeltaWidth2 = 0;
			int idInt = 0;
			int batchStartIndex = symbolIndex;
			for (; ; )
			{
				if (isDeferred() == 0)
				{
					int[] value = new int[] { dw };
					boolean decoded = decoder.getHuffmanReader().decode(widthTable, value);
					dw = value[0];
					if (!decoded)
					{
						break;
					}
				}
				else
				{
					int[] value = new int[] { dw };
					boolean decoded = decoder.getArithmeticReader().decodeInt(value, decoder.textContext);
					dw = value[0];
					if (!decoded)
					{
						break;
					}
					// As with height, a delta that would make the running width zero or negative
					// throws.
					if (dw < 0 && -dw >= (hcDeltaWidth & 0xffffffffL))
					{
						throw new PdfEncryptionException(StringHelper.format(new Object[]{"Error in data (wrong delta width parameter dw = ", Integer.valueOf(dw), ")"}));
					}
				}
				hcDeltaWidth = (hcDeltaWidth & 0xffffffffL) + ((long) dw & 0xffffffffL);
				// The bound is checked after each width decode, so a class holding more symbols
				// than newSymbolCount throws instead of writing past the array.
				if (symbolIndex >= getNewSymbolCount())
				{
					throw new Jbig2Exception("Too many symbols in symbol dictionary");
				}
				if (isDeferred() == 0 && !contextUsed)
				{
					deltaWidths[symbolIndex] = hcDeltaWidth;
					hcDeltaWidth2 = (hcDeltaWidth2 & 0xffffffffL) + (hcDeltaWidth & 0xffffffffL);
				}
				else if (contextUsed)
				{
					if (isDeferred() == 0)
					{
						int[] value = new int[] { idInt };
						boolean res = decoder.getHuffmanReader().decode(aggregateInstTable, value);
						idInt = value[0];
						if (!res)
						{
							break;
						}
					}
					else
					{
						int[] value = new int[] { idInt };
						boolean decoded = decoder.getArithmeticReader().decodeInt(value, decoder.genericContext);
						idInt = value[0];
						if (!decoded)
						{
							break;
						}
					}
					// An instance count of 1 refines one existing symbol; any other count builds
					// the symbol as a text region from idInt instances of the symbols so far.
					if (idInt == 1)
					{
						int idSymbol = 0;
						int idY = 0;
						if (isDeferred() == 0)
						{
							// Skips symbolCodeLength bits, decodes idSymbol and idY with TABLE_F
							// and bitmapSize with TABLE_E, then resets both readers.
							decoder.getHuffmanReader().skipBits(symbolCodeLength);
							int[] value = new int[] { idSymbol };
							decoder.getHuffmanReader().decode(HuffmanTable.TABLE_F, value);
							idSymbol = value[0];
							value = new int[] { idY };
							decoder.getHuffmanReader().decode(HuffmanTable.TABLE_F, value);
							idY = value[0];
							value = new int[] { bitmapSize };
							decoder.getHuffmanReader().decode(HuffmanTable.TABLE_E, value);
							bitmapSize = value[0];
							decoder.getHuffmanReader().reset();
							decoder.getArithmeticReader().reset();
						}
						else
						{
							long id = decoder.getArithmeticReader().decodeIaid(symbolCodeLength, decoder.pageContext);
							// The ID must name an input symbol or a new one already decoded: with
							// 3 input symbols and symbolIndex 2, IDs 0 to 4 are accepted.
							if (id < 0 || id >= inputSymbolCount + symbolIndex)
							{
								throw new Jbig2Exception("Invalid symbol ID");
							}
							Bitmap ib = this.symbols[(int)id];
							int[] value = new int[] { idSymbol };
							decoder.getArithmeticReader().decodeInt(value, decoder.auxContextV);
							idSymbol = value[0];
							value = new int[] { idY };
							decoder.getArithmeticReader().decodeInt(value, decoder.auxContextC);
							idY = value[0];
							Bitmap ibo = GenericRefinementRegion.decodeRefinement(decoder, (int)(hcDeltaWidth & 0xffffffffL), (int)(hcDeltaHeight & 0xffffffffL), refinementFlag, ib, idSymbol, idY, false, contextA, contextB);
							symbols[inputSymbolCount + symbolIndex] = ibo;
						}
					}
					else
					{
						TextRegion.Params params = new TextRegion.Params();
						symbols[inputSymbolCount + symbolIndex] = TextRegion.decode(decoder, (int)(hcDeltaWidth & 0xffffffffL), (int)(hcDeltaHeight & 0xffffffffL), isDeferred(), idInt, 0, false, true, false, 1, symbolCodeLength, symbols, inputSymbolCount + symbolIndex, 0, 0, refinementFlag, contextA, contextB, params);
					}
				}
				else
				{
					// Without contextUsed, each symbol is decoded on its own as a generic region
					// using the template arrays.
					symbols[inputSymbolCount + symbolIndex] = GenericRegion.decode(decoder, false, (int)(hcDeltaWidth & 0xffffffffL), (int)(hcDeltaHeight & 0xffffffffL), templateKind, false, false, null, huffmanTableA, huffmanTableB, 0);
				}
				symbolIndex = symbolIndex + 1;
			}
			// These paths have already stored each symbol, so only the Huffman path without
			// contextUsed reaches the collective bitmap.
			if (isDeferred() != 0 || contextUsed)
			{
				continue;
			}
			// All symbols of this height class share one collective bitmap
			int[] value = new int[] { bitmapSize };
			decoder.getHuffmanReader().decode(bitmapSizeTable, value);
			bitmapSize = value[0];
			decoder.getHuffmanReader().reset();
			Bitmap collectiveBitmap = null;
			// A size of 0 means raw rows: height times ceil(width / 8) bytes. For example, 20
			// pixels wide and 3 high copies 3 * 3 = 9 bytes.
			if (bitmapSize == 0)
			{
				collectiveBitmap = new Bitmap((int)(hcDeltaWidth2 & 0xffffffffL), (int)(hcDeltaHeight & 0xffffffffL));
				bitmapSize = ((int) (hcDeltaHeight & 0xffffffffL)) * (((int)((hcDeltaWidth2 & 0xffffffffL) + 7)) >> 3);
				byte[] collectiveBitmapData = collectiveBitmap.getData();
				System.arraycopy(decoder.readBytes(bitmapSize), 0, collectiveBitmapData, 0, bitmapSize);
			}
			else
			{
				collectiveBitmap = GenericRegion.decode(decoder, true, (int)(hcDeltaWidth2 & 0xffffffffL), (int)(hcDeltaHeight & 0xffffffffL), 0, false, false, null, null, null, bitmapSize);
			}
			int startX = 0;
			// The class's symbols take consecutive column ranges: widths 5, 7 and 8 start at x =
			// 0, 5 and 12.
			while (batchStartIndex < symbolIndex)
			{
				symbols[inputSymbolCount + batchStartIndex] = collectiveBitmap.getSubBitmap(startX, 0, (int)(deltaWidths[batchStartIndex] & 0xffffffffL), (int)(hcDeltaHeight & 0xffffffffL));
				startX += (int)(deltaWidths[batchStartIndex] & 0xffffffffL);
				batchStartIndex = batchStartIndex + 1;
			}
		}
		// Run lengths alternate between skipped and exported symbols
		int cur_index = 0;
		// The first run skips. With 6 symbols, runs 2, 3, 1 skip symbols 0-1, export 2-4 and skip
		// 5.
		boolean export = false;
		int exported_index = 0;
		int run_length = 0;
		Bitmap[] exported_symbols = new Bitmap[getExportedCount()];
		while (cur_index < inputSymbolCount + getNewSymbolCount())
		{
			if (isDeferred() == 0)
			{
				int[] value = new int[] { run_length };
				decoder.getHuffmanReader().decode(HuffmanTable.TABLE_E, value);
				run_length = value[0];
			}
			else
			{
				int[] value = new int[] { run_length };
				decoder.getArithmeticReader().decodeInt(value, decoder.patternContext);
				run_length = value[0];
			}
			// Each run must fit in the symbols left, and an exporting run must also fit in the
			// exported slots left.
			if (run_length < 0 || run_length > inputSymbolCount + getNewSymbolCount() - cur_index)
			{
				throw new Jbig2Exception("Invalid export run length");
			}
			if (export)
			{
				if (run_length > exported_symbols.length - exported_index)
				{
					throw new Jbig2Exception("Invalid export run length");
				}
				for (int k = 0; k < run_length; ++k)
				{
					exported_symbols[exported_index++] = symbols[cur_index++];
				}
			}
			else
			{
				cur_index += run_length;
			}
			export = !export;
		}
		// From here on, symbols holds only the exported symbols, so getSymbol indexes that list,
		// which referring dictionaries copy through getExportedCount.
		symbols = exported_symbols;
	}
	
	int getExportedCount()
	{
		return exportedCount;
	}
	
	int getNewSymbolCount()
	{
		return newSymbolCount;
	}
	
	Bitmap getSymbol(int index)
	{
		return symbols[index];
	}
	
	public Contexts.State getReferencedSegment()
	{
		return bitmap;
	}
	
	public void setBitmap(Contexts.State value)
	{
		this.bitmap = value;
	}
	
	public Contexts.State getOutputBitmap()
	{
		return outputBitmap;
	}
	
	public void setOutputBitmap(Contexts.State value)
	{
		this.outputBitmap = value;
	}
	
	SymbolDictionary(SegmentHeader reader)
	{
		super(reader);
	}
	private int templateKind;
	private int refinementFlag;
	private boolean contextUsed;
	private boolean huffmanUsed;
	private int exportedCount;
	private int newSymbolCount;
	private int deltaWidthSelect;
	private int deltaHeightSelect;
	private HuffmanTable heightTable = null;
	private HuffmanTable widthTable = null;
	private HuffmanTable bitmapSizeTable = null;
	private HuffmanTable aggregateInstTable = null;
	private int bitmapSizeSelect;
	private int aggregateInstSelect;
	private byte[] huffmanTableA;
	private byte[] huffmanTableB;
	private byte[] contextA;
	private byte[] contextB;
	private Contexts.State bitmap;
	private Contexts.State outputBitmap;
	private Bitmap[] symbols;
	
	/**
	 * These four accessors are 1-based: an argument of 1 returns element 0.
	 */
	int getHuffmanTableAByte(int symbolCodeLength)
	{
		return huffmanTableA[symbolCodeLength - 1];
	}
	
	int getHuffmanTableBByte(int index)
	{
		return huffmanTableB[index - 1];
	}
	
	int getContextAByte(int x)
	{
		return contextA[x - 1];
	}
	
	int getContextBByte(int x)
	{
		return contextB[x - 1];
	}
}
