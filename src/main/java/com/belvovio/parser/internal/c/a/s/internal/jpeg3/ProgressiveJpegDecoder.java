/*
 * Decodes the entropy-coded data of progressive JPEG scans one block or MCU at a time into
 * coefficient arrays, placing values through the zig-zag table. resetState must run at the start
 * of each scan. It sizes the per-component arrays, picks the Huffman tables and sets mode from the
 * scan's spectral band and approximation bits. decodeBlocks then sends each call to the DC or AC,
 * first or refinement pass. Fields carry state between calls: the bit buffer, the DC predictors in
 * valueBuffer, the pending end-of-band run and the countdown to the next restart marker.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.jpeg2.HuffmanDecoderBase;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.ZigZagOrder;

public class ProgressiveJpegDecoder extends HuffmanDecoderBase
{

	/**
	 * Indexed by DC table id and loaded only for first DC scans; refinement DC scans read raw bits
	 * and need no table.
	 */
	private final HuffmanTable[] dcTables = new HuffmanTable[4];
	private BitBuffer bitState;
	private int restartCounter;
	/**
	 * Number of further blocks in the current band that carry no new coefficients; decodeAcFirst
	 * skips a block while it is positive.
	 */
	private int eobRun;
	/**
	 * 0 is DC first, 1 AC first, 2 DC refine and 3 AC refine, as set by resetState.
	 */
	private int mode;
	/**
	 * One AC table per scan; the AC passes decode only output[0], so the table of the last scan
	 * component is the one used.
	 */
	private HuffmanTable acTable;

	public ProgressiveJpegDecoder(RenderState buffer)
	{
		super(buffer);

		bitState = new BitBuffer();
		// Ten component slots of 64 entries, each marked -1; updateTableSize replaces this when a
		// scan uses a component id of 10 or more.
		int[][] matrix = new int[10][];

		for (int i = 0; i < matrix.length; i++)
		{
			int[] block = new int[64];

			for (int j = 0; j < block.length; j++)
			{
				block[j] = -1;
			}

			matrix[i] = block;
		}

		buffer.setMatrix(matrix);
	}

	public final int decodeAcFirst(short[][] output)
	{
		int decoded = 0;
		int SpectralStart = 0;
		int SpectralEnd = 0;

		// A restart interval is active when the limit is nonzero, and once the countdown reaches 0
		// the marker must be consumed before this block's data.
		if (frameInfo.getLimit() != 0 && restartCounter == 0)
		{
			restart();
		}

		// A pending end-of-band run means this block gets nothing new in the band, so it is left
		// unchanged and 0 is returned.
		if (eobRun > 0)
		{
			eobRun--;

		}
		else
		{

			SpectralStart = frameInfo.getRenderer().spectralStart & 0xff;
			SpectralEnd = frameInfo.getRenderer().spectralEnd & 0xff;
			short[] dataUnit = output[0];
			int successiveBits = frameInfo.getRenderer().getApproxLow();

			int k = SpectralStart;
			while (k <= (SpectralEnd & 0xff))
			{
				int s = 0;

				int[] r = new int[]{ 0 };

				BitBuffer[] bufArray = new BitBuffer[]{ bitState };
				// The helpers take the buffer in a one-element array so they can hand back a
				// different state; copyTo then writes that state into bitState.
				boolean result = !decodeSymbol(acTable, r, bufArray);

				s = r[0];
				bufArray[0].copyTo(bitState);

				if (result)
				{
					return -1;
				}

				// The symbol packs a zero run in its high nibble and a bit count in its low
				// nibble; for example 0x23 skips 2 zero positions and reads a 3-bit value.
				int rs = s;
				int nbits = rs & 0xf;
				int run = rs >> 4;

				if (nbits != 0)
				{
					k += run;

					bufArray[0] = bitState;
					result =
							!ensureBits(nbits, bufArray);
					bufArray[0].copyTo(bitState);

					if (result)
					{
						return -1;
					}

					bufArray[0] = bitState;
					int bits = readBits(nbits, bufArray);

					bufArray[0].copyTo(bitState);
					int value =
							extend(
									bits,
									nbits);
					if (k > 63)
					{
						return -1;
					}
					// The value is scaled by the low approximation bit, so 3 with a low bit of 1
					// is stored as 6. The zig-zag table maps the band position to its natural
					// index.
					dataUnit[ZigZagOrder.getTable()[k]] = (short) (value
							<< successiveBits);
				}
				else
				{
					// Run 15 with no bits skips 16 zero positions: 15 here plus the k++ below.
					if (run == 0xF)
					{
						k += 15;
					}
					else
					{
						if (run != 0)
						{
							// An end-of-band symbol with run n covers 2^n plus n extra bits
							// blocks, this one included. Run 2 with extra bits 1 gives 5, stored
							// as 4 still to skip.
							eobRun = 1 << run;

							bufArray[0] = bitState;
							result =
									!ensureBits(run, bufArray);
							bufArray[0].copyTo(bitState);

							if (result)
							{
								return -1;
							}

							bufArray[0] = bitState;
							int eobBits =
									readBits(run, bufArray);
							bufArray[0].copyTo(bitState);

							eobRun += eobBits;
							eobRun--;
						}
						// End of band: the remaining positions of this block stay as they are.
						break;
					}
				}
				k++;
			}

			decoded = 1;
		}

		// Counts down once per call, even for a skipped block, so restart fires after limit
		// blocks.
		restartCounter--;
		return decoded;
	}

	public final int decodeAcRefine(short[][] output)
	{
		int r = 0;
		int s = 0;
		// p1 and m1 are plus and minus one unit at the current bit position; a low bit of 1 gives
		// 2 and -2.
		int p1 = (1) << this.frameInfo.getRenderer().getApproxLow();
		int m1 = (-1) << this.frameInfo.getRenderer().getApproxLow();

		if (this.frameInfo.getLimit() != 0 && this.restartCounter == 0)
		{
			this.restart();
		}

		int k = 0x00;
		int kz = 0;
		int SpectralStart = 0;
		int SpectralEnd = 0;

		SpectralStart = this.frameInfo.getRenderer().spectralStart & 0xff;
		SpectralEnd = this.frameInfo.getRenderer().spectralEnd & 0xff;

		// Decode the alternating run length / correction bits
		k = SpectralStart;
		// With no pending run the band is read symbol by symbol; with a pending run the block only
		// gets correction bits in the section below.
		if (this.eobRun == 0)
		{
			while (k <= SpectralEnd)
			{
				int[] rBuffer = new int[]{ 0 };
				BitBuffer[] bufArray = { this.bitState };
				boolean result = !this.decodeSymbol(this.acTable, rBuffer, bufArray);
				r = rBuffer[0];
				bufArray[0].copyTo(this.bitState);

				if (result)
				{
					return -1;
				}

				r = rBuffer[0];
				int nbits = r & 0xf;
				int run = r >> 4;

				if (nbits != 0)
				{
					bufArray[0] = this.bitState;
					result = !this.ensureBits(1, bufArray);
					bufArray[0].copyTo(this.bitState);

					if (result)
					{
						return -1;
					}
					bufArray[0] = this.bitState;
					int bits = this.readBits(1, bufArray);
					bufArray[0].copyTo(this.bitState);

					// A new coefficient always has a magnitude of one unit, and one bit gives its
					// sign.
					s = bits != 0 ? p1 : m1;

				}
				else
				{
					if (run != 0xf)
					{
						// Unlike decodeAcFirst, the count is not reduced here: this block is the
						// first of the run, and the section below decrements it.
						this.eobRun = 1 << run;

						if (run != 0)
						{
							bufArray[0] = this.bitState;
							result = !this.ensureBits(run, bufArray);
							bufArray[0].copyTo(this.bitState);

							if (result)
							{
								return -1;
							}

							bufArray[0] = this.bitState;
							int bits = this.readBits(run, bufArray);
							bufArray[0].copyTo(this.bitState);

							this.eobRun += bits;
						}

						break;
					}
				}

				// Walks the band positions. Each nonzero coefficient takes one correction bit and
				// each zero coefficient counts run down. The loop stops on the zero that follows
				// run zeros, which is where the new coefficient goes.
				do
				{
					if (k > 63)
					{
						return -1;
					}
					kz = ZigZagOrder.getTable()[k];
					short z = output[0][kz];
					if (z != 0)
					{
						bufArray[0] = this.bitState;

						result = !this.ensureBits(1, bufArray);
						bufArray[0].copyTo(this.bitState);

						if (result)
						{
							return -1;
						}

						bufArray[0] = this.bitState;
						int bits = this.readBits(1, bufArray);
						bufArray[0].copyTo(this.bitState);

						if (bits != 0)
						{
							// A correction adds one unit away from zero only if that bit is not
							// yet set, so with p1 of 2 a coefficient of 4 becomes 6 and -4 becomes
							// -6.
							if ((z & p1) == 0)
							{
								if (z >= 0)
								{
									output[0][kz] += (short) p1;
								}
								else
								{
									output[0][kz] += (short) m1;
								}
							}
						}
					}
					else
					{
						run--;
						if (run < 0)
						{
							break;
						}
					}
					k++;
				}
				while (k <= SpectralEnd);

				// k still points at the zero position where the loop stopped, so the new
				// coefficient lands there.
				if (nbits != 0)
				{
					if (k > 63)
					{
						return -1;
					}
					kz = ZigZagOrder.getTable()[k];
					output[0][kz] = (short) s;
				}
				k++;
			}
		}

		// Inside an end-of-band run, the rest of the band from k gets correction bits for nonzero
		// coefficients only. Here kz is the band position and k the natural index, the reverse of
		// the loop above.
		if (this.eobRun > 0)
		{
			for (kz = k; kz <= SpectralEnd; kz++)
			{
				k = ZigZagOrder.getTable()[kz];
				if (output[0][k] != 0)
				{
					BitBuffer[] bufArray = { this.bitState };
					bufArray[0] = this.bitState;
					boolean result = !this.ensureBits(1, bufArray);
					bufArray[0].copyTo(this.bitState);

					if (result)
					{
						return -1;
					}
					bufArray[0] = this.bitState;
					int bits = this.readBits(1, bufArray);
					bufArray[0].copyTo(this.bitState);

					if (bits != 0)
					{
						if ((output[0][k] & p1) == 0)
						{
							if (output[0][k] >= 0)
							{
								output[0][k] += (short) p1;
							}
							else
							{
								output[0][k] += (short) m1;
							}
						}
					}
				}
			}
			// One block of the run is consumed per call.
			this.eobRun--;
		}

		this.restartCounter--;
		return 1;
	}

	@Override
	public int decodeBlocks(short[][] output)
	{
		switch (this.mode)
		{
			case 0:
				return this.decodeDcFirst(output);

			case 1:
				return this.decodeAcFirst(output);

			case 2:
				return this.decodeDcRefine(output);

			case 3:
				return this.decodeAcRefine(output);

			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	@Override
	public void resetState()
	{
		// Grows the matrix and the predictor array so every component id of the scan is a valid
		// index.
		this.updateTableSize(this.frameInfo.getRenderer().componentIndices);

		if (this.frameInfo.getLimit() > 0)
		{
			this.restartCounter = this.frameInfo.getLimit();
		}

		// A band starting at position 0 is a DC scan. The mode also depends on whether the high
		// approximation bit is 0, a first pass, or not, a refinement.
		boolean initialDecode = (this.frameInfo.getRenderer().spectralStart & 0xff) == 0;
		for (int i = 0; i < this.frameInfo.getRenderer().componentIndices.length; i++)
		{
			int id = this.frameInfo.getRenderer().componentIndices[i];
			for (int k = this.frameInfo.getRenderer().spectralStart & 0xff; k <= (this
					.frameInfo.getRenderer().spectralEnd & 0xff); k++)
			{
				// Records the scan's low approximation bit for each coefficient in the band of
				// each scan component.
				this.frameInfo.getMatrix()[id][k] = this.frameInfo.getRenderer()
						.getApproxLow();
			}

			// The DC predictor of each scan component starts from 0.
			this.valueBuffer[id] = 0;
		}

		if (this.frameInfo.getRenderer().getApproxHigh() == 0)
		{
			this.mode = initialDecode ? 0 : 1;
		}
		else
		{
			this.mode = initialDecode ? 2 : 3;
		}

		for (int i = 0; i < this.frameInfo.getRenderer().getComponentCount(); i++)
		{
			int cid = this.frameInfo.getRenderer().getScanComponents()[i];
			DecodeParams dp = this.frameInfo
					.getFilter().getComponents()[cid];

			if (initialDecode)
			{
				if (this.frameInfo.getRenderer().getApproxHigh() == 0)
				{
					this.dcTables[dp.getDcTableId() & 0xff] = (HuffmanTable) this.frameInfo
							.getSegments().get_Item(dp.getDcTableId() & 0xff);
				}
			}
			else
			{
				// AC tables are looked up with 0x10 added to the id, so they are keyed apart from
				// DC tables with the same id.
				this.acTable = (HuffmanTable) this.frameInfo.getSegments().get_Item
						(0x10 | (dp.getAcTableId() & 0xff));
			}
		}

		// Any run or buffered bits left from the previous scan are dropped.
		this.eobRun = 0;

		this.bitState = new BitBuffer();
	}

	public final int decodeDcRefine(short[][] output)
	{
		if (this.frameInfo.getLimit() != 0 && this.restartCounter == 0)
		{
			this.restart();
		}

		int ncomp = this.frameInfo.getRenderer().getComponentCount();
		int t = this.frameInfo.getRenderer().getApproxLow();

		int i = 0;
		while (i < ncomp)
		{
			BitBuffer[] bf = { this.bitState };
			boolean failed = !ensureBits(1, bf);
			bf[0].copyTo(this.bitState);

			if (failed)
			{
				return -1;
			}

			bf[0] = this.bitState;
			int bits = readBits(1, bf);
			bf[0].copyTo(this.bitState);

			if (bits != 0)
			{
				// Each component gets one more bit at the low position; for example a low bit of 2
				// ORs in 4. The bit goes into output[i] by scan position.
				output[i][0] |= (short) (1 << t);
			}

			i++;
		}

		this.restartCounter--;
		return ncomp;
	}

	private int decodeDcFirst(short[][] output)
	{
		if (this.frameInfo.getLimit() != 0 && this.restartCounter == 0)
		{
			this.restart();
		}

		int ncomp = this.frameInfo.getRenderer().getComponentCount();
		int i = 0;

		while (i < ncomp)
		{
			int cid = 0;
			int s = 0;
			int r = 0;
			int n = i;

			cid = this.frameInfo.getRenderer().getScanComponents()[i];
			boolean result;
			int[] sbuff = new int[]{ s };

			BitBuffer[] bitsBufferArray = new BitBuffer[]{ this.bitState };

			result = !this.decodeSymbol(this.dcTables[this.frameInfo.getFilter()
					.getComponents()[cid].getDcTableId() & 0xff], sbuff, bitsBufferArray);
			s = sbuff[0];
			bitsBufferArray[0].copyTo(this.bitState);

			if (result)
			{
				return -1;
			}

			r = s;
			s = r;

			if (s != 0)
			{

				r = 0;
				bitsBufferArray[0] = this.bitState;
				result = !this.ensureBits(s, bitsBufferArray);
				bitsBufferArray[0].copyTo(this.bitState);

				if (result)
				{
					return -1;
				}

				bitsBufferArray[0] = this.bitState;
				int bits = this.readBits(s, bitsBufferArray);
				bitsBufferArray[0].copyTo(this.bitState);
				r = this.extend(
						bits,
						s);
			}

			// The decoded value is a difference from the previous DC of the same component id, and
			// a size of 0 means a difference of 0. A predictor of 10 with a difference of -3 gives
			// 7, which is stored shifted left by the low approximation bit.
			s = r + this.valueBuffer[cid];
			this.valueBuffer[cid] = s;

			output[n][0] = (short) (s << this.frameInfo.getRenderer().getApproxLow());

			i++;
		}

		this.restartCounter--;
		return ncomp;
	}

	private void restart()
	{
		// Dropping buffered bits lines reading up with the marker, and the countdown starts again
		// from the limit.
		this.bitState.count = 0;
		this.restartCounter = this.frameInfo.getLimit();
		byte marker = this.reader.readMarker();

		// a restart interval must be followed by one of the RST0..RST7 markers
		if ((marker & 0xff) < 208 || (marker & 0xff) > 215)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Invalid jpeg marker");
		}

		// DC predictors and any end-of-band run do not carry across a restart marker.
		for (int i = 0; i < this.valueBuffer.length; i++)
		{
			this.valueBuffer[i] = 0;
		}

		this.eobRun = 0;
	}

	private void allocateTables(int tableCount)
	{
		int[][] tables = new int[tableCount][];

		for (int i = 0; i < tableCount; i++)
		{
			tables[i] = new int[64];
			for (int j = 0; j < 64; j++)
			{
				tables[i][j] = -1;
			}
		}

		this.frameInfo.setMatrix(tables);
	}

	private void updateTableSize(final int[] values)
	{
		int maxId = this.maxOf(values);
		// allocateTables replaces the whole matrix with fresh -1 entries, so it runs only when the
		// current one is too short.
		if (this.frameInfo.getMatrix().length < maxId + 1)
		{
			this.allocateTables(maxId + 1);
		}

		if (this.valueBuffer.length < maxId + 1)
		{
			this.valueBuffer = new int[maxId + 1];
		}
	}

	private int maxOf(int[] values)
	{
		// Starting from 0 means an empty or all-negative array still yields 0, so at least one
		// slot is kept.
		int max = 0;

		for (int value : values)
		{
			if (value > max)
			{
				max = value;
			}
		}

		return max;
	}
}
