/*
 * Decodes the entropy-coded scans of a JPEG stream into per-component coefficient blocks for a
 * band of MCU rows and publishes them as events. decodeRows is the entry point: it clears per-call
 * state, then decodeScanData walks the markers, recording tables, the frame header
 * (prepareDecoding) and each scan header (assignScanComponents), and hands every scan to
 * consumeScanData, which picks one of four loops by interleaving and progressive mode. Those loops
 * keep packed, deduplicated blocks in coefficients (rows inside the band) and, for progressive
 * frames, in lowerCoefficients (rows outside it). They fire a ScanRows event once an MCU row of
 * the band is complete, which emitScanBlocks turns into byte planes sent as DecodedBlocks; the
 * end-of-image marker fires ScanEndEvent. Most state lives in the shared JpegDecodeContext, so a
 * frame header must have been handled by prepareDecoding before a scan header is processed.
 */
package com.belvovio.parser.internal.events;

import com.belvovio.parser.internal.imaging.engine.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.engine.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.ConsumerTask;
import com.belvovio.parser.internal.imaging.engine.core.internal.common.DecoderOne;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.errors.ImagingException;
import com.belvovio.parser.internal.imaging.engine.core.internal.errors.ImagingMessage;
import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.imaging.engine.core.internal.format.ArrayCopier;
import com.belvovio.parser.internal.imaging.engine.core.internal.format.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.BlockBuffer;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.imaging.engine.core.internal.format.DataSource;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.DitherState;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegDecodeContext;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegMarkerReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.QuantTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.RestartIntervalSegment;
import com.belvovio.parser.internal.imaging.engine.core.internal.format.ResultFilterBase;
import com.belvovio.parser.internal.imaging.engine.core.internal.format.RowData;
import com.belvovio.parser.internal.imaging.engine.core.internal.format.RowScanner;
import com.belvovio.parser.internal.imaging.engine.core.internal.format.ScanInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ShortTable;
import com.belvovio.parser.internal.jpeg.huffman.BaselineDecoder;
import com.belvovio.parser.internal.jpeg.huffman.ProgressiveDecoder;
import com.belvovio.parser.internal.jpeg.huffman.ScanDecoder;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.imaging.engine.core.internal.rendering.FilterParams;
import com.belvovio.parser.internal.c.a.b.internal.resize.UpscalerFactory;
import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.imaging.engine.core.internal.transform.BlockDecoder;
import com.belvovio.parser.internal.codec.transform.DecoderFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JpegScanDecoder
{
	/**
	 * Packed blocks that RowScanner.tryCompact accepted, keyed by the block's coefficient content
	 * so identical blocks share one packed array; decodeRows empties it on each call.
	 */
	private Map<JpegScanDecoder.ShortArrayKey, short[]> blockCache = new HashMap<JpegScanDecoder.ShortArrayKey, short[]>();
	/**
	 * Packed blocks that tryCompact rejected and that were padded to CodecSettings.defaultSize
	 * before compacting; a key lives in at most one of the two maps, and that decides the
	 * compacted flag decodeBlock reports.
	 */
	private Map<JpegScanDecoder.ShortArrayKey, short[]> transformedBlockCache = new HashMap<JpegScanDecoder.ShortArrayKey, short[]>();
	private ObjectMap<Long, short[]> hashedBlockCache = new ObjectMap<Long, short[]>();
	private ObjectMap<Long, short[]> hashedTransformedBlockCache = new ObjectMap<Long, short[]>();

	/**
	 * Set when a start-of-scan header has been read and cleared once its data is consumed;
	 * consumeScanData refuses to run while it is false.
	 */
	private boolean scanInProgress = false;
	/**
	 * Built on the first getSampleClampTable call and then reused by every instance.
	 */
	private static DitherState sampleClampTable = null;
	private int mcuRow;

	public int getMcuRow()
	{
		return this.mcuRow;
	}
	public void setMcuRow(int value)
	{
		this.mcuRow = value;
	}

	/**
	 * Shared decoding context: reader, frame and scan headers, table maps and the per-scan
	 * counters that the decode loops read.
	 */
	private JpegDecodeContext decodeState;

	public JpegDecodeContext getDecodeState()
	{
		return this.decodeState;
	}

	public void setDecodeState(JpegDecodeContext value)
	{
		this.decodeState = value;
	}

	/**
	 * Indexed by frame component, then block row relative to the band's first block row, then
	 * block column; slots stay null until a block is stored.
	 */
	private ResultFilterBase[][][] coefficients;

	/**
	 * Same shape as coefficients but for block rows outside the requested band, filled only by the
	 * progressive paths; rows above the band come first, rows below follow them.
	 */
	private ResultFilterBase[][][] lowerCoefficients;

	/**
	 * Entropy decoder chosen by prepareDecoding from the frame's progressive flag; the decode
	 * loops hand it one BlockBuffer per MCU.
	 */
	private ScanDecoder pixelSource;

	public ScanDecoder getPixelSource()
	{
		return this.pixelSource;
	}

	public void setPixelSource(ScanDecoder value)
	{
		this.pixelSource = value;
	}

	private FilterParams renderer;

	private long streamOffset;

	public long getStreamOffset()
	{
		return this.streamOffset;
	}

	public void setStreamOffset(long value)
	{
		this.streamOffset = value;
	}

	private FrameFormat bitmapHeader;

	public FrameFormat getBitmapHeader()
	{
		return this.bitmapHeader;
	}

	public void setBitmapHeader(FrameFormat value)
	{
		this.bitmapHeader = value;
	}

	private UpscalerFactory scanSpec;

	public UpscalerFactory getScanSpec()
	{
		return this.scanSpec;
	}

	public void setScanSpec(UpscalerFactory value)
	{
		this.scanSpec = value;
	}

	/**
	 * Lazy accessor: the first call builds the table and stores it in the static field, later
	 * calls return that same instance.
	 */
	public static DitherState getSampleClampTable()
	{
		DitherState table = sampleClampTable;
		return (sampleClampTable = table != null ? table : JpegScanDecoder.createSampleClampTable());
	}

	/**
	 * Scans a marker stream for DHT segments only and returns every table found; stops at EOI or
	 * when the reader has no buffered data left, so an empty source yields an empty array.
	 */
	public static HuffmanTable[] readHuffmanTables(DataSource source)
	{
		JpegMarkerReader reader = new JpegMarkerReader(source);

		ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();

		while (reader.hasBufferedData())
		{
			int marker = 0;
			int[] markerRef = new int[]{0};
			reader.readUInt16(markerRef);
			marker = markerRef[0];
			// Only the low byte of the marker is compared, e.g. 0xFFC4 becomes 0xC4, the DHT
			// marker.
			byte id = (byte) marker;
			if (id == (byte) 0xD9)
			{
				break;
			}

			// SOI carries no length field, so nothing is read or skipped for it.
			if (id == (byte) 0xD8)
				;
			else if (id == (byte) 0xC4)
			{
				tables.add(com.belvovio.parser.internal.imaging.engine.core.internal.common.ArrayUtils.toList(HuffmanTable.read(reader)));
			}
			else
			{
				// Any other segment is passed over using its length field, which counts its own
				// two bytes; hence the skip of length minus 2.
				int segmentLength = 0;
				int[] segmentLengthRef = new int[]{0};
				reader.readUInt16(segmentLengthRef);
				segmentLength = segmentLengthRef[0];
				reader.skip(segmentLength - 2);
			}
		}

		return tables.toArray(new HuffmanTable[0]);
	}

	/**
	 * Same marker walk as readHuffmanTables, but collects the tables from DQT (0xDB) segments
	 * instead.
	 */
	public static QuantTable[] readQuantTables(DataSource source)
	{
		JpegMarkerReader reader = new JpegMarkerReader(source);

		ObjectList<QuantTable> tables = new ObjectList<QuantTable>();

		while (reader.hasBufferedData())
		{
			int marker = 0;
			int[] markerRef = new int[]{0};
			reader.readUInt16(markerRef);
			marker = markerRef[0];
			byte id = (byte) marker;

			if (id == (byte) 0xD9)
			{
				break;
			}

			if (id == (byte) 0xD8)
				;
			else if (id == (byte) 0xDB)
			{
				tables.add(com.belvovio.parser.internal.imaging.engine.core.internal.common.ArrayUtils.toList(QuantTable.readTables(reader)));
			}
			else
			{
				int segmentLength = 0;
				int[] segmentLengthRef = new int[]{0};
				reader.readUInt16(segmentLengthRef);
				segmentLength = segmentLengthRef[0];
				reader.skip(segmentLength - 2);
			}
		}

		return tables.toArray(new QuantTable[0]);
	}

	/**
	 * Marker loop that drives one decode pass: it records tables and headers in the decode context
	 * and, when considerScanInProgress is true, consumes each scan's data right after its header;
	 * firstLowerRow..lastLowerRow is the band of MCU rows to keep and finalLowerRow the last MCU
	 * row of the image.
	 */
	public void decodeScanData(JpegMarkerReader reader, Rectangle2 rect, int firstLowerRow, int lastLowerRow, int finalLowerRow, boolean considerScanInProgress)
	{
		scanInProgress = false;

		// Tables already held by the context are put into the maps first, so a DHT or DQT segment
		// later in the stream with the same id replaces them (Map.put overwrites).
		if (getDecodeState().getHuffmanTables() != null)
		{
			if (getDecodeState().getHuffmanTables().getTables() != null)
			{
				for (HuffmanTable table : getDecodeState().getHuffmanTables().getTables())
				{
					getDecodeState().getTiles().put(Integer.valueOf(table.tableId & 255), table);
				}
			}

			if (getDecodeState().getHuffmanTables().getQuantTables() != null)
			{
				for (QuantTable table : getDecodeState().getHuffmanTables().getQuantTables())
				{
					getDecodeState().getRestartCache().put(Integer.valueOf(table.packedInfo & 255), table);
				}
			}
		}

		boolean eof = false;
		while (!eof)
		{
			// After a scan header this branch consumes the scan's data before the next marker is
			// read; clearing the flag makes the following pass go back to nextMarker.
			if (considerScanInProgress && scanInProgress)
			{
				consumeScanData(firstLowerRow, lastLowerRow, finalLowerRow, rect.copy());
				scanInProgress = false;
				continue;
			}

			switch (getDecodeState().getReader().nextMarker())
			{
				// When the reader still has buffered data, control falls through into default and
				// the bytes are treated as a length-prefixed segment; the break inside only leaves
				// the switch, and the loop ends through eof.
				case 1:
				{
					if (!getDecodeState().getReader().hasBufferedData())
					{
						eof = true;
						break;
					}
				}
				// Unknown segments are skipped by their length, which includes the two length
				// bytes.
				default:
				{
					int segmentLength = 0;
					int[] segmentLengthRef = new int[]{0};
					getDecodeState().getReader().readUInt16(segmentLengthRef);
					segmentLength = segmentLengthRef[0];
					getDecodeState().getReader().skip(segmentLength - 2);
					break;
				}

				// Start of scan: the scan header is read against the current frame header, so a
				// frame marker must come first.
				case -38: // 0xDA
				{
					getDecodeState().setScanInfo(ScanInfo.read(getDecodeState().getReader(), getDecodeState().getFrameHeader()));
					// A scan is treated as progressive if it lists fewer components than the frame
					// or if getEof() is true, which the frame cases set to true for 0xC2 and false
					// for 0xC0/0xC1.
					getDecodeState().setProgressive(getDecodeState().getScanInfo().componentIndices.length < getDecodeState().getFrameHeader().getComponents().length || getDecodeState().getEof());
					assignScanComponents();
					scanInProgress = true;
					break;
				}

				case -40: // 0xD8
				{
					break;
				}

				// Progressive frame header: read the frame and rebuild decoder, sampling data and
				// coefficient arrays for it.
				case -62: // 0xC2
				{
					getDecodeState().setFrameHeader(RowData.read(getDecodeState().getReader(), (byte) 0xC2));
					getDecodeState().setEof(true);
					prepareDecoding(getDecodeState());
					break;
				}

				case -60: // 0xC4
				{
					for (HuffmanTable table : HuffmanTable.read(getDecodeState().getReader()))
					{
						getDecodeState().getTiles().put(Integer.valueOf(table.tableId & 255), table);
					}

					break;
				}

				// Baseline and extended sequential frame headers share this path.
				case -64: // 0xC0
				case -63: // 0xC1
				{
					getDecodeState().setFrameHeader(RowData.read(getDecodeState().getReader(), (byte) 0xC0));
					getDecodeState().setEof(false);
					prepareDecoding(getDecodeState());
					break;
				}

				// End of image stops the loop and reports the band's first and last MCU rows in a
				// ScanEndEvent.
				case -39: // 0xD9
				{
					eof = true;
					notifyEndListener(new ScanEndEvent(firstLowerRow, lastLowerRow));
					break;
				}

				// The restart interval from the DRI segment is stored in the context through
				// setPrecision.
				case -35: // 0xDD
				{
					RestartIntervalSegment segment = RestartIntervalSegment.read(getDecodeState().getReader());
					getDecodeState().setPrecision(segment.getRestartInterval());
					break;
				}

				// Quantization tables are keyed by the low byte of packedInfo; a repeated key
				// replaces the earlier table.
				case -37: // 0xDB
				{
					for (QuantTable table : QuantTable.readTables(getDecodeState().getReader()))
					{
						getDecodeState().getRestartCache().put(Integer.valueOf(table.packedInfo & 255), table);
					}

					break;
				}

				// A DNL segment stops decoding with NotSupportedException2.
				case -36: // 0xDC
				{
					throw new NotSupportedException2("This feature is not supported yet.");
				}
			}
		}
	}

	/**
	 * Installs the context, validates the frame, picks the entropy decoder and derives
	 * per-component block counts; runs on each frame marker and before any scan of that frame.
	 */
	public void prepareDecoding(JpegDecodeContext decodeState)
	{
		setDecodeState(decodeState);
		validateFrameComponents();
		// The progressive decoder is used only when the frame header says so.
		if (getDecodeState().getFrameHeader().isProgressive())
		{
			setPixelSource(new ProgressiveDecoder(getDecodeState()));
		}
		else
		{
			setPixelSource(new BaselineDecoder(getDecodeState()));
		}

		// Each pass writes the same two frame fields, so after the loop they hold the values
		// computed from the last component.
		for (ComponentInfo component : getDecodeState().getFrameHeader().getComponents())
		{
			getDecodeState().getFrameHeader().setMcuColumns(MathUtil.divideCeil(component.getSamplingHighNibble() & 255, getDecodeState().getFrameHeader().getPrecision()));
			getDecodeState().getFrameHeader().setMcuRows(MathUtil.divideCeil(component.getSamplingLow() & 255, getDecodeState().getFrameHeader().getComponentCount()));
		}

		// Blocks across = ceil(width × H / (8 × getPrecision())), e.g. width 100, H 2,
		// getPrecision() 2 gives ceil(200/16) = 13; blocks down uses height, V and
		// getComponentCount() the same way, e.g. height 50, V 1, getComponentCount() 2 gives 4.
		for (ComponentInfo component : decodeState.getFrameHeader().getComponents())
		{
			component.componentIndex = BitMath.divideCeil((getDecodeState().getFrameHeader().getFrameWidth() & 0xFFFF) * (component.getSamplingHighNibble() & 255), getDecodeState().getFrameHeader().getPrecision() * 8);
			component.setFlags(BitMath.divideCeil((getDecodeState().getFrameHeader().getFrameHeight() & 0xFFFF) * (component.getSamplingLow() & 255), getDecodeState().getFrameHeader().getComponentCount() * 8));
			// Remainder against the vertical factor, with 0 mapped to the full factor: 13 blocks
			// and V 2 give 1, 12 blocks give 2; decodeSingleComponent* use the value stored by
			// setHuffmanAcTable as the block-row count of the final MCU row.
			int blocksAcross = component.componentIndex % (component.getSamplingLow() & 255);
			if (blocksAcross == 0)
			{
				blocksAcross = component.getSamplingLow() & 255;
			}

			component.setHuffmanDcTable(blocksAcross);

			int blocksDown = component.getFlags() % (component.getSamplingLow() & 255);
			if (blocksDown == 0)
			{
				blocksDown = component.getSamplingLow() & 255;
			}

			component.setHuffmanAcTable(blocksDown);
		}

		// Masks the size to unsigned 16-bit and sets 8×8 blocks before the clamp table and
		// coefficient arrays are attached.
		this.configureFrame();

		this.finishFrame();

		decodeState.setMarkerInfo(getSampleClampTable());

		// One slot per possible component; validateFrameComponents keeps the component count
		// within this size, so indexing by component cannot overrun.
		coefficients = new ResultFilterBase[CodecSettings.defaultIterations][][];
		lowerCoefficients = new ResultFilterBase[CodecSettings.defaultIterations][][];
		this.setScanSpec(new UpscalerFactory(decodeState.getFrameHeader(), getDecodeState().getFrameHeader().getComponents(), getDecodeState().getFrameHeader().getPrecision(), decodeState.getFrameHeader().getComponentCount()));
	}

	/**
	 * Rejects frames that would break later arithmetic: the component count must fit the
	 * coefficient arrays, and both sampling factors must lie in 1..4, so the modulo in
	 * prepareDecoding and the divisions by the vertical factor in the decode loops never see zero.
	 */
	private void validateFrameComponents()
	{
		ComponentInfo[] components = getDecodeState().getFrameHeader().getComponents();
		if (components.length > CodecSettings.defaultIterations)
		{
			throw new ImagingException(StringUtils.EMPTY, new ImagingMessage("Corrupted Jpeg frame component count. Cannot load image."));
		}

		for (ComponentInfo component : components)
		{
			int horizontal = component.getSamplingHighNibble() & 255;
			int vertical = component.getSamplingLow() & 255;
			if (horizontal < 1 || horizontal > 4 || vertical < 1 || vertical > 4)
			{
				throw new ImagingException(StringUtils.EMPTY, new ImagingMessage("Corrupted Jpeg sampling factor definition. Cannot load image."));
			}
		}
	}

	/**
	 * Maps a scan component id to its position in the frame by comparing against the low byte of
	 * each component's getQuantTableId(); the first match wins, and no match raises an
	 * ImagingException.
	 */
	private int findComponentIndex(int id)
	{
		int index = 0;
		boolean found = false;

		for (int i = 0; i < getDecodeState().getFrameHeader().getComponents().length; i++)
		{
			if ((getDecodeState().getFrameHeader().getComponents()[i].getQuantTableId() & 255) == id)
			{
				index = i;
				found = true;
				break;
			}
		}

		if (!found)
		{
			throw new ImagingException(StringUtils.EMPTY, new ImagingMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
		}

		return index;
	}

	// Builds the range-limit table used to clamp decoded sample values.
	private static DitherState createSampleClampTable()
	{
		// Layout of the 1408-byte table, with the offset at 256: indices 0..255 stay zero, so
		// offset plus a negative sample clamps to 0; 256..511 map to themselves; 512..895 hold
		// 255; 896..1279 are cleared and 1280..1407 repeat 0..127.
		DitherState table = new DitherState();
		byte[] entries = new byte[1408];

		int start = 256;
		// With the offset at 256, a sample of -5 reads entry 251 and clamps to 0, and a sample of
		// 300 reads entry 556 and clamps to 255.
		table.setOffset(start);

		for (int i = 0; i <= 255; i++)
		{
			entries[start + i] = (byte) i;
		}

		start += 128;
		for (int i = 128; i < 512; i++)
		{
			entries[start + i] = (byte) 255;
		}

		// Covers 896..1279; entries 1280..1407 then repeat samples 0..127 for outputs that wrap.
		com.belvovio.parser.internal.imaging.engine.core.internal.common.ArrayUtils.clearRange(entries, start + 512, 384);
		System.arraycopy(entries, start - 128, entries, start + 896, 128);

		table.setTable(entries);

		return table;
	}


	// Returns the cached packed form of the block; needsTransform[0] is false when the block could not be compacted.
	private short[] decodeBlock(ShortTable block, boolean[] needsTransform)
	{
		// True until the block is found or stored in transformedBlockCache, which is the
		// uncompactable case.
		needsTransform[0] = true;

		// The key stores the array it is given without copying and fixes its hash at construction,
		// so that array must not change while it is a key; every caller passes a ShortTable built
		// just for this call.
		JpegScanDecoder.ShortArrayKey key = new JpegScanDecoder.ShortArrayKey(block.getValues());
		if (!blockCache.containsKey(key) && !transformedBlockCache.containsKey(key))
		{
			short[][] compactedRef = new short[][]{null};
			boolean compacted = RowScanner.tryCompact(block.getValues(), compactedRef);
			boolean notCompacted = !compacted;
			short[] result = compactedRef[0];
			if (notCompacted)
			{
				// Uncompactable blocks are padded with zeros to CodecSettings.defaultSize before
				// packing, matching the expand(packed, defaultSize) calls that later unpack them.
				short[] extendedValues = new short[CodecSettings.defaultSize];
				System.arraycopy(block.getValues(), 0, extendedValues, 0, block.getValues().length);

				short[] packed = RowScanner.compact(extendedValues);
				transformedBlockCache.put(key, packed);
				needsTransform[0] = false;
				return packed;
			}
			else
			{
				blockCache.put(key, result);
				return result;
			}
		}

		// Cache hit: the stored array is returned as is, so the same packed array may back many
		// ResultFilterBase entries and must not be changed in place.
		if (blockCache.containsKey(key))
		{
			return blockCache.get(key);
		}
		else
		{
			short[] result = transformedBlockCache.get(key);
			needsTransform[0] = false;
			return result;
		}
	}


	/**
	 * Normalises the frame size to unsigned 16-bit values and gives the frame and each component
	 * fixed 8×8 sample blocks.
	 */
	private void configureFrame()
	{
		RowData frame = getDecodeState().getFrameHeader();

		frame.frameWidth = frame.getFrameWidth() & 0xFFFF;
		frame.frameHeight = frame.getFrameHeight() & 0xFFFF;

		frame.blockWidth = 8;
		frame.blockHeight = 8;

		for (ComponentInfo component : decodeState.getFrameHeader().getComponents())
		{
			component.xSamples = frame.blockWidth;
			component.ySamples = frame.blockHeight;
		}
	}

	private void finishFrame()
	{
	}

	/**
	 * Sets per-component MCU geometry for the current scan, then prepares the entropy decoder;
	 * must run after prepareDecoding because it calls the decoder chosen there.
	 */
	public void assignScanComponents()
	{
		// Non-interleaved scan: each MCU is a single block, so the component's horizontal count,
		// vertical count and blocks per MCU are all 1 and one MCU row spans the component's blocks
		// across.
		if (getDecodeState().getScanInfo().componentIndices.length == 1)
		{
			int componentIndex = findComponentIndex(getDecodeState().getScanInfo().componentIndices[0]);
			ComponentInfo component = getDecodeState().getFrameHeader().getComponents()[componentIndex];
			component.setScanOffset(1);
			component.setSuccessiveApprox(1);
			component.setPredictor(1);
			decodeState.setHeight(component.componentIndex);
			// The scan's id is replaced by the frame position, which computeScanStride and
			// decodeSingleComponent* read back through getComponentIndices()[0].
			getDecodeState().getScanInfo().setComponentIndices(new int[]
			{
				componentIndex
			});
			getDecodeState().getScanInfo().setCount(1);
		}
		else
		{
			// Interleaved scan: MCUs across = ceil(width / (8 × getPrecision())).
			decodeState.setHeight(BitMath.divideCeil(decodeState.getFrameHeader().getFrameWidth() & 0xFFFF, decodeState.getFrameHeader().getPrecision() * 8));
			decodeState.getScanInfo().setCount(0);
			for (int i = 0; i < getDecodeState().getScanInfo().componentIndices.length; i++)
			{
				int componentId = findComponentIndex(getDecodeState().getScanInfo().componentIndices[i]);
				ComponentInfo component = getDecodeState().getFrameHeader().getComponents()[componentId];
				// Blocks per MCU for this component is H × V, taken in V rows of H blocks.
				component.setPredictor((component.getSamplingHighNibble() & 255) * (component.getSamplingLow() & 255));
				component.setScanOffset(component.getSamplingHighNibble() & 255);
				component.setSuccessiveApprox(component.getSamplingLow() & 255);
				int weight = component.getPredictor();
				// The frame position is written once per block, e.g. Y at 2×2 with Cb and Cr at
				// 1×1 gives count 6 and entries 0,0,0,0,1,2 at indices 0..5.
				while (weight-- > 0)
				{
					int idx = getDecodeState().getScanInfo().getCount();
					getDecodeState().getScanInfo().setCount(idx + 1);
					getDecodeState().getScanInfo().getComponentIndices()[idx] = componentId;
				}
			}
		}

		// Called last so the decoder sees the final block count and component layout.
		getPixelSource().prepare();
	}

	/**
	 * MCU rows = ceil(height / (8 × getComponentCount())); the width setting is 1 for interleaved
	 * scans and the component's vertical factor otherwise, and the interleaved loops multiply it
	 * into their block-row index.
	 */
	public void computeScanStride()
	{
		getDecodeState().setComponentCount(BitMath.divideCeil(getDecodeState().getFrameHeader().getFrameHeight() & 0xFFFF, getDecodeState().getFrameHeader().getComponentCount() * 8));

		if (decodeState.getScanInfo().componentIndices.length > 1)
		{
			decodeState.setWidth(1);
		}
		else
		{
			int componentInScan = decodeState.getScanInfo().getComponentIndices()[0];
			ComponentInfo component = decodeState.getFrameHeader().getComponents()[componentInScan];
			decodeState.setWidth(component.getSamplingLow() & 255);
		}
	}

	/**
	 * Entry point for decoding a band of MCU rows: resets caches and coefficient slots, rewinds
	 * the reader and reruns the whole marker walk, routing each completed row into emitScanBlocks.
	 */
	public void decodeRows(int firstLowerRow, int lastLowerRow, int finalLowerRow, Rectangle2 rectangle)
	{
		// Packed blocks from an earlier call are dropped, so memory held by the caches covers one
		// call.
		this.blockCache.clear();
		this.transformedBlockCache.clear();

		for (int i = 0; i < CodecSettings.defaultIterations; i++)
		{
			coefficients[i] = null;
			lowerCoefficients[i] = null;
		}

		// Decoding restarts at the start of the stream, so every scan is read again on each call.
		getDecodeState().getReader().reset();
		ConsumerTask listener = new ConsumerTask<ScanRows>()
		{
			@Override
			public void accept(Object sender, ScanRows e)
			{
				JpegScanDecoder.this.emitScanBlocks(sender, e);
			}
		};
		// The listener is removed in finally so repeated calls, or a call that throws, do not
		// leave extra emitScanBlocks handlers behind.
		scanListenerSignal.addIfAbsent(listener);
		try
		{
			decodeScanData(getDecodeState().getReader(), rectangle.copy(), firstLowerRow, lastLowerRow, finalLowerRow, true);
		}
		finally
		{
			scanListenerSignal.removeItem(listener);
		}
	}

	/**
	 * Decodes the data of the scan whose header was just read, choosing the loop by whether the
	 * scan covers one component and whether the frame is progressive; the progressive loops feed
	 * each block's stored coefficients back to the decoder, so they also keep rows outside the
	 * band.
	 */
	private void consumeScanData(int firstLowerRow, int lastLowerRow, int finalLowerRow, Rectangle2 rectangle)
	{
		if (!scanInProgress)
		{
			throw new ImagingException(StringUtils.EMPTY, new ImagingMessage("Cannot consume data. No data to consume."));
		}

		// Must precede the dispatch, since every loop reads the MCU-row count and width set here.
		this.computeScanStride();
		if (decodeState.getScanInfo().componentIndices.length == 1)
		{
			if (getDecodeState().getFrameHeader().isProgressive())
			{
				decodeSingleComponentWithBackBuffer(firstLowerRow, lastLowerRow, finalLowerRow, rectangle.copy());
			}
			else
			{
				decodeSingleComponentRows(firstLowerRow, lastLowerRow, finalLowerRow, rectangle.copy());
			}
		}
		else if (getDecodeState().getFrameHeader().isProgressive())
		{
			decodeInterleavedWithBackBuffer(firstLowerRow, lastLowerRow, finalLowerRow, rectangle.copy());
		}
		else
		{
			decodeInterleavedRows(firstLowerRow, lastLowerRow, finalLowerRow, rectangle.copy());
		}
	}

	/**
	 * Baseline interleaved loop: decodes every MCU of the scan in order, keeps blocks whose block
	 * row falls in the band and fires ScanRows when all blocks of one band MCU row are stored.
	 */
	private void decodeInterleavedRows(int firstLowerRow, int lastLowerRow, int finalLowerRow, Rectangle2 rectangle)
	{
		int[] components = new int[getDecodeState().getScanInfo().componentIndices.length];
		int[] firstRows = new int[getDecodeState().getScanInfo().componentIndices.length];
		int[] lastRows = new int[getDecodeState().getScanInfo().componentIndices.length];

		// Band height in MCU rows; bufferLines holds one stored-block counter per band row.
		int totalRows = lastLowerRow - firstLowerRow + 1;
		long minBufferLineVal = 0;
		long[] bufferLines = new long[totalRows];

		for (int i = 0; i < getDecodeState().getScanInfo().componentIndices.length; i++)
		{
			int componentIndex = findComponentIndex(getDecodeState().getScanInfo().componentIndices[i]);
			components[i] = componentIndex;

			ComponentInfo component = decodeState.getFrameHeader().getComponents()[componentIndex];
			if (coefficients[componentIndex] == null)
			{
				// Rows = V × band MCU rows, columns = H × MCUs across.
				coefficients[componentIndex] = ArrayUtils.newBlockMatrix((component.getSamplingLow() & 255) * totalRows, (component.getSamplingHighNibble() & 255) * decodeState.getHeight());
			}

			// Blocks needed to complete one MCU row across all scan components, e.g. Y 2×2 plus Cb
			// and Cr 1×1 over 10 MCUs: 40 + 10 + 10 = 60.
			minBufferLineVal += (long) ((component.getSamplingLow() & 255) * (component.getSamplingHighNibble() & 255) * decodeState.getHeight());

			// The vertical factor converts MCU rows to block rows: with V 2, band MCU rows 3..4
			// cover block rows 6..9.
			int maxH = component.getSamplingLow() & 255;
			firstRows[i]

					= firstLowerRow * maxH;
			lastRows[i]

					= lastLowerRow * maxH + maxH - 1;
		}

		// Outer loops walk MCU rows, then MCUs across, in stream order.
		for (int y = 0; y < decodeState.getComponentCount(); y++)
		{
			for (int x = 0; x < decodeState.getHeight(); x++)
			{
				// Blocks are laid out component by component, V rows of H each, matching the order
				// assignScanComponents recorded.
				BlockBuffer blockBuffer = new BlockBuffer(decodeState.getScanInfo().getCount());

				int idx = 0;
				for (int i = 0; i < components.length; i++)
				{
					ComponentInfo component = decodeState.getFrameHeader().getComponents()[components[i]];
					for (int v = 0; v < component.getSuccessiveApprox(); v++)
					{
						for (int h = 0; h < component.getScanOffset(); h++)
						{
							ShortTable eb = new ShortTable(); blockBuffer.getBlocks()[idx] = eb;
							idx++;
						}
					}
				}

				// A false result from the decoder ends the scan early and leaves the remaining
				// rows unset.
				if (!pixelSource.decodeBlock(blockBuffer))
				{
					return;
				}

				idx = 0;
				for (int i = 0; i < components.length; i++)
				{
					ComponentInfo component = decodeState.getFrameHeader().getComponents()[components[i]];
					for (int v = 0; v < component.getSuccessiveApprox(); v++)
					{
						for (int h = 0; h < component.getScanOffset(); h++)
						{
							// Absolute block row and column of this block, e.g. MCU row 3, v 1, V
							// 2 gives row 7; MCU 4, h 1, H 2 gives column 9.
							int rowTemp = y * decodeState.getWidth() * component.getSuccessiveApprox() + v;
							int colTemp = h + x * component.getScanOffset();

							int rowTempStartAddr = firstRows[i];

							// Blocks outside the band are decoded with the rest of the MCU but not
							// stored; idx still advances so later blocks keep their positions.
							if (rowTemp >= rowTempStartAddr && rowTemp <= lastRows[i])
							{
								ShortTable eblock = new ShortTable();
								System.arraycopy(blockBuffer.getBlocks()[idx].getValues(), 0, eblock.getValues(), 0, eblock.getValues().length);


								ResultFilterBase coeffInfo = new ResultFilterBase();
								boolean[] compactedRef = new boolean[]{false};
								coeffInfo.setPacked(decodeBlock(eblock, compactedRef));
								coeffInfo.setCompacted(compactedRef[0]);

								coefficients[components[i]][rowTemp - rowTempStartAddr][colTemp] = coeffInfo;

								// Band-relative MCU row used to count this block toward
								// completion.
								int temp = (rowTemp - rowTempStartAddr) / (component.getSamplingLow() & 255);
								bufferLines[temp]++;
								if (bufferLines[temp] >= minBufferLineVal)
								{
									int lowerRow = rowTemp / (component.getSamplingLow() & 255);

									// The event rectangle is one MCU row of height 8 ×
									// getComponentCount(), clipped by the requested rectangle at
									// its first row and at finalLowerRow; e.g. height 16, y 20,
									// bottom 100, finalLowerRow 6: row 1 gives top 20 height 12,
									// row 3 top 48 height 16, row 6 top 96 height 4.
									int rh = 8 * decodeState.getFrameHeader().getComponentCount();
									int t0 = rectangle.getY() / rh;

									int rectTop = (lowerRow == t0) ? rectangle.getY() : lowerRow * rh;
									int rectHeight = rh;
									if (lowerRow == finalLowerRow)
									{
										if (lowerRow == t0)
										{
											rectHeight = rectangle.getBottom() - rectangle.getY();
										}
										else
										{

											rectHeight = rectangle.getBottom() - lowerRow * rh;
										}
									}
									else
									{

										if (lowerRow == t0)
										{
											rectHeight = (lowerRow + 1) * rh - rectangle.getY();
										}
									}

									Rectangle2 r = new Rectangle2(rectangle.getX(), rectTop, rectangle.getWidth(), rectHeight);
									// firstRows lets emitScanBlocks turn absolute block rows back
									// into band-relative indices.
									notifyScanListener(new ScanRows(lowerRow, firstRows, lowerRow == finalLowerRow, r.copy()));
								}

								idx++;
							}
							else
							{
								idx++;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Progressive interleaved loop: before decoding, each block is loaded with the coefficients
	 * stored by earlier scans, and afterwards every block is stored back, inside the band in
	 * coefficients and outside it in lowerCoefficients, so later scans can refine it.
	 */
	private void decodeInterleavedWithBackBuffer(int firstLowerRow, int lastLowerRow, int finalLowerRow, Rectangle2 rectangle)
	{
		int noOfCompInScan = decodeState.getScanInfo().componentIndices.length;
		int[] components = new int[noOfCompInScan];
		int[] firstRows = new int[noOfCompInScan];
		int[] lastRows = new int[noOfCompInScan];

		int[] firstTempRows = new int[noOfCompInScan];
		int[] lastTempRows = new int[noOfCompInScan];
		int[] firstEmptyRows = new int[noOfCompInScan];
		int[] lastEmptyRows = new int[noOfCompInScan];

		int totalRows = lastLowerRow - firstLowerRow + 1;
		long minBufferLineVal = 0;
		long[] bufferLines = new long[totalRows];

		for (int i = 0; i < noOfCompInScan; i++)
		{
			int componentIndex = findComponentIndex(getDecodeState().getScanInfo().componentIndices[i]);
			components[i] = componentIndex;

			ComponentInfo component = decodeState.getFrameHeader().getComponents()[componentIndex];
			if (coefficients[componentIndex] == null)
			{
				coefficients[componentIndex] = ArrayUtils.newBlockMatrix((component.getSamplingLow() & 255) * totalRows, (component.getSamplingHighNibble() & 255) * decodeState.getHeight());
			}

			if (lowerCoefficients[componentIndex] == null)
			{
				// Rows outside the band = V × (MCU rows − band MCU rows).
				lowerCoefficients[componentIndex] = ArrayUtils.newBlockMatrix((component.getSamplingLow() & 255) * ((int) decodeState.getComponentCount() - totalRows), (component.getSamplingHighNibble() & 255) * decodeState.getHeight());
			}

			minBufferLineVal += (long) ((component.getSamplingLow() & 255) * (component.getSamplingHighNibble() & 255) * decodeState.getHeight());

			int maxH = component.getSamplingLow() & 255;
			firstRows[i] = firstLowerRow * maxH;
			lastRows[i] = lastLowerRow * maxH + maxH - 1;
			lastEmptyRows[i] = finalLowerRow * maxH + maxH - 1;

			// Block rows 0..lastTempRows lie above the band and firstEmptyRows..lastEmptyRows
			// below it; with V 2, band MCU rows 2..3 and finalLowerRow 5 these are 0..3 and 8..11.
			firstTempRows[i] = 0;
			lastTempRows[i] = firstRows[i] > 0 ? firstRows[i] - 1 : firstRows[i];
			firstEmptyRows[i] = lastRows[i] < lastEmptyRows[i] ? lastRows[i] + 1 : lastRows[i];
		}

		for (int y = 0; y < decodeState.getComponentCount(); y++)
		{
			for (int x = 0; x < decodeState.getHeight(); x++)
			{
				BlockBuffer blockBuffer = new BlockBuffer(decodeState.getScanInfo().getCount());

				int idx = 0;
				for (int i = 0; i < components.length; i++)
				{
					ComponentInfo component = decodeState.getFrameHeader().getComponents()[components[i]];
					for (int v = 0; v < component.getSuccessiveApprox(); v++)
					{
						for (int h = 0; h < component.getScanOffset(); h++)
						{
							int rowTemp = y * decodeState.getWidth() * component.getSuccessiveApprox() + v;
							int colTemp = h + x * component.getScanOffset();

							int rowTempStartAddr = firstRows[i];

							ShortTable eblock = new ShortTable();

							// A null slot means no earlier scan stored this block, and the new
							// ShortTable is passed as it is.
							if (rowTemp >= rowTempStartAddr && rowTemp <= lastRows[i])
							{
								if (coefficients[components[i]][rowTemp - rowTempStartAddr][colTemp] != null)
								{
									short[] val = null;
									if (coefficients[components[i]][rowTemp - rowTempStartAddr][colTemp].isCompacted())
									{
										short[][] expandedRef = new short[][]{val};
										RowScanner.expandInto(coefficients[components[i]][rowTemp - rowTempStartAddr][colTemp].getPacked(), expandedRef);
										val = expandedRef[0];
									}
									else
									{
										val = RowScanner.expand(coefficients[components[i]][rowTemp - rowTempStartAddr][colTemp].getPacked(), CodecSettings.defaultSize);
									}

									eblock.setValues(val);
								}
							}
							else
							{
								// Continuing the example, block row 9 lies below the band and maps
								// to 9 − 8 + 4 = 5 in lowerCoefficients.
								int rowTempTempAddr = rowTemp <= lastTempRows[i] ? firstTempRows[i] : firstEmptyRows[i];

								// Rows below the range are indexed after the rows above it, which
								// is the offset by firstRows, the count of rows above.
								int lowerCoefficientsIndex = rowTemp <= lastTempRows[i] ? rowTemp - rowTempTempAddr : rowTemp - rowTempTempAddr + firstRows[i];
								if (lowerCoefficients[components[i]][lowerCoefficientsIndex][colTemp] != null)
								{
									short[] val = null;
									if (lowerCoefficients[components[i]][lowerCoefficientsIndex][colTemp].isCompacted())
									{
										short[][] expandedRef = new short[][]{val};
										RowScanner.expandInto(lowerCoefficients[components[i]][lowerCoefficientsIndex][colTemp].getPacked(), expandedRef);
										val = expandedRef[0];
									}
									else
									{
										val = RowScanner.expand(lowerCoefficients[components[i]][lowerCoefficientsIndex][colTemp].getPacked(), CodecSettings.defaultSize);
									}

									eblock.setValues(val);
								}
							}

							blockBuffer.getBlocks()[idx] = eblock;
							idx++;
						}
					}
				}

				// An early false ends the scan, leaving the rest of the stored coefficients as the
				// previous scan left them.
				if (!pixelSource.decodeBlock(blockBuffer))
				{
					return;
				}

				idx = 0;
				for (int i = 0; i < components.length; i++)
				{
					ComponentInfo component = decodeState.getFrameHeader().getComponents()[components[i]];
					for (int v = 0; v < component.getSuccessiveApprox(); v++)
					{
						for (int h = 0; h < component.getScanOffset(); h++)
						{
							int rowTemp = y * decodeState.getWidth() * component.getSuccessiveApprox() + v;
							int colTemp = h + x * component.getScanOffset();

							int rowTempStartAddr = firstRows[i];

							ShortTable eblock = new ShortTable();
							System.arraycopy(blockBuffer.getBlocks()[idx].getValues(), 0, eblock.getValues(), 0, eblock.getValues().length);


							ResultFilterBase coeffInfo = new ResultFilterBase();
							boolean[] compactedRef = new boolean[]{false};
							coeffInfo.setPacked(decodeBlock(eblock, compactedRef));
							coeffInfo.setCompacted(compactedRef[0]);

							// Completion counting and ScanRows use the same rules and rectangle
							// clipping as decodeInterleavedRows.
							if (rowTemp >= rowTempStartAddr && rowTemp <= lastRows[i])
							{
								coefficients[components[i]][rowTemp - rowTempStartAddr][colTemp] = coeffInfo;

								int temp = (rowTemp - rowTempStartAddr) / (component.getSamplingLow() & 255);
								bufferLines[temp]++;
								if (bufferLines[temp] >= minBufferLineVal)
								{
									int lowerRow = rowTemp / (component.getSamplingLow() & 255);

									int rh = 8 * decodeState.getFrameHeader().getComponentCount();
									int t0 = rectangle.getY() / rh;

									int rectTop = (lowerRow == t0) ? rectangle.getY() : lowerRow * rh;
									int rectHeight = rh;
									if (lowerRow == finalLowerRow)
									{
										if (lowerRow == t0)
										{
											rectHeight = rectangle.getBottom() - rectangle.getY();
										}
										else
										{

											rectHeight = rectangle.getBottom() - lowerRow * rh;
										}
									}
									else
									{

										if (lowerRow == t0)
										{
											rectHeight = (lowerRow + 1) * rh - rectangle.getY();
										}
									}

									Rectangle2 r = new Rectangle2(rectangle.getX(), rectTop, rectangle.getWidth(), rectHeight);
									notifyScanListener(new ScanRows(lowerRow, firstRows, lowerRow == finalLowerRow, r.copy()));
								}
							}
							else
							{
								// Same above/below index mapping as the load step, so a block is
								// written back to the slot it was read from.
								int rowTempTempAddr = rowTemp <= lastTempRows[i] ? firstTempRows[i] : firstEmptyRows[i];

								int temp = rowTemp <= lastTempRows[i] ? rowTemp - rowTempTempAddr : rowTemp - rowTempTempAddr + firstRows[i];
								lowerCoefficients[components[i]][temp][colTemp] = coeffInfo;
							}

							idx++;
						}
					}
				}
			}
		}
	}

	/**
	 * Baseline non-interleaved loop: walks the component's own block grid one block per MCU,
	 * stores band rows and fires ScanRows when a band MCU row has all of its blocks.
	 */
	private void decodeSingleComponentRows(int firstLowerRow, int lastLowerRow, int finalLowerRow, Rectangle2 rectangle)
	{
		int[] components = new int[decodeState.getFrameHeader().getComponents().length];
		int[] firstRows = new int[decodeState.getFrameHeader().getComponents().length];

		int compOfScan = decodeState.getScanInfo().getComponentIndices()[0];
		int compRowTempAddr = 0;
		ShortTable compLastOriginVal = null;
		// After this loop compRowTempAddr equals compOfScan; every frame component gets its band
		// start row so the event carries a full set.
		for (int i = 0; i < decodeState.getFrameHeader().getComponents().length; i++)
		{
			components[i] = i;
			if (i == compOfScan)
			{
				compRowTempAddr = i;
			}

			firstRows[i] = firstLowerRow * (decodeState.getFrameHeader().getComponents()[i].getSamplingLow() & 255);
		}

		int totalRows = lastLowerRow - firstLowerRow + 1;
		long[] bufferLines = new long[totalRows];
		long[] rowIndexBufferLine = new long[totalRows];

		ComponentInfo component = decodeState.getFrameHeader().getComponents()[compOfScan];
		for (int i = firstLowerRow; i <= lastLowerRow; i++)
		{
			// Expected blocks per MCU row: V × blocks across, except the final MCU row, which uses
			// the remainder row count from prepareDecoding; e.g. 13 across, V 2, 7 block rows
			// gives 26 normally and 13 for the last row.
			bufferLines[i - firstLowerRow] = (i == finalLowerRow) ? (long) (component.getHuffmanAcTable() * component.componentIndex) : (long) ((component.getSamplingLow() & 255) * component.componentIndex);
		}

		if (coefficients[compOfScan] == null)
		{
			coefficients[compOfScan] = ArrayUtils.newBlockMatrix((component.getSamplingLow() & 255) * totalRows, (component.getSamplingHighNibble() & 255) * decodeState.getHeight());
		}

		int maxH = component.getSamplingLow() & 255;
		firstRows[compRowTempAddr] = firstLowerRow * maxH;
		int compLastTempRows = lastLowerRow * maxH + maxH - 1;

		// getFlags() is the component's block rows and componentIndex its blocks across, both set
		// in prepareDecoding.
		for (int y = 0; y < component.getFlags(); y++)
		{
			for (int x = 0; x < component.componentIndex; x++)
			{
				BlockBuffer blockBuffer = new BlockBuffer(1);
				int rowTemp = y;
				int colTemp = x;

				{
					int rowTempStartAddr = firstRows[compRowTempAddr];

					ShortTable eblock = null;
					eblock = new ShortTable();
					blockBuffer.getBlocks()[0] = eblock;

					// Every block is decoded, even outside the band, so the decoder keeps its
					// place in the scan.
					pixelSource.decodeBlock(blockBuffer);

					if (rowTemp >= firstRows[compRowTempAddr] && rowTemp <= compLastTempRows)
					{
						ShortTable copyEBlock = new ShortTable();
						System.arraycopy(blockBuffer.getBlocks()[0].getValues(), 0, copyEBlock.getValues(), 0, copyEBlock.getValues().length);

						ResultFilterBase coeffInfo = new ResultFilterBase();
						boolean[] compactedRef = new boolean[]{false};
						coeffInfo.setPacked(decodeBlock(copyEBlock, compactedRef));
						coeffInfo.setCompacted(compactedRef[0]);
						coefficients[compOfScan][rowTemp - firstRows[compRowTempAddr]][colTemp] = coeffInfo;

						// Band-relative MCU row of the block; rowIndexBufferLine counts stored
						// blocks against the expectation in bufferLines.
						int temp = (rowTemp - firstRows[compRowTempAddr]) / maxH;
						rowIndexBufferLine[temp]++;
						if (rowIndexBufferLine[temp] >= bufferLines[temp])
						{
							int lowerRow = rowTemp / maxH;

							int rh = 8 * decodeState.getFrameHeader().getComponentCount();
							int t0 = rectangle.getY() / rh;

							int rectTop = (lowerRow == t0) ? rectangle.getY() : lowerRow * rh;
							int rectHeight = rh;
							if (lowerRow == finalLowerRow)
							{
								if (lowerRow == t0)
								{
									rectHeight = rectangle.getBottom() - rectangle.getY();
								}
								else
								{

									rectHeight = rectangle.getBottom() - lowerRow * rh;
								}
							}
							else
							{

								if (lowerRow == t0)
								{
									rectHeight = (lowerRow + 1) * rh - rectangle.getY();
								}
							}

							Rectangle2 r = new Rectangle2(rectangle.getX(), rectTop, rectangle.getWidth(), rectHeight);
							notifyScanListener(new ScanRows(lowerRow, firstRows, lowerRow == finalLowerRow, r.copy()));
						}
					}
				}
			}
		}
	}

	/**
	 * Progressive non-interleaved loop: like decodeSingleComponentRows, but each block is first
	 * filled from its stored coefficients and then stored back, with rows outside the band kept in
	 * lowerCoefficients.
	 */
	private void decodeSingleComponentWithBackBuffer(int firstLowerRow, int lastLowerRow, int finalLowerRow, Rectangle2 rectangle)
	{
		int[] components = new int[decodeState.getFrameHeader().getComponents().length];
		int[] firstRows = new int[decodeState.getFrameHeader().getComponents().length];

		int compOfScan = decodeState.getScanInfo().getComponentIndices()[0];
		int compRowTempAddr = 0;
		ShortTable compLastOriginVal = null;
		for (int i = 0; i < decodeState.getFrameHeader().getComponents().length; i++)
		{
			components[i] = i;
			if (i == compOfScan)
			{
				compRowTempAddr = i;
			}

			firstRows[i] = firstLowerRow * (decodeState.getFrameHeader().getComponents()[i].getSamplingLow() & 255);
		}

		int totalRows = lastLowerRow - firstLowerRow + 1;
		long[] bufferLines = new long[totalRows];
		long[] rowIndexBufferLine = new long[totalRows];

		ComponentInfo component = decodeState.getFrameHeader().getComponents()[compOfScan];
		for (int i = firstLowerRow; i <= lastLowerRow; i++)
		{
			bufferLines[i - firstLowerRow] = (i == finalLowerRow) ? (long) (component.getHuffmanAcTable() * component.componentIndex) : (long) ((component.getSamplingLow() & 255) * component.componentIndex);
		}

		if (coefficients[compOfScan] == null)
		{
			coefficients[compOfScan] = ArrayUtils.newBlockMatrix((component.getSamplingLow() & 255) * totalRows, (component.getSamplingHighNibble() & 255) * decodeState.getHeight());
		}

		if (lowerCoefficients[compOfScan] == null)
		{
			// Outside rows = V × (finalLowerRow + 1 − band MCU rows), i.e. every block row of the
			// image not in the band.
			lowerCoefficients[compOfScan] = ArrayUtils.newBlockMatrix((component.getSamplingLow() & 255) * (finalLowerRow + 1 - totalRows), (component.getSamplingHighNibble() & 255) * decodeState.getHeight());
		}

		int maxH = component.getSamplingLow() & 255;
		firstRows[compRowTempAddr] = firstLowerRow * maxH;
		int compLastTempRows = lastLowerRow * maxH + maxH - 1;

		// Above the band: block rows 0..lastTempRow; below it: firstEmptyRow..lastEmptyRow, laid
		// out in lowerCoefficients as in decodeInterleavedWithBackBuffer.
		int firstTempRow = 0;
		int lastTempRow = firstRows[compRowTempAddr] > 0 ? firstRows[compRowTempAddr] - 1 : firstRows[compRowTempAddr];
		int firstEmptyRow = compLastTempRows < finalLowerRow * (component.getSamplingLow() & 255) + maxH - 1 ? compLastTempRows + 1 : compLastTempRows;
		int lastEmptyRow = finalLowerRow * (component.getSamplingLow() & 255) + maxH - 1;

		for (int y = 0; y < component.getFlags(); y++)
		{
			for (int x = 0; x < component.componentIndex; x++)
			{
				BlockBuffer blockBuffer = new BlockBuffer(1);
				int rowTemp = y;
				int colTemp = x;

				{
					int rowTempStartAddr = firstRows[compRowTempAddr];

					ShortTable eblock = null;
					eblock = new ShortTable();

					// Band rows read from coefficients; others read from lowerCoefficients, and a
					// null slot leaves the new ShortTable unchanged.
					if (rowTemp >= rowTempStartAddr && rowTemp <= compLastTempRows)
					{
						if (coefficients[compOfScan][rowTemp - firstRows[compRowTempAddr]][colTemp] != null)
						{
							short[] val = null;
							if (coefficients[compOfScan][rowTemp - firstRows[compRowTempAddr]][colTemp].isCompacted())
							{
								short[][] expandedRef = new short[][]{val};
								RowScanner.expandInto(coefficients[compOfScan][rowTemp - firstRows[compRowTempAddr]][colTemp].getPacked(), expandedRef);
								val = expandedRef[0];
							}
							else
							{
								val = RowScanner.expand(coefficients[compOfScan][rowTemp - firstRows[compRowTempAddr]][colTemp].getPacked(), CodecSettings.defaultSize);
							}

							eblock.setValues(val);
						}
					}
					else
					{
						int rowTempTempAddr = rowTemp <= lastTempRow ? firstTempRow : firstEmptyRow;

						int lowerCoefficientsIndex = rowTemp <= lastTempRow ? rowTemp - rowTempTempAddr : rowTemp - rowTempTempAddr + firstRows[compRowTempAddr];
						if (lowerCoefficients[compOfScan][lowerCoefficientsIndex][colTemp] != null)
						{
							short[] val = null;
							if (lowerCoefficients[compOfScan][lowerCoefficientsIndex][colTemp].isCompacted())
							{
								short[][] expandedRef = new short[][]{val};
								RowScanner.expandInto(lowerCoefficients[compOfScan][lowerCoefficientsIndex][colTemp].getPacked(), expandedRef);
								val = expandedRef[0];
							}
							else
							{
								val = RowScanner.expand(lowerCoefficients[compOfScan][lowerCoefficientsIndex][colTemp].getPacked(), CodecSettings.defaultSize);
							}

							eblock.setValues(val);
						}
					}

					blockBuffer.getBlocks()[0] = eblock;
				}

				// The decoder refines the loaded block in place, and the result is repacked below.
				pixelSource.decodeBlock(blockBuffer);

				ShortTable copyEBlock = new ShortTable();
				System.arraycopy(blockBuffer.getBlocks()[0].getValues(), 0, copyEBlock.getValues(), 0, copyEBlock.getValues().length);

				ResultFilterBase coeffInfo = new ResultFilterBase();
				boolean[] compactedRef = new boolean[]{false};
				coeffInfo.setPacked(decodeBlock(copyEBlock, compactedRef));
				coeffInfo.setCompacted(compactedRef[0]);

				// Completion counting and rectangle clipping follow decodeSingleComponentRows.
				if (rowTemp >= firstRows[compRowTempAddr] && rowTemp <= compLastTempRows)
				{
					coefficients[compOfScan][rowTemp - firstRows[compRowTempAddr]][colTemp] = coeffInfo;

					int temp = (rowTemp - firstRows[compRowTempAddr]) / maxH;
					rowIndexBufferLine[temp]++;
					if (rowIndexBufferLine[temp] >= bufferLines[temp])
					{
						int lowerRow = rowTemp / maxH;

						int rh = 8 * decodeState.getFrameHeader().getComponentCount();
						int t0 = rectangle.getY() / rh;

						int rectTop = (lowerRow == t0) ? rectangle.getY() : lowerRow * rh;
						int rectHeight = rh;
						if (lowerRow == finalLowerRow)
						{
							if (lowerRow == t0)
							{
								rectHeight = rectangle.getBottom() - rectangle.getY();
							}
							else
							{

								rectHeight = rectangle.getBottom() - lowerRow * rh;
							}
						}
						else
						{

							if (lowerRow == t0)
							{
								rectHeight = (lowerRow + 1) * rh - rectangle.getY();
							}
						}

						Rectangle2 r = new Rectangle2(rectangle.getX(), rectTop, rectangle.getWidth(), rectHeight);
						notifyScanListener(new ScanRows(lowerRow, firstRows, lowerRow == finalLowerRow, r.copy()));
					}
				}
				else
				{
					int rowTempTempAddr = rowTemp <= lastTempRow ? firstTempRow : firstEmptyRow;

					int temp = rowTemp <= lastTempRow ? rowTemp - rowTempTempAddr : rowTemp - rowTempTempAddr + firstRows[compRowTempAddr];
					lowerCoefficients[compOfScan][temp][colTemp] = coeffInfo;
				}
			}
		}
	}

	/**
	 * The instance initializer assigns scanListener when this field is initialized; scanListener
	 * is declared later with no initializer, so that value survives, and giving it one would reset
	 * it.
	 */
	private final ObservableList<ConsumerTask<ScanRows>> scanListenerSignal = new ObservableList<ConsumerTask<ScanRows>>()
	{
		{
			JpegScanDecoder.this.scanListener = new ScanRowsForwarder(this);
		}
	};
	ConsumerTask<ScanRows> scanListener;

	/**
	 * Reads the field once into a local and does nothing when it is null.
	 */
	private void notifyScanListener(ScanRows e)
	{
		ConsumerTask listener = this.scanListener;
		if (listener != null)
		{
			listener.accept(this, e);
		}
	}

	/**
	 * Handler for ScanRows: dequantizes and transforms every block of the completed MCU row into
	 * one byte plane per frame component, then fires DecodedBlocks; if any block is missing it
	 * returns without firing.
	 */
	private void emitScanBlocks(Object sender, ScanRows e)
	{
		renderer = new FilterParams(decodeState);

		byte[][] result = new byte[CodecSettings.defaultIterations][];

		// Plane width is the frame width rounded up to whole MCUs, e.g. 100 with getPrecision() 2
		// gives 112; plane height is one MCU row.
		int blocksStride = BitMath.alignUp(decodeState.getFrameHeader().getFrameWidth() & 0xFFFF, 8 * decodeState.getFrameHeader().getPrecision());
		int blocksHeight = 8 * decodeState.getFrameHeader().getComponentCount();

		for (int i = 0; i < decodeState.getFrameHeader().getComponents().length; i++)
		{
			result[i] = new byte[blocksStride * blocksHeight];
		}

		for (int i = 0; i < decodeState.getFrameHeader().getComponents().length; i++)
		{
			// Events with fewer band start rows than frame components end the handler here.
			if (i >= e.getLowerRows().length)
			{
				return;
			}

			ComponentInfo component = decodeState.getFrameHeader().getComponents()[i];

			BlockDecoder bDecoder = DecoderFactory.create(decodeState, component);

			int maxJ = component.getSamplingLow() & 255;
			// Absolute first block row of this MCU row for the component; subtracting the band
			// start row from the event gives the coefficients index.
			int start = e.getRow() * maxJ;

			for (int j = 0; j < maxJ; j++)
			{
				int row = start + j - e.getLowerRows()[i];

				// Rows at or past the component's block-row count end this component's loop.
				if (row >= component.getFlags())
				{
					break;
				}

				for (int k = 0; k < component.componentIndex; k++)
				{
					if (coefficients[i] == null || coefficients[i][row] == null || coefficients[i][row][k] == null)
					{
						return;
					}

					short[] val = null;

					if (coefficients[i][row][k].isCompacted())
					{
						short[][] expandedRef = new short[][]{val};
						RowScanner.expandInto(coefficients[i][row][k].getPacked(), expandedRef);
						val = expandedRef[0];
					}
					else
					{
						val = RowScanner.expand(coefficients[i][row][k].getPacked(), CodecSettings.defaultSize);
					}

					// Each block is unpacked the way decodeBlock packed it, then decoded with the
					// component's getQuantTableId() low byte and reshaped to rows.
					byte[][] block = ArrayUtils.toSquareMatrix(bDecoder.decode(val, component.getQuantTableId() & 255));

					// Block k of row j lands at pixel (8k, 8j) in the plane, with rows
					// blocksStride bytes apart.
					int dstX = 8 * k;
					int dstY = 8 * j;

					for (int c = 0; c < block.length; c++)
					{
						ArrayCopier.copy(block[c], 0, result[i], (dstY + c) * blocksStride + dstX, block[c].length);
					}
				}
			}
		}

		// The event's third argument is the MCU row, which DecodedBlocks keeps in its component
		// field.
		notifyBlockListener(new DecodedBlocks(result, e.getRect().copy(), e.getRow()));
	}

	/**
	 * Event carrying one byte plane per component for a decoded MCU row and the clipped rectangle
	 * it covers; the rectangle is copied on the way in and out, so callers cannot change the
	 * stored one.
	 */
	public static class DecodedBlocks extends DecoderOne
	{
		private byte[][] blocks;

		public byte[][] getBlocks()
		{
			return this.blocks;
		}

		private void setBlocks(byte[][] value)
		{
			this.blocks = value;
		}

		private Rectangle2 rect = new Rectangle2();

		public Rectangle2 getRect()
		{
			return this.rect.copy();
		}

		private void setRect(Rectangle2 value)
		{
			this.rect = value.copy();
		}

		private int component;

		public int getComponent()
		{
			return this.component;
		}

		private void setComponent(int value)
		{
			this.component = value;
		}

		public DecodedBlocks(byte[][] blocks, Rectangle2 rect, int component)
		{
			this.setBlocks(blocks);
			this.setRect(new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
			this.setComponent(component);
		}
	}

	/**
	 * Event fired at end of image holding the band's first and last MCU rows as index and count.
	 */
	public static class ScanEndEvent extends DecoderOne
	{
		private int index;

		public int getIndex()
		{
			return this.index;
		}

		private void setIndex(int value)
		{
			this.index = value;
		}

		private int count;

		public int getCount()
		{
			return this.count;
		}

		private void setCount(int value)
		{
			this.count = value;
		}

		public ScanEndEvent(int index, int count)
		{
			this.setIndex(index);
			this.setCount(count);
		}
	}

	/**
	 * Public list through which callers subscribe to DecodedBlocks; the initializer installs
	 * blockListener in the same way as scanListenerSignal.
	 */
	public final ObservableList<ConsumerTask<DecodedBlocks>> blockListenerSignal = new ObservableList<ConsumerTask<DecodedBlocks>>()
	{
		{
			JpegScanDecoder.this.blockListener = new DecodedBlocksForwarder(this);
		}
	};
	ConsumerTask<DecodedBlocks> blockListener;

	private void notifyBlockListener(DecodedBlocks e)
	{
		ConsumerTask listener = this.blockListener;
		if (listener != null)
		{
			listener.accept(this, e);
		}
	}

	/**
	 * Public list for ScanEndEvent subscribers, wired to endListener the same way.
	 */
	public final ObservableList<ConsumerTask<ScanEndEvent>> endListenerSignal = new ObservableList<ConsumerTask<ScanEndEvent>>()
	{
		{
			JpegScanDecoder.this.endListener = new ScanEndForwarder(this);
		}
	};
	ConsumerTask<ScanEndEvent> endListener;

	private void notifyEndListener(ScanEndEvent e)
	{
		ConsumerTask listener = this.endListener;
		if (listener != null)
		{
			listener.accept(this, e);
		}
	}


	/**
	 * Map key comparing short arrays by content, so equal coefficient blocks find the same cache
	 * entry.
	 */
	private static class ShortArrayKey
	{
		private short[] data;
		private final int hash;

		public ShortArrayKey(short[] data)
		{
			this.data = data;
			// The hash is computed once here, so the array must not change while the key is in a
			// map.
			this.hash = Arrays.hashCode(data);
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}

			if (obj == null || getClass() != obj.getClass())
			{
				return false;
			}

			JpegScanDecoder.ShortArrayKey that = (JpegScanDecoder.ShortArrayKey) obj;
			return Arrays.equals(this.data, that.data);
		}

		@Override
		public int hashCode()
		{
			return hash;
		}
	}

	/**
	 * Event for one completed MCU row: the absolute row, each component's band start row, whether
	 * it is the final row, and its clipped rectangle.
	 */
	static class ScanRows extends DecoderOne
	{
		private int row;

		public int getRow()
		{
			return this.row;
		}

		private void setRow(int value)
		{
			this.row = value;
		}

		private int[] lowerRows;

		public int[] getLowerRows()
		{
			return this.lowerRows;
		}

		private void setLowerRows(int[] value)
		{
			this.lowerRows = value;
		}

		/**
		 * A null lowerRows is rejected; the array and rectangle are copied, so the caller can
		 * reuse its firstRows array after firing the event.
		 */
		public ScanRows(int row, int[] lowerRows, boolean isLast, Rectangle2 rect)
		{
			if (lowerRows == null)
			{
				throw new ArgumentNullException2("lowerRows");
			}

			this.setRow(row);
			this.setLowerRows(new int[lowerRows.length]);
			System.arraycopy(lowerRows, 0, this.getLowerRows(), 0, lowerRows.length);
			this.setLast(isLast);
			this.setRect(new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
		}

		private boolean last;

		public boolean isLast()
		{
			return this.last;
		}

		private void setLast(boolean value)
		{
			this.last = value;
		}

		private Rectangle2 rect = new Rectangle2();

		public Rectangle2 getRect()
		{
			return this.rect.copy();
		}

		private void setRect(Rectangle2 value)
		{
			this.rect = value.copy();
		}
	}
}
