package com.belvovio.parser.internal.imaging.jpeg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imaging.InvalidCoefficientException;
import com.belvovio.parser.internal.jpeg4.BitWriter;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.jpeg4.LayerState;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.ZigZagOrder;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Jpeg huffman scan encoder class.
 */
public class JpegHuffmanEncoder extends ScanEncoderBase
{

	/**
	 * The previous dc.
	 */
	private final int[] previousDc = new int[10];

	/**
	 * The AC frequencies.
	 */
	private final long[][] acFrequencies = new long[4][];

	/**
	 * The AC Huffman tables.
	 */
	private final HuffmanTable[] acTables = new HuffmanTable[4];

	/**
	 * The DC frequencies.
	 */
	private final long[][] dcFrequencies = new long[4][];

	/**
	 * The DC Huffman tables.
	 */
	private final HuffmanTable[] dcTables = new HuffmanTable[4];

	/**
	 * The restart index.
	 */
	private int restartIndex;

	/**
	 * The restart interval.
	 */
	private int restartInterval;

	/**
	 * The DC max bits.
	 */
	private int dcMaxBits;

	/**
	 * The AC max bits.
	 */
	private int acMaxBits;

	/**
	 * Initializes a new instance of the {@link JpegHuffmanEncoder} class.
	 *
	 * @param state The encoder private state.
	 * @param writer        The writer.
	 */
	public JpegHuffmanEncoder(LayerState state,BitWriter writer)
	{
		// Only 8-bit and 12-bit samples are accepted; a missing sampler is treated as 8-bit, and
		// any other depth fails here rather than while encoding.
		super(state, writer);
		int bits = 8;
		if (state.getSampler() != null)
		{
			bits = state.getSampler().getBitsPerSample() & 255;
		}
		if (bits == 8)
		{
			this.dcMaxBits = DC_MAX_BITS_8;
			this.acMaxBits = AC_MAX_BITS_8;
		}
		else if (bits == 12)
		{
			this.dcMaxBits = DC_MAX_BITS_12;
			this.acMaxBits = AC_MAX_BITS_12;
		}
		else
		{
			throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
		}
	}

	/**
	 * Gets the tables.
	 *
	 * @return The Huffman tables.
	 */
	@Override
	public HuffmanTable[] getScanTables()
	{
		List<HuffmanTable> list = new List<HuffmanTable>();
		boolean[] dcCompleted = new boolean[4];
		boolean[] acCompleted = new boolean[4];
		JpegScanHeader scanHeader = this.getState().getCurrent();
		for (int i = 0; i < scanHeader.componentIds.length; i++)
		{
			byte dcTableId = this.getState().getFilter().getComponents()[scanHeader.componentIds[i]].getDcTableId();
			byte acTableId = this.getState().getFilter().getComponents()[scanHeader.componentIds[i]].getAcTableId();

			// A table shared by several components in the scan is built and emitted only once, so
			// each table id appears at most once in the returned array.
			if (!dcCompleted[dcTableId & 255])
			{
				// Assumes collectFrequencies ran for this scan; a table id it never saw has a null
				// frequency array here.
				HuffmanTable dcTable = ScanEncoderBase.buildTable(this.dcFrequencies[dcTableId & 255]);
				dcTable.setTableClass((byte) 0);
				dcTable.setTableId(dcTableId);
				list.addItem(dcTable);
				dcCompleted[dcTableId & 255] = true;
			}

			if (!acCompleted[acTableId & 255])
			{
				HuffmanTable acTable = ScanEncoderBase.buildTable(this.acFrequencies[acTableId & 255]);
				acTable.setTableId(acTableId);
				acTable.setTableClass((byte) 1);
				list.addItem(acTable);
				acCompleted[acTableId & 255] = true;
			}
		}

		return list.toArray(new HuffmanTable[0]);

	}

	/**
	 * Encodes macro block.
	 *
	 * @param block MCU components.
	 */
	@Override
	public void encodeBlocks(short[][] block)
	{
		LayerState state = this.getState();
		int count = state.getFrameCount();
		int[] predictors = state.getCurrent().getPredictors();
		DecodeParams[] components = state.getFilter().getComponents();

		// A restart marker goes before the MCU only when restartInterval is zero; initScan seeds
		// it from the state, so the first MCU of a scan gets no marker.
		if (state.getRestartInterval() != 0 && this.restartInterval == 0)
		{
			this.writeRestartMarker(this.restartIndex);
		}

		for (int i = 0; i < count; i++)
		{
			DecodeParams component = components[predictors[i]];
			// The DC predictor is keyed by component index, so interleaved components each keep
			// their own running DC value.
			this.encodeBlock(block[i], this.previousDc[component.getComponentIndex() & 255], this.dcTables[component.getDcTableId() & 255], this.acTables[component.getAcTableId() & 255]);
			this.previousDc[component.getComponentIndex() & 255] = block[i][0];
		}

		if (state.getRestartInterval() != 0)
		{
			if (this.restartInterval == 0)
			{
				this.restartInterval = state.getRestartInterval();
				// Restart marker numbers cycle through 0..7, e.g. after index 7 the next marker uses
				// 0.
				this.restartIndex++;
				this.restartIndex &= 7;
			}
			this.restartInterval--;
		}
	}

	/**
	 * Flushes the current encoder state and writes out any buffered data.
	 */
	@Override
	public void flush()
	{
		this.writer.flush();
	}

	/**
	 * Collects the statistics.
	 *
	 * @param block MCU components.
	 */
	@Override
	public void collectStatistics(short[][] block)
	{
		LayerState state = this.getState();
		int count = state.getFrameCount();
		int[] predictors = state.getCurrent().getPredictors();
		DecodeParams[] components = state.getFilter().getComponents();

		for (int i = 0; i < count; i++)
		{
			// Unlike encodeBlocks, this indexes previousDc by the predictor entry itself rather
			// than the component's index, so the two agree only when those values match.
			int componentIndex = predictors[i];
			this.countSymbols(block[i], this.previousDc[componentIndex], this.dcFrequencies[components[componentIndex].getDcTableId() & 255], this.acFrequencies[components[componentIndex].getAcTableId() & 255]);
			this.previousDc[componentIndex] = block[i][0];
		}
	}

	/**
	 * Initializes the tables and counters for start/resume block encoding.
	 */
	@Override
	public void initScan()
	{

		// Picks, for each component in the current scan, the AC and DC tables whose class and id
		// match among the stored tables; a later match overwrites an earlier one.
		for (int j = 0; j < this.getState().getFrameCount(); j++)
		{
			int componentIndex;
			componentIndex = this.getState().getCurrent().getPredictors()[j];
			DecodeParams component = this.getState().getFilter().getComponents()[componentIndex];
			Iterator enumerator = this.getState().getSegmentsByByte().getValues().iterator();
			try
			{
				while (enumerator.hasNext())
				{
					HuffmanTable table = (HuffmanTable) enumerator.next();
					if ((table.getTableClass() & 255) == 1)
					{
						if (table.getTableId() == component.getAcTableId())
						{
							this.acTables[component.getAcTableId() & 255] = table;
						}
					}
					else if (table.getTableId() == component.getDcTableId())
					{
						this.dcTables[component.getDcTableId() & 255] = table;
					}
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
					((IDisposable)enumerator).dispose();
			}
		}

		// DC prediction restarts from zero at the start of every scan.
		ArrayHelper2.fill(this.previousDc, 0, this.previousDc.length);

		if (this.getState().getRestartInterval() > 0)
			this.restartInterval = this.getState().getRestartInterval();
	}

	/**
	 * Collects frequencies for AC and DC distribution tables.
	 */
	@Override
	public void collectFrequencies()
	{
		JpegScanHeader scanHeader = this.getState().getCurrent();
		for (int i = 0; i < scanHeader.componentIds.length; i++)
		{
			// Frequency arrays are created once per table id and then accumulate counts across
			// every component sharing that id; 257 slots cover all 256 symbols plus one.
			if (this.dcFrequencies[this.getState().getFilter().getComponents()[scanHeader.componentIds[i]].getDcTableId() & 255] == null)
				this.dcFrequencies[this.getState().getFilter().getComponents()[scanHeader.componentIds[i]].getDcTableId() & 255] = new long[257];

			if (this.acFrequencies[this.getState().getFilter().getComponents()[scanHeader.componentIds[i]].getAcTableId() & 255] == null)
				this.acFrequencies[this.getState().getFilter().getComponents()[scanHeader.componentIds[i]].getAcTableId() & 255] = new long[257];

			// Index by component id here, matching the statistics pass that follows.
			this.previousDc[scanHeader.componentIds[i]] = 0;
		}

		// Starts a statistics-only pass over the scan; blocks then arrive through
		// collectStatistics instead of encodeBlocks.
		this.beginScan(true);
	}

	/**
	 * Counts frequencies for symbols.
	 *
	 * @param blockBuffer The block buffer.
	 * @param previousDc  The previous dc coefficient.
	 * @param dcFrequency The DC frequency.
	 * @param acFrequency The AC frequency.
	 */
	public final void countSymbols(short[] blockBuffer, int previousDc, long[] dcFrequency, long[] acFrequency)
	{
		int diff, coefficient, nbits, zeroRun, k;

		// Count the size of the dc coefficient difference.
		diff = blockBuffer[0] - previousDc;
		if (diff < 0)
			diff = -diff;

		// nbits is the JPEG size category of |diff|, e.g. diff -5 gives |5| = 101b, so 3.
		for (nbits = 0; diff != 0; diff >>= 1)
			++nbits;

		// The DC size category must fit the per-precision limit chosen in the constructor, or the
		// symbol cannot be coded.
		if (nbits > this.dcMaxBits)
			throw new InvalidCoefficientException(StringHelper.concat(new String[] { "The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", Int32.toString(this.dcMaxBits) }));

		// The DC symbol is the size category alone; the magnitude bits are not part of the Huffman
		// symbol.
		dcFrequency[nbits] = dcFrequency[nbits] + 1;

		// Count the AC coefficients (zeroRun = run length of zeros).
		zeroRun = 0;
		int[] order = ZigZagOrder.getOrder();
		for (k = 1; k < 64; k++)
		{
			coefficient = blockBuffer[order[k]];
			if (coefficient == 0)
			{
				zeroRun++;
			}
			else
			{
				// Runs longer than 15 zeros are split into ZRL symbols (0xF0), each standing for
				// 16 zeros, e.g. a run of 20 counts one ZRL and leaves run 4.
				while (zeroRun > 0xf)
				{
					acFrequency[0xf0] = acFrequency[0xf0] + 1;
					zeroRun -= 16;
				}

				if (coefficient < 0)
					coefficient = -coefficient;

				// AC coefficients are nonzero here, so the category starts at 1; e.g. 6 (110b)
				// gives 3.
				nbits = 1;
				while ((coefficient >>= 1) != 0)
					nbits++;

				if (nbits > this.acMaxBits)
					throw new InvalidCoefficientException(StringHelper.concat(new String[] { "The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", Int32.toString(this.acMaxBits) }));

				// The AC symbol packs the run in the high nibble and the size in the low nibble,
				// e.g. run 2, size 3 gives 0x23.
				acFrequency[(zeroRun << 4) + nbits] = acFrequency[(zeroRun << 4) + nbits] + 1;
				zeroRun = 0;
			}
		}

		// Trailing zeros are coded as a single end-of-block symbol (0x00); a block whose last
		// coefficient is nonzero needs none.
		if (zeroRun > 0)
		{
			acFrequency[0x00] = acFrequency[0x00] + 1;
		}
	}

	/**
	 * Writes the restart marker.
	 *
	 * @param restartMarker The restart marker.
	 */
	private void writeRestartMarker(int restartMarker)
	{
		// Pending bits are flushed first so the marker starts on a byte boundary.
		this.writer.flush();
		// Marker bytes 208..215 are the RST0..RST7 codes, each after a 0xFF byte.
		this.writer.writeByte((byte) 0xFF);
		this.writer.writeByte((byte) (208 + restartMarker));
		// DC prediction resets after every restart marker, as a decoder expects.
		ArrayHelper2.fill(this.previousDc, 0, this.previousDc.length);
	}

	/**
	 * Encodes the macro-block component.
	 *
	 * @param blockBuffer The block buffer.
	 * @param predictor   The predictor.
	 * @param dcTable     The dc table.
	 * @param acTable     The ac table.
	 */
	private void encodeBlock(short[] blockBuffer, int predictor, HuffmanTable dcTable, HuffmanTable acTable)
	{
		// The additional bits value, the difference and the number of bits
		int bitsValue, diff, nbits;

		// Encode the dc coefficient difference.
		// Get the amount to encode of the difference DC coefficient (diff)
		// Get the number of bits needed to represent the value (nbits)
		// Get the huff code to encode nbits
		// Write the huff code
		// Write the additional bits after the Huff Code
		diff = blockBuffer[0] - predictor;
		bitsValue = diff;
		if (diff < 0)
		{
			diff = -diff;
			// Negative values are sent as diff-1 in the low nbits bits (one's complement), e.g.
			// diff -5 sends 5 low bits of -6 = 010b.
			bitsValue--;
		}

		for (nbits = 0; diff != 0; diff >>= 1)
			nbits += 1;

		if (nbits > this.dcMaxBits)
			throw new InvalidCoefficientException(StringHelper.concat(new String[] { "The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", Int32.toString(this.dcMaxBits) }));

		this.writer.writeBits(dcTable.getCodeByValue()[nbits], dcTable.getCodeLengthByValue()[nbits]);
		// Category 0 means a zero difference, which has no extra bits.
		if (nbits != 0)
			this.writer.writeBits(bitsValue, nbits);

		int[] codesArr = acTable.getCodeByValue();
		int[] speedTable = acTable.getCodeLengthByValue();

		// Encode the AC coefficients
		//(r = run length of zeros)
		int r = 0;
		int[] order = ZigZagOrder.getOrder();
		for (int k = 1; k < 64; k++)
		{
			int coefficient = blockBuffer[order[k]];
			if (coefficient == 0)
			{
				r++;
			}
			else
			{
				// Emits the ZRL codes before the coefficient's own code, mirroring the counting in
				// countSymbols.
				while (r > 15)
				{
					// Output the values for 16 consecutive zeros.
					this.writer.writeBits(codesArr[0xF0], speedTable[0xF0]);
					r -= 16;
				}

				bitsValue = coefficient;
				if (coefficient < 0)
				{
					coefficient = -coefficient;
					bitsValue--;
				}

				nbits = 1;
				while ((coefficient >>= 1) != 0)
					nbits += 1;

				if (nbits > this.acMaxBits)
					throw new InvalidCoefficientException(StringHelper.concat(new String[] { "The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", Int32.toString(this.acMaxBits) }));

				int i = (r << 4) + nbits;

				this.writer.writeBits(codesArr[i], speedTable[i]);
				this.writer.writeBits(bitsValue, nbits);
				r = 0;
			}
		}

		// If the last coefficients were zeros,then output the end of block code
		if (r > 0)
			this.writer.writeBits(codesArr[0], speedTable[0]);
	}
}
