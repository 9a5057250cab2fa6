/*
 * Decodes one MCU of a baseline sequential JPEG scan per decodeBlocks call. For each scan
 * component it adds a DC difference to that component's predictor, then places run-length AC
 * coefficients through the zig-zag table. resetState runs per scan and binds each scan position to
 * its DC and AC Huffman tables. Reading works on a copy of the bit state that is written back on
 * every return, success or failure. After a restart meets a marker outside RST0 to RST7, the scan
 * is ignored and later calls leave blocks untouched.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg3;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.jpeg2.HuffmanDecoderBase;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.ZigZagOrder;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class SequentialBlockDecoder extends HuffmanDecoderBase
{

	/**
	 * Indexed by the component's position in the scan, not by table id, and filled in resetState.
	 */
	private final HuffmanTable[] acTables;
	private final HuffmanTable[] dcTables;
	private int restartCounter;
	private BitBuffer bitState;
	/**
	 * Set by restart on an unexpected marker. It is cleared only by a later restart that sees an
	 * RST marker while the reader's state is 0.
	 */
	private boolean scanIgnored = false;

	public SequentialBlockDecoder(RenderState frameInfo)
	{
		super(frameInfo);

		this.frameInfo = frameInfo;
		this.dcTables = new HuffmanTable[10];
		this.acTables = new HuffmanTable[10];
		this.restartCounter = this.frameInfo.getLimit();
		this.bitState = new BitBuffer();
	}

	@Override
	public int decodeBlocks(short[][] output)
	{
		if (this.frameInfo.getLimit() != 0 && this.restartCounter == 0)
		{
			this.restart();
		}

		int[] componentIds = this.frameInfo.getRenderer().getScanComponents();
		int channelsCount = this.frameInfo.getRenderer().getComponentCount();
		int[] zigzag = ZigZagOrder.getTable();

		BitBuffer currentState = this.bitState.duplicate();
		// An ignored scan still counts down and reports every component as decoded, so callers
		// keep advancing through blocks.
		if (scanIgnored)
		{
			currentState.copyTo(this.bitState);
			restartCounter--;

			return channelsCount;
		}

		for (int i = 0; i < channelsCount; i++)
		{
			short[] dataBlock = output[i];

			boolean decodeCondition = false;

			int[] s = new int[]{ 0 };
			BitBuffer[] buffer = new BitBuffer[]{ currentState };
			decodeCondition = !this.decodeSymbol(this.dcTables[i], s, buffer);

			int ps = s[0];
			buffer[0].copyTo(currentState);

			if (decodeCondition)
			{
				currentState.copyTo(this.bitState);
				return -1;
			}

			int t = ps;
			int s1 = t;
			if (s1 != 0)
			{

				int r = 0;

				buffer[0] = currentState;
				decodeCondition = !this.ensureBits(s1, buffer);

				buffer[0].copyTo(currentState);

				if (decodeCondition)
				{
					currentState.copyTo(this.bitState);
					return -1;
				}

				buffer[0] = currentState;

				int bits = this.readBits(s1, buffer);
				buffer[0].copyTo(currentState);

				r = this.extend(bits, s1);

				s1 = r;
			}

			int k = componentIds[i];
			// DC values are differences: a predictor of 100 plus -5 stores 95. Predictors are
			// keyed by component id, while tables and output go by scan position.
			int r = s1 + this.valueBuffer[k];
			this.valueBuffer[k] = r;
			dataBlock[0] = (short) r;

			int j = 1;
			while (j < 64)
			{
				int rs = 0;
				int result;

				s[0] = r;
				buffer[0] = currentState;
				result = this.decodeSymbol(this.acTables[i], s, buffer)
						? 1
						: 0;

				rs = s[0];
				buffer[0].copyTo(currentState);
				if (result != 1)
				{
					currentState.copyTo(this.bitState);
					return -1;
				}

				// The high nibble is the zero run and the low nibble the bit count. Run 15 with no
				// bits skips 16 positions, and any other zero-size symbol ends the block.
				int run = rs >> 4;
				r = rs & 0xf;

				if (r != 0)
				{

					j += run;
					buffer[0] = currentState;
					decodeCondition =
							!this.ensureBits(r, buffer);
					buffer[0].copyTo(currentState);

					if (decodeCondition)
					{
						currentState.copyTo(this.bitState);
						return -1;
					}

					buffer[0] = currentState;
					int bits = this.readBits(r, buffer);
					buffer[0].copyTo(currentState);

					r = this.extend(
							bits,
							r
					);
					if (j > 63)
					{
						currentState.copyTo(this.bitState);
						return -1;
					}
					dataBlock[zigzag[j]] = (short) r;
				}
				else
				{
					if (run != 0xf)
					{
						break;
					}

					j += 15;
				}

				j++;
			}
		}

		currentState.copyTo(this.bitState);
		restartCounter--;
		return channelsCount;
	}

	@Override
	public void resetState()
	{
		for (int i = 0; i < this.frameInfo.getRenderer().getComponentCount(); i++)
		{
			int cid = this.getFrameInfo().getRenderer().getScanComponents()[i];
			DecodeParams component = this.frameInfo.getFilter().getComponents()[cid];

			// look up the huffman tables selected for this component
			Iterator iterator =
					this.frameInfo.getSegments().getValues().iterator();
			try
			{
				while (iterator.hasNext())
				{
					HuffmanTable table = (HuffmanTable) iterator.next();
					// Class 1 marks an AC table and any other class is taken as DC; a later table
					// with the same id overrides an earlier one.
					if ((table.getTableClass() & 0xff) == 1)
					{
						if (table.getTableId() == component.getAcTableId())
						{
							this.acTables[i] = table;
						}
					}
					else
					{
						if (table.getTableId() == component.getDcTableId())
						{
							this.dcTables[i] = table;
						}
					}
				}
			}
			finally
			{
				// The iterator is disposed only if it implements IDisposable.
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}

		// restart code
		this.restartCounter = this.frameInfo.getLimit();
		// A fresh bit state drops any bits buffered from the previous scan.
		this.bitState = new BitBuffer();
	}

	private void restart()
	{
		// Buffered bits are dropped at the marker, and the DC predictors are reset below so no
		// prediction carries across a restart.
		bitState.count = 0;

		restartCounter = frameInfo.getLimit();

		byte marker = reader.readMarker();
		// anything other than RST0..RST7 makes the rest of the scan ignored
		if ((marker & 0xff) < 208 || (marker & 0xff) > 215)
		{
			scanIgnored = true;
		}
		else if (reader.getState() == 0)
		{
			scanIgnored = false;
		}

		for (int i = 0; i < valueBuffer.length; i++)
		{
			valueBuffer[i] = 0;
		}
	}
}
