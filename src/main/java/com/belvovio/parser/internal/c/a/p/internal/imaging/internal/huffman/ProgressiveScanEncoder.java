package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.Constants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.ZigZag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ArrayFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.Block;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ComponentInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.EncodeContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ScanHeader;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Handles gathering of huffman symbols and writing bitstream for progressive scans.
 */
public class ProgressiveScanEncoder extends HuffmanCoderBase
{
	/** Capacity of used buffer */
	private static final int bufferCapacity = 1000;

	/** Huffman symbol counters. First dimension stands for table id.
	 *  Second dimension for huffman symbol value and stored in it symbol count.
	*/
	private final long[][] symbolCounts = new long[4][];

	/** Number of block that are skipped from encoding by "runlength" encoding */
	private int eobRun;

	/** Bits of previously encoded blocks */
	private int[] correctionBuffer;

	/** Used buffer size */
	private int bufferUsed;

	/** Huffman table identificator */
	private byte tableId;

	/** Number of scan type */
	private int scanMode;

	/** True - encoder gathers symbols to build huffman table.
	 * False - encoder writes bitstream */
	private boolean gathering;

	/** Last DC value of each component */
	private int[] previousDc = new int[Constants.MAX_COMPONENT_ID + 1];

	/**
	 * Initializes a new instance of the {@link ProgressiveScanEncoder} class.
	 *
	 * @param context
	 *            Contains all shared objects.
	 */
	public ProgressiveScanEncoder(EncodeContext context)
	{
		super(context);
	}

	/**
	 * Builds huffman tables for processed scan
	 *
	 * @return Huffman tables for the scan.
	 */
	@Override
	public HuffmanTable[] buildTables()
	{
		ObjectList tables = new ObjectList();

		// The pending run's EOB symbol must be counted before the tables are built from the
		// counts.
		flushEobRun();

		boolean[] usedTableIds = new boolean[Constants.MAX_TABLES];
		ScanHeader header = getScan().getScanHeader();
		boolean dc = ((header.spectralStart & 0xFF) == 0);
		for (int i = 0; i < header.componentIndices.length; i++)
		{
			ComponentInfo comp = getScan().getFrame().getComponents()[header.componentIndices[i]];
			HuffmanTable table = null;
			byte tableId = comp.getAcTableId();
			// Components sharing an AC table get it built once.
			if (!dc && usedTableIds[tableId & 0xFF])
			{
				continue;
			}

			if (dc)
			{
			    // Dc refinement scans don't use huffman encoding
				if (header.getApproxHigh() != 0)
				{
					// DC refinement scans send raw bits only, so they get no table.
					continue;
				}

				tableId = comp.getDcTableId();
				if (usedTableIds[tableId & 0xFF])
				{
					continue;
				}

				// Build huffman table for DC component
				table = buildHuffmanTable(this.symbolCounts[tableId & 0xFF]);
				table.setTableClass((byte) 0);
				table.setTableId(tableId);
			}
			else
			{
				// Build huffman table for AC component
				table = buildHuffmanTable(this.symbolCounts[tableId]);
				table.setTableClass((byte) 1);
				table.setTableId(tableId);
			}

			// Store huffman table for current huffman table id
			tables.addItem(table);
			usedTableIds[tableId & 0xFF] = true;
		}

        // After the tables are built, emitSymbol and the bit writers produce real output.
        this.gathering = false;
		return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
	}

	/**
	 * Helper function for encoding blocks
	 *
	 * @param blocks
	 *            Blocks to encode.
	 */
	@Override
	public void encodeBlocks(Block[] blocks)
	{
		switch (scanMode)
		{
			case EncodeScanType.dcFirst:
				encodeDcFirst(blocks);
				break;
			case EncodeScanType.acFirst:
				encodeAcFirst(blocks);
				break;
			case EncodeScanType.dcRefine:
				encodeDcRefine(blocks);
				break;
			case EncodeScanType.acRefine:
				encodeAcRefine(blocks);
				break;
			default:
				// Any scan mode other than the four types is rejected.
				throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * Flushes remaining blocks to bitstream
	 */
	@Override
	public void flush()
	{
		flushEobRun();
		flushBits();
	}

	/**
	 * Gather relevant statistics for huffman table building.
	 *
	 * @param blocks
	 *            Blocks to count symbols in.
	 */
	@Override
	public void countSymbols(Block[] blocks)
	{
		// This is the counting pass: emitSymbol only increments counters and no bits reach the
		// writer.
		gathering = true;
		encodeBlocks(blocks);
	}

	/**
	 * Initializes all structures necessary for this scan encoder.
	 */
	@Override
	public void initTables()
	{
		// DC prediction restarts from zero for each scan.
		previousDc = new int[Constants.MAX_COMPONENT_ID + 1];
		byte tableId;
		ScanHeader header = getScan().getScanHeader();
        boolean dc = ((header.spectralStart & 0xFF) == 0);
        for (int i = 0; i < header.componentIndices.length; i++)
		{
			int compIdx = header.componentIndices[i];
			ComponentInfo comp = getScan().getFrame().getComponents()[compIdx];
			tableId = dc ? comp.getDcTableId() : comp.getAcTableId();

            if (!dc)
			{
				// All AC symbols of the scan are emitted with this one table id.
				this.tableId = tableId;
				if (this.correctionBuffer == null)
				{
					correctionBuffer = new int[bufferCapacity];
				}
			}

			if (this.symbolCounts[tableId & 0xFF] == null)
			{
				// There is one counter per 8-bit symbol value plus one extra slot.
				this.symbolCounts[tableId & 0xFF] = new long[257];
			}

			ArrayFill.fill(this.symbolCounts[tableId & 0xFF], 0, 257);
		}

		if (header.getApproxHigh() == 0)
		{
			// first scan
			scanMode = dc ? EncodeScanType.dcFirst : EncodeScanType.acFirst;
		}
		else
		{
			// refinement scan
			scanMode = dc ? EncodeScanType.dcRefine : EncodeScanType.acRefine;
		}
	}

	/**
	 * Resets tables and prepares structures before next gathering of symbol
	 * statistics.
	 */
	@Override
	public void resetTables()
	{
		this.gathering = true;
		boolean dc = (getScan().getScanHeader().spectralStart & 0xFF) == 0;
		ScanHeader header = getScan().getScanHeader();
		for (int i = 0; i < header.componentIndices.length; i++)
		{
			int compIdx = header.componentIndices[i];
			ComponentInfo comp = getScan().getFrame().getComponents()[compIdx];
			byte tableId = dc ? comp.getDcTableId() : comp.getAcTableId();
			this.tableId = tableId;
			if (this.symbolCounts[tableId & 0xFF] == null)
			{
				this.symbolCounts[tableId & 0xFF] = new long[257];
			}

			ArrayFill.fill(this.symbolCounts[tableId & 0xFF], 0, this.symbolCounts[tableId & 0xFF].length);
		}

		if (header.getApproxHigh() == 0)
		{
			// first scan
			scanMode = dc ? EncodeScanType.dcFirst : EncodeScanType.acFirst;
		}
		else
		{
			// refinement scan
			scanMode = dc ? EncodeScanType.dcRefine : EncodeScanType.acRefine;
			if (!dc)
			{
				this.correctionBuffer = new int[bufferCapacity];
			}
		}
	}

	/**
	 * Additional function for encoding inital progressive scans with AC symbols.
	 *
	 * @param blocks
	 *            Contains blocks to encode.
	 */
	public void encodeAcFirst(Block[] blocks)
	{
		int r = 0;
		for (int i = getScan().getScanHeader().spectralStart & 0xFF; i <= (getScan().getScanHeader().spectralEnd & 0xFF); i++)
		{
			int zigIndex = ZigZag.ZIGZAG_ORDER[i];
			// Only blocks[0] is read; AC scans are encoded one block per call.
			short coef = blocks[0].getCoefficients()[zigIndex];

			// skip zero coefficients
			if (coef == 0)
			{
				r++;
				continue;
			}

			int dest;
			int extBits;
			if (coef < 0)
			{
				// get value to encode and store how many bits we left out
				extBits = -coef >> getScan().getScanHeader().getApproxLow();

				// negative values are stored bit-inverted
				dest = ~extBits;
			}
			else
			{
				// For a negative coefficient, dest is ~magnitude, so its low s bits give the one's
				// complement form. For example, -5 gives s 3 and bits 010, while 5 gives 101.
				dest = extBits = coef >> getScan().getScanHeader().getApproxLow();
			}

			// skip this coefficent if selected number doesn't have high enough bits on left
			if (extBits == 0)
			{
				r++;
				continue;
			}

			// Any pending run must be written before this block's first nonzero symbol.
			if (eobRun > 0)
			{
				flushEobRun();
			}

			// r = number of zeros, emitted in chunks of 16
			while (r > 15)
			{
				// high nibble is the zero run, low nibble the number of correction bits that follow
				emitSymbol(false, tableId, 240);
				// Each 0xF0 symbol stands for 16 zeros.
				r -= 16;
			}

			int s = 1;
			// This loop consumes extBits, so the sign-adjusted value is kept in dest.
			while ((extBits >>= 1) != 0)
			{
				s++;
			}

			if (s > MAX_CATEGORY)
			{
				throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Bad dct coef");
			}

			// 'r' => high nibble, s => low nibble
			emitSymbol(false, tableId, (r << 4) + s);
			writeBits(dest, s);
			r = 0;
		}

		// Trailing zeros are never coded individually. The block only counts toward the EOB run.
		if (r > 0)
		{
			// all coefficents are zero and now we need to create new eobRun
			eobRun++;
			// Runs are capped at 32767 so nbits never exceeds 14, the largest run size the symbol
			// can express.
			if (eobRun == 32767)
			{
				flushEobRun();
			}
		}
	}

	/**
	 * Additional function for encoding inital progressive scans with DC symbols.
	 *
	 * @param blocks
	 *            Contains blocks to encode.
	 */
	public void encodeDcFirst(Block[] blocks)
	{
		for (int i = 0; i < getScan().getBlockCount(); i++)
		{
			int dc = blocks[i].getCoefficients()[0] >> getScan().getScanHeader().getApproxLow();
			int component = getScan().getScanHeader().getBlockComponents()[i];
			// Prediction is kept per component, and values are taken after the point-transform
			// shift.
			int diff = dc - previousDc[component];
			previousDc[component] = dc;
			int extBits = diff;
			// For a negative diff, extBits becomes diff - 1, whose low s bits are the one's
			// complement form. For example, -3 gives s 2 and bits 00, while 3 gives 11.
			if (diff < 0)
			{
				// make difference positive and decrease extended bits
				diff = -diff;

				// fill all bits before mantissa with 1s
				extBits--;
			}

			// get category of difference (0,1,2,3... check JFIF specification)
			int s = 0;
			while (diff != 0)
			{
				s++;
				diff = diff >> 1;
			}

			// The DC difference may use one category more than an AC coefficient.
			if (s > MAX_CATEGORY + 1)
			{
				throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Bad dct coef");
			}

			emitSymbol(
				true,
				// table
				getScan().getFrame().getComponents()[component].getDcTableId(),
				// number of bits to encode
				s);

            // Category 0 has no additional bits.
            if (s != 0)
			{
				writeBits(extBits, s);
			}
		}
	}

	/**
	 * Additional function for encoding AC refinements symbols of progressive scans
	 *
	 * @param blocks
	 *            Contains blocks to encode.
	 */
	public void encodeAcRefine(Block[] blocks)
	{
		// r - count of zeros until non-zero coefficent
		int r = 0;

        int br = 0;
		int[] absValues = new int[Constants.BLOCK_SIZE];
		ScanHeader header = getScan().getScanHeader();
		int eob = 0;
		for (int i = header.spectralStart & 0xFF; i <= (header.spectralEnd & 0xFF); i++)
		{
			int co = blocks[0].getCoefficient(ZigZag.ZIGZAG_ORDER[i]);
			if (co < 0)
			{
				co = -co;
			}

			co = co >> header.getApproxLow();
			absValues[i] = co;
			// A value of exactly 1 after the shift marks a coefficient that becomes nonzero in
			// this pass. eob keeps the last such position.
			if (co == 1)
			{
				eob = i;
			}
		}

		// This block's correction bits are appended after those held for earlier blocks of the
		// pending run.
		int k = bufferUsed;
		for (int i = header.spectralStart & 0xFF; i <= (header.spectralEnd & 0xFF); i++)
		{
			int coefValue = absValues[i];
			if (coefValue == 0)
			{
				r++;
			}
			else
			{
				// A zero-run symbol is emitted only if a newly nonzero coefficient still follows.
				// Trailing zeros are left to the end-of-block run instead.
				while (r > 15 && i <= eob)
				{
					flushEobRun();
					emitSymbol(false, tableId, 240);
					r -= 16;
					flushBuffer(k, br);
					// flushEobRun above already wrote and cleared the earlier held bits, so the
					// buffer restarts at 0.
					k = br = 0;
				}

				// A coefficient that was already nonzero sends only its next bit and does not end
				// the zero run.
				if (coefValue > 1)
				{
					// Set lowest bit and increase size
					correctionBuffer[k + br] = (char)(coefValue & 0x01);
                    br++;
				}
				else
				{
					flushEobRun();
					// A newly nonzero coefficient always has magnitude 1, so its size nibble is 1.
					emitSymbol(false, tableId, ((r << 4) + 1));

					// if negative write 0, if positive write 1
					writeBits(blocks[0].getCoefficients()[ZigZag.ZIGZAG_ORDER[i]] < 0 ? 0 : 1, 1);
					// Correction bits of already nonzero coefficients passed since the last symbol
					// follow the sign bit.
					flushBuffer(k, br);
                    k = br = 0;
                    r = 0;
				}
			}
		}

		// A block that ends in zeros or with unsent correction bits joins the EOB run. Its bits
		// are held until the run is flushed.
		if (r > 0 || br > 0)
		{
			eobRun++;
			bufferUsed += br;
			// The run is flushed before the next block's correction bits could overrun
			// correctionBuffer.
			if ((eobRun == 32767) || (bufferUsed > bufferCapacity - Constants.BLOCK_SIZE + 1))
			{
				flushEobRun();
			}
		}
	}

	/**
	 * Additional function for encoding DC refinement scan symbols of progressive scans.
	 *
	 * @param blocks
	 *            Blocks to encode.
	 */
	public void encodeDcRefine(Block[] blocks)
	{
	    // only write lowest bit to bitstream
        for (int i = 0; i < getScan().getBlockCount(); i++)
        {
            // Shifting by the low approximation bit puts the refined bit at position 0, and only
            // that one bit is written.
            writeBits(blocks[i].getCoefficients()[0] >> getScan().getScanHeader().getApproxLow(), 1);
        }
	}

	/**
	 * Writes bits to bitstream
	 *
	 * @param value
	 *            Value to encode to bitstream.
	 * @param bits
	 *            Number of bits encoded in value.
	 */
	private void writeBits(int value, int bits)
	{
	    // Do nothing if we are gathering symbols for huffman tables
		if (!gathering)
		{
			// During the counting pass nothing is written, so the same encode code can serve both
			// passes.
			getScan().getWriter().writeBits(value, bits);
		}
	}

	/**
	 * Flushes existing correction bits for blocks which were skipped
	 */
	private void flushBuffer(int k, int br)
	{
	    // Do nothing if we are gathering symbols for huffman tables
        if (gathering)
		{
			return;
		}

		for (int i = 0; i < br; i++)
		{
			writeBits(this.correctionBuffer[k + i], 1);
		}
	}

	/**
	 *  Flushes remaining bits to stream.
	 */
	private void flushBits()
	{
	    // Flushes writer when we are not in symbol gathering state
	    if (!gathering)
        {
            getScan().getWriter().flush();
        }
	}

	/**
	 * Flushes remaining zero blocks (referenced as EOBRun) to bitstream
	 */
	private void flushEobRun()
	{
	    // Proceed only if last blocks were zeros
		if (eobRun > 0)
		{
			int r = eobRun;
			int nbits = 0;
			// nbits is floor(log2(eobRun)); the symbol's high nibble carries it and the run's
			// leading 1 bit is implied, so only nbits bits follow. For example, a run of 5 gives
			// nbits 2 and symbol 0x20, followed by 2 bits of the value 5.
			while ((r >>= 1) != 0)
			{
				nbits++;
			}

			if (nbits > 14)
			{
				throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Huff missing code");
			}

			// 4 most significant bits tell how many EOBRun bits follow, the low nibble is 0
			emitSymbol(false, tableId, nbits << 4);
            if (nbits != 0)
			{
				writeBits(eobRun, nbits);
			}

			eobRun = 0;
			// The correction bits of every block folded into the run follow its EOB symbol, in
			// block order.
			flushBuffer(0, bufferUsed);
			bufferUsed = 0;
		}
	}

	/**
	 * Encodes symbol to bitstream
	 *
	 * @param huffmanType
	 *            Type of huffman symbol: true for DC, false for AC.
	 * @param tableId
	 *            Number of huffman table used.
	 * @param rs
	 *            Symbol value to encode.
	 */
	private void emitSymbol(boolean huffmanType, byte tableId, int rs)
	{
	    // we do not write bitstream, but gather statistics for Huffman table
		if (gathering)
		{
			this.symbolCounts[tableId & 0xFF][rs] += 1L;
		}
		else
		{
			// AC table keys are offset by 16
			byte tableIndex = huffmanType
				? tableId
				: (byte) (16 + (tableId & 0xFF));
			writeBits(
				((HuffmanTable) getScan().getHuffmanTables().get_Item(Byte.valueOf(tableIndex))).getCodes()[rs],
				((HuffmanTable) getScan().getHuffmanTables().get_Item(Byte.valueOf(tableIndex))).getSizes()[rs]);
		}
	}

	/**
	 *  Flushes EobRun value and bitstream
	 */
	private void flushAll()
	{
		flushEobRun();
		getScan().getWriter().flush();
	}

	/**
	 * Class with types of encoding.
	 */
	private final static class EncodeScanType extends EnumBase
	{
		/**
		 * @def dcFirst
		 * Stands for @def DCFirstEncoder
		 */
		public static final int dcFirst = 0;
		/**
		 * @def acFirst
		 * Stands for @def ACFirstEncoder
		 */
		public static final int acFirst = 1;
		/**
		 * @def dcRefine
		 * Stands for @def DCRefineEncoder
		 */
		public static final int dcRefine = 2;
		/**
		 * @def acRefine
		 * Stands for @def ACRefineEncoder
		 */
		public static final int acRefine = 3;

		static
		{
			EnumBase.register(new EnumBase.EnumRegistration(EncodeScanType.class, Integer.class)
			{
				{
					addConstant("DCFirstEncoder", 0L);
					addConstant("ACFirstEncoder", 1L);
					addConstant("DCRefineEncoder", 2L);
					addConstant("ACRefineEncoder", 3L);
				}
			});
		}
	}
}
