/*
 * Encodes planar sample data into JPEG entropy-coded scans. The constructors copy the region and
 * call configure, which picks the quantization tables, frame components, encoder and scan list
 * from the color and compression types. They then allocate one sample plane per channel, exposed
 * through getSamples and setSamples. writeImageData walks the scans in order. For each scan,
 * computeScanLayout sets the block geometry, may run a trial encoding pass to build Huffman
 * tables, and emits unwritten tables; the MCU loop then gathers 8x8 blocks, transforms them with
 * the shared BlockTransformer and feeds the encoder, while all per-scan state, including the
 * current scan index, lives in the shared ImageState.
 */
package com.belvovio.parser.internal.events;

import com.belvovio.parser.internal.codecs.imaging.engine.internal.tiff.FilterParams;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.jpeg.huffman.ProgressiveScanEncoder;
import com.belvovio.parser.internal.jpeg.huffman.BaselineScanEncoder;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.huffman.BlockEntropyEncoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.QuantTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ImageState;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ShortTable;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg6.ScanDescriptor;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg6.StreamWriter;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg6.RowData;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg6.ScanInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.BlockBuffer;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.dct.BlockTransformer;
import com.belvovio.parser.internal.jpeg.resample.ResamplerSelector;
import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.tables.StandardTables;
import com.belvovio.parser.internal.imaging.core.HuffmanTables;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.tables.CmykIccTables;

public class JpegWriter
{

	/**
	 * One plane per input channel, indexed by frame component index. Each plane row is lineCount*8
	 * samples wide, which is the frame width rounded up to a multiple of maxHorizontal*8; the copy
	 * offsets in both block gatherers assume this stride.
	 */
	private short[][] samples;
	/**
	 * Owned copy of the encoding region. The constructors and attachContext copy values into it
	 * rather than keeping the caller's object, and configure reads its width and height only once.
	 */
	private Rectangle2 context = new Rectangle2();

	/**
	 * Shared with the transformer and encoder built in configure. configure replaces it, so
	 * anything set on the old state, such as the scan info from the four-argument constructor, is
	 * lost on a later configure call.
	 */
	private ImageState _state;
	private FilterParams _settings;
	private BlockTransformer _dct;
	/**
	 * Baseline or progressive encoder chosen in configure; writeImageData starts and resets it
	 * around each scan.
	 */
	private BlockEntropyEncoder _encoder;
	/**
	 * Number of MCU rows for interleaved scans: the frame height divided by maxVertical*8, rounded
	 * up.
	 */
	private int _mcuCount;
	/**
	 * Rebuilt by computeScanLayout for each scan from that scan's components; getInterleavedBlocks
	 * picks resamplers from it.
	 */
	private ResamplerSelector _resample;
	/**
	 * When true, computeScanLayout runs a full trial pass over each scan to build Huffman tables
	 * before the real pass. It is false only on the baseline paths of color types 0 and 1, which
	 * install the standard tables instead.
	 */
	private boolean _encodeFirst;

	public ImageState getImage()
	{
		return _state;
	}

	public void setImage(ImageState value)
	{
		_state = value;
	}

	public short[][] getSamples()
	{
		return samples;
	}

	public void setSamples(short[][] value)
	{
		samples = value;
	}

	/**
	 * Returns the internal rectangle itself, not a copy, so changes the caller makes alter it
	 * directly.
	 */
	public Rectangle2 getContext()
	{
		return context;
	}

	/**
	 * Adds a new ScanInfo around output on top of the three-argument setup. This must come after
	 * configure, because configure replaces the ImageState, and computeScanLayout reads the writer
	 * from this ScanInfo when it emits Huffman tables.
	 */
	public JpegWriter(Rectangle2 context, FilterParams settings, StreamWriter output, ByteBuffer2 buffer)
	{
		this(context.copy(), settings, buffer);
		_state.setScanInfo(new ScanInfo(output));
	}

	public JpegWriter(Rectangle2 context, FilterParams settings, ByteBuffer2 buffer)
	{
		// Copied before configure, because configure sizes the frame from this field.
		context.copyTo(this.context);
		// Must precede the allocation below, because configure builds the ImageState whose line
		// count sets each plane's size.
		configure(settings);
		setSamples(new short[buffer.getChannelCount()][]);
		int i = 0;
		try
		{
			for (; i < buffer.getChannelCount(); i++)
			{
				// Plane length is blockRowCount*lineCount*defaultSize. lineCount is the aligned
				// width over 8: a width of 100 with maxHorizontal 2 aligns to 112 and gives 14.
				getSamples()[i] = new short[getImage().getBlockRowCount() * getImage().getLineCount() * CodecSettings.defaultSize];
			}
		}
		catch (OutOfMemoryError e)
		{
			// An allocation failure is rethrown as the library's own exception with the original
			// error as its cause; planes already allocated stay referenced in samples.
			throw new OutOfMemoryException2("FrameworkException: Not enough memory to process jpeg file.", e);
		}
	}

	/**
	 * Copies the values into the owned rectangle; the frame width and height fixed by configure
	 * are not recomputed here.
	 */
	public void attachContext(Rectangle2 value)
	{
		value.copyTo(context);
	}
	
	/**
	 * Encodes every scan in the list in order. Each layout is computed first, because it sets the
	 * block columns, per-component block counts, resampler and any trial-built Huffman tables that
	 * the header and MCU loop depend on. The DCT and encoder are then reset so no state carries
	 * over from the previous scan.
	 */
	public void writeImageData(StreamWriter dst)
	{
		// pageIndex is the shared cursor that computeScanLayout and both block gatherers read to
		// find the current scan.
		_state.pageIndex = 0;
		while (_state.pageIndex < _state.getPages().size())
		{
			computeScanLayout();

			_dct.reset();
			_encoder.start();
			// Scans naming one component are coded block by block; scans naming several are coded
			// in MCUs of several blocks.
			boolean interleaved = _state.getCurrentPage().componentIndices.length != 1;
			ScanDescriptor.writeScanHeader(dst, getImage().getFrame(), (ScanDescriptor)getImage().getPages().get(_state.pageIndex));
			// Interleaved scans step by MCU rows and single-component scans by 8-pixel block rows:
			// for height 100 and maxVertical 2 that is ceil(100/16)=7 versus ceil(100/8)=13. The
			// mask treats the stored height as unsigned 16-bit.
			int rowCount = interleaved ? _mcuCount : BitMath.divideCeil(_state.getFrame().getHeight() & 0xffff, 8);
			for (int row = 0; row < rowCount; row++)
			{
				// Block columns were set by computeScanLayout: the width over 8 for one component,
				// or the width over maxHorizontal*8 when interleaved.
				for (int column = 0; column < _state.getFrame().getBlockColumns(); column++)
				{
					BlockBuffer mcu = interleaved ? getInterleavedBlocks(column, row) : getSingleComponentBlocks(column, row);
					ShortTable[] encoded = _dct.transform(mcu);
					// This is the output pass. collectEncodedTables walks the same MCUs but calls
					// encodeRows to gather tables.
					_encoder.decodeRows(encoded);
				}
			}
			// The encoder is reset to close this scan before the cursor advances to the next one.
			_encoder.reset();
			_state.pageIndex++;
		}
		// finish has an empty body, so this writer adds nothing after the last scan.
		finish();
	}

	/**
	 * Rebuilds all encoding state from options: first a fresh ImageState and BlockTransformer,
	 * then per color type the quantization tables, frame components, encoder and scan list, and
	 * finally the frame size and derived block counts. Color type 0 is a one-component baseline
	 * frame; 1 has three components with baseline or progressive scans; 2 and 3 have four
	 * components in separate scans; 4 has three components in one scan or in progressive scans.
	 * Unknown types throw ArgumentOutOfRangeException2.
	 */
	public void configure(FilterParams options)
	{
		_settings = options;
		setImage(new ImageState());
		_state.setColorMap(_settings);
		_dct = new BlockTransformer(getImage());
		// (byte)-64 and (byte)-62 are the baseline (SOF0) and progressive (SOF2) frame markers
		switch (options.getColorType())
		{
			case 0:
				// Must come before initializeHuffmanTables, which adds to the map this call
				// creates.
				initializeYcbcrTables();
				_encodeFirst = false;
				switch (_settings.getCompressionType())
				{
					case 0:
						_encoder = new BaselineScanEncoder(getImage());
						_state.setFrame(new RowData((byte)-64, new ComponentInfo[1]));
						_encodeFirst = false;
						_state.getFrame().getComponents()[0] = new ComponentInfo((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
						_state.setPages(new ObjectList<>());
						// The one scan's index array keeps its default 0, so it names component 0.
						_state.getPages().add(new ScanDescriptor());
						((ScanDescriptor)_state.getPages().get(0)).componentIndices = new int[1];
						// The standard tables are installed up front because _encodeFirst is
						// false, so no trial pass will build them.
						initializeHuffmanTables();
						break;
					case 1:
						// Progressive encoding of a one-component frame is not supported and
						// throws.
						throw new NotImplementedException2();
					default:
						throw new ArgumentOutOfRangeException2("CompressionType");
				}
				break;
			case 1:
				initializeYcbcrTables();
				_encodeFirst = false;
				switch (_settings.getCompressionType())
				{
					case 0:
						_encoder = new BaselineScanEncoder(getImage());
						_state.setFrame(new RowData((byte)-64, getYcbcrComponents()));
						_encodeFirst = false;
						// One scan covering all three components, interleaved in MCUs.
						_state.setPages(createBaselineScan());
						initializeHuffmanTables();
						break;
					case 1:
						// No standard Huffman tables are installed here. With _encodeFirst set,
						// computeScanLayout builds them per scan from a trial pass.
						_encoder = new ProgressiveScanEncoder(getImage());
						_state.setFrame(new RowData((byte)-62, getYcbcrComponents()));
						// The ten-scan script from buildScanScript.
						_state.setPages(new ObjectList<>(ArrayUtils.asList(buildScanScript())));
						_encodeFirst = true;
						break;
					default:
						throw new ArgumentOutOfRangeException2("CompressionType");
				}
				break;
			case 2:
				// Builds quantization tables only. The Huffman map starts empty and is filled by
				// the trial pass, since _encodeFirst is true.
				initializeRgbTables();
				_encodeFirst = true;
				switch (_settings.getCompressionType())

				{
					case 0:
						_encoder = new BaselineScanEncoder(getImage());
						_state.setFrame(new RowData((byte)-64, getYcckComponents()));
						// Four scans, one per component, so every scan takes the single-component
						// block path.
						_state.setPages(createPerComponentScans());
						break;
					case 1:
						_encoder = new ProgressiveScanEncoder(_state);
						_state.setFrame(new RowData((byte)-62, getYcckComponents()));
						// Twenty-four single-component scans, six per component.
						_state.setPages(createProgressiveScans4());
						break;
					default:
						throw new ArgumentOutOfRangeException2("CompressionType");
				}
				break;
			case 3:
				// Both profiles are checked before any table is built; a missing one throws
				// ArgumentException2.
				if (_settings.getInputProfile() == null || _settings.getOutputProfile() == null)
				{
					throw new ArgumentException2("Icc profiles needed to perform saving in CMYK format.");
				}
				// Same frame and scan layout as color type 2, with quantization tables from
				// CmykIccTables.
				initializeCmykIccTables();
				_encodeFirst = true;
				switch (_settings.getCompressionType())
				{
					case 0:
						_encoder = new BaselineScanEncoder(getImage());
						_state.setFrame(new RowData((byte)-64, getYcckComponents()));
						_state.setPages(createPerComponentScans());
						break;
					case 1:
						_encoder = new ProgressiveScanEncoder(_state);
						_state.setFrame(new RowData((byte)-62, getYcckComponents()));
						_state.setPages(createProgressiveScans4());
						break;
					default:
						throw new ArgumentOutOfRangeException2("CompressionType");
				}
				break;
			case 4:
				// Only quantization table 0 is created for this type.
				initializeCmykTables();
				_encodeFirst = true;
				switch (_settings.getCompressionType())
				{
					case 0:
						_encoder = new BaselineScanEncoder(_state);
						_state.setFrame(new RowData((byte)-64, getRgbComponents()));
						// One three-component scan, coded in interleaved MCUs.
						_state.setPages(createSingleScan());
						break;
					case 1:
						_encoder = new ProgressiveScanEncoder(_state);
						_state.setFrame(new RowData((byte)-62, getRgbComponents()));
						// Eighteen single-component scans, six per component.
						_state.setPages(createProgressiveScans3());
						break;
					default:
						throw new ArgumentOutOfRangeException2("CompressionType");
				}
				break;
			default:
				throw new ArgumentOutOfRangeException2("ColorType");
		}
		// The frame size comes from the owned rectangle and keeps only the low 16 bits; for
		// example, a width of 70000 becomes 4464.
		_state.getFrame().setWidth((context.getWidth()) & 0xffff);
		_state.getFrame().setHeight((context.getHeight()) & 0xffff);
		// Maximum sampling factors are accumulated as least common multiples, so mixed factors of
		// 2 and 3 give 6 rather than 3.
		for (ComponentInfo component : _state.getFrame().getComponents())
		{
			_state.getFrame().setMaxHorizontal(MathUtil.leastCommonMultiple(_state.getFrame().getMaxHorizontal(), (component.getSamplingHighNibble()) & 0xff));
			_state.getFrame().setMaxVertical(MathUtil.leastCommonMultiple(_state.getFrame().getMaxVertical(), (component.getSamplingLow()) & 0xff));
		}
		// MCU rows for interleaved scans: with height 100 and maxVertical 2 this gives
		// ceil(100/16)=7.
		_mcuCount = BitMath.divideCeil(_state.getFrame().getHeight() & 0xffff, _state.getFrame().getMaxVertical() * 8);
		// Dimensions are rounded up to whole MCUs; for example, 100 with factor 2 becomes 112.
		int height = BitMath.alignUp(_state.getFrame().getHeight() & 0xffff, _state.getFrame().getMaxVertical() * 8);
		int width = BitMath.alignUp(_state.getFrame().getWidth() & 0xffff, _state.getFrame().getMaxHorizontal() * 8);
		// Both counts are in 8-sample units, so 112/8 gives 14. The line count is the row stride,
		// in blocks, that both block gatherers use.
		_state.setComponentCount(BitMath.divideCeil(height, 8));
		_state.setLineCount(BitMath.divideCeil(width, 8));
	}

	/**
	 * Each call builds new descriptor objects. computeScanLayout later writes scan offsets, block
	 * counts and table selections into them, so each frame gets its own instances to change.
	 */
	private static ComponentInfo[] getYcckComponents()
	{
		ComponentInfo[] components = new ComponentInfo[4];
		components[0] = new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		components[1] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
		components[2] = new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
		components[3] = new ComponentInfo((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		return components;
	}

	/**
	 * Three fresh descriptors for color type 4, one per component, identical apart from their
	 * first byte.
	 */
	private static ComponentInfo[] getRgbComponents()
	{
		ComponentInfo[] components = new ComponentInfo[3];
		components[0] = new ComponentInfo((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		components[1] = new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		components[2] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		return components;
	}

	/**
	 * Three fresh descriptors for color type 1. The first is built with different arguments from
	 * the other two, which are identical apart from their first byte.
	 */
	private static ComponentInfo[] getYcbcrComponents()
	{
		ComponentInfo[] components = new ComponentInfo[3];
		components[0] = new ComponentInfo((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
		components[1] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
		components[2] = new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
		return components;
	}

	/**
	 * Assembles one MCU of an interleaved scan at the given MCU column and row. Each component's
	 * rows are copied from its plane into a buffer, rebuilt as a tile of scan height*8 rows by
	 * scan width*8 columns, resampled, then cut into 8x8 blocks. The total block count matches the
	 * state width set by computeScanLayout; for example, factors 2x2, 1x1 and 1x1 give 4+1+1=6
	 * blocks.
	 */
	private BlockBuffer getInterleavedBlocks(int column, int row)
	{
		ScanDescriptor scan = (ScanDescriptor)_state.getPages().get(_state.pageIndex);
		BlockBuffer mcuBlocks = new BlockBuffer(_state.getWidth());
		// Indexed by frame component index, not by position in the scan, so its length
		// defaultIterations must exceed the largest index used.
		short[][] mcuSamples = new short[CodecSettings.defaultIterations][];
		int p = 0;
		for (int i = 0; i < scan.componentIndices.length; i++)
		{
			int idx = scan.componentIndices[i];
			// Allocated once per component, even if a component is listed twice.
			if (mcuSamples[idx] == null)
			{
				mcuSamples[idx] = new short[scan.getHeight() * scan.getWidth() * CodecSettings.defaultSize];
			}
		}
		// Covers the pixel rows of this MCU row: 8*scan height rows starting at row*8*scan height.
		for (int i = row * 8 * scan.getHeight(); i < (row + 1) * 8 * scan.getHeight(); i++)
		{
			for (int componentIndex = 0; componentIndex < scan.componentIndices.length; componentIndex++)
			{
				int c = scan.componentIndices[componentIndex];

				// The source offset is the pixel row times the row stride (lineCount*8), plus this
				// MCU's horizontal start of column*scan width*8. Each row contributes 8*scan width
				// samples to every component's buffer at the same position p.
				System.arraycopy(samples[c], (i * _state.getLineCount() + column * scan.getWidth()) * 8,
						mcuSamples[scan.componentIndices[componentIndex]], p, 8 * scan.getWidth());
			}
			// p advances once per pixel row, after all components, since every buffer shares one
			// layout.
			p += 8 * scan.getWidth();
		}
		int blockOrder = 0;
		for (int componentIndex = 0; componentIndex < scan.componentIndices.length; componentIndex++)
		{
			int c = scan.componentIndices[componentIndex];
			ComponentInfo info = _state.getFrame().getComponents()[scan.componentIndices[componentIndex]];
			short[][] componentSamples = new short[scan.getHeight() * 8][];
			for (int j = 0; j < scan.getHeight() * 8; j++)
			{
				componentSamples[j] = new short[scan.getWidth() * 8];
				System.arraycopy(mcuSamples[c & 0xff], j * scan.getHeight() * 8, componentSamples[j], 0, scan.getWidth() * 8);
			}
			// The resampler is looked up by the component's quantization table id, and the blocks
			// below are read from the tile it returns.
			componentSamples = _resample.getResampler(info.getQuantTableId() & 0xff).resample(componentSamples);
			// successiveApprox and scanOffset hold the vertical and horizontal block counts that
			// computeScanLayout set from the sampling factors.
			for (int y = 0; y < info.getSuccessiveApprox(); y++)
			{
				for (int x = 0; x < info.getScanOffset(); x++)
				{
					mcuBlocks.getBlocks()[blockOrder] = new ShortTable();
					int i = 0;
					for (int blockRow = 0; blockRow < 8; blockRow++)
					{
						for (int blockColumn = 0; blockColumn < 8; blockColumn++)
						{
							// Each block is filled row-major from the tile, starting at row y*8
							// and column x*8.
							mcuBlocks.getBlocks()[blockOrder].getValues()[i] = componentSamples[y * 8 + blockRow][x * 8 + blockColumn];
							i++;
						}
					}
					// blockOrder is not reset between components, so each component's blocks
					// follow the previous component's blocks in raster order.
					blockOrder++;
				}
			}
		}
		return mcuBlocks;
	}

	/**
	 * Builds the single 8x8 block at the given block column and block row of the scan's one
	 * component. It copies eight rows of eight samples with the same row stride as the interleaved
	 * path, so only the first 64 entries of the block array are filled; no resampling is applied.
	 */
	private BlockBuffer getSingleComponentBlocks(int column, int row)
	{
		ScanDescriptor scan = (ScanDescriptor)_state.getPages().get(_state.pageIndex);
		int c = scan.componentIndices[0];
		BlockBuffer mcu = new BlockBuffer(1);
		short[] component = new short[CodecSettings.defaultSize];
		int p = 0;
		for (int i = row * 8; i < (row + 1) * 8; i++)
		{
			System.arraycopy(samples[c], (i * _state.getLineCount() + column) * 8, component, p, 8);
			p += 8;
		}
		mcu.getBlocks()[0] = new ShortTable();
		mcu.getBlocks()[0].setValues(component);
		return mcu;
	}

	private void finish()
	{
	}

	/**
	 * Trial pass for one scan. After encoder.finish, it repeats writeImageData's MCU traversal
	 * with encodeRows instead of decodeRows and returns the Huffman tables the encoder then
	 * reports. It depends on computeScanLayout having already set the block columns and resampler,
	 * which is why it is called only at the end of that method. Each block of such a scan is
	 * therefore transformed twice.
	 */
	private HuffmanTable[] collectEncodedTables()
	{
		// The transformer is reset so the trial pass and the following output pass start from the
		// same transformer state.
		_dct.reset();
		_encoder.finish();
		boolean interleaved = _state.getCurrentPage().componentIndices.length != 1;
		int rowCount = interleaved ? _mcuCount : BitMath.divideCeil(_state.getFrame().getHeight() & 0xffff, 8);
		for (int row = 0; row < rowCount; row++)
		{
			for (int column = 0; column < _state.getFrame().getBlockColumns(); column++)
			{
				BlockBuffer mcu = interleaved ? getInterleavedBlocks(column, row) : getSingleComponentBlocks(column, row);
				ShortTable[] pro = _dct.transform(mcu);
				_encoder.encodeRows(pro);
			}
		}

		return _encoder.getHuffmanTables();
	}

	/**
	 * Four one-component scans for components 0 to 3, using the default ScanDescriptor
	 * constructor.
	 */
	private ObjectList<ScanDescriptor> createPerComponentScans()
	{
		ObjectList<ScanDescriptor> pages = new ObjectList<ScanDescriptor>();
		for (int i = 0; i < 4; i++)
		{
			pages.add(new ScanDescriptor());
			((ScanDescriptor)pages.get(i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(i)).componentIndices[0] = i;
		}
		return pages;
	}

	/**
	 * One scan listing components 0, 1 and 2 together.
	 */
	private ObjectList<ScanDescriptor> createSingleScan()
	{
		ObjectList<ScanDescriptor> pages = new ObjectList<ScanDescriptor>();
		pages.add(new ScanDescriptor());
		((ScanDescriptor)pages.get(0)).componentIndices = new int[3];
		((ScanDescriptor)pages.get(0)).componentIndices[0] = 0;
		((ScanDescriptor)pages.get(0)).componentIndices[1] = 1;
		((ScanDescriptor)pages.get(0)).componentIndices[2] = 2;
		return pages;
	}

	/**
	 * Twenty-four scans in six groups. Each group repeats one parameter set for components 0 to 3,
	 * so scan k*4+i is component i of group k; the group order sets the order in which scans are
	 * written.
	 */
	private ObjectList<ScanDescriptor> createProgressiveScans4()
	{
		ObjectList<ScanDescriptor> pages = new ObjectList<ScanDescriptor>();
		for (int i = 0; i < 4; i++)
		{
			pages.add(new ScanDescriptor((byte)0, (byte)0, 0, 1, 1));
			((ScanDescriptor)pages.get(i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 4; i++)
		{
			pages.add(new ScanDescriptor((byte)1, (byte)5, 0, 2, 1));
			((ScanDescriptor)pages.get(4 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(4 + i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 4; i++)
		{
			pages.add(new ScanDescriptor((byte)6, (byte)63, 0, 2, 1));
			((ScanDescriptor)pages.get(8 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(8 + i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 4; i++)
		{
			pages.add(new ScanDescriptor((byte)1, (byte)63, 2, 1, 1));
			((ScanDescriptor)pages.get(12 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(12 + i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 4; i++)
		{
			pages.add(new ScanDescriptor((byte)0, (byte)0, 1, 0, 1));
			((ScanDescriptor)pages.get(16 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(16 + i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 4; i++)
		{
			pages.add(new ScanDescriptor((byte)1, (byte)63, 1, 0, 1));
			((ScanDescriptor)pages.get(20 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(20 + i)).componentIndices[0] = i;
		}
		return pages;
	}

	/**
	 * The same six groups as createProgressiveScans4 over three components: scan k*3+i is
	 * component i of group k, 18 scans in all.
	 */
	private ObjectList<ScanDescriptor> createProgressiveScans3()
	{
		ObjectList<ScanDescriptor> pages = new ObjectList<ScanDescriptor>();
		for (int i = 0; i < 3; i++)
		{
			pages.add(new ScanDescriptor((byte)0, (byte)0, 0, 1, 1));
			((ScanDescriptor)pages.get(i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 3; i++)
		{
			pages.add(new ScanDescriptor((byte)1, (byte)5, 0, 2, 1));
			((ScanDescriptor)pages.get(3 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(3 + i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 3; i++)
		{
			pages.add(new ScanDescriptor((byte)6, (byte)63, 0, 2, 1));
			((ScanDescriptor)pages.get(6 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(6 + i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 3; i++)
		{
			pages.add(new ScanDescriptor((byte)1, (byte)63, 2, 1, 1));
			((ScanDescriptor)pages.get(9 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(9 + i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 3; i++)
		{
			pages.add(new ScanDescriptor((byte)0, (byte)0, 1, 0, 1));
			((ScanDescriptor)pages.get(12 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(12 + i)).componentIndices[0] = i;
		}
		for (int i = 0; i < 3; i++)
		{
			pages.add(new ScanDescriptor((byte)1, (byte)63, 1, 0, 1));
			((ScanDescriptor)pages.get(15 + i)).componentIndices = new int[1];
			((ScanDescriptor)pages.get(15 + i)).componentIndices[0] = i;
		}

		return pages;
	}

	/**
	 * Creates fresh table maps with one quality-scaled quantization table at id 0; the Huffman map
	 * is left empty for the trial pass.
	 */
	private void initializeCmykTables()
	{
		getImage().setQuantTables(new ObjectMap<Byte, QuantTable>());
		getImage().setHuffmanTables(new ObjectMap<Byte, HuffmanTable>());
		getImage().getQuantTables().put((byte)(0), QuantTable.createScaled((byte)(0), StandardTables.luminanceQuant, _settings.getQuality(), true));
	}

	/**
	 * Adds four fixed Huffman tables. Each key's high nibble equals the table's second constructor
	 * argument and its low nibble the first; for example, key 0x10 holds (0, 1). Requires the map
	 * created by initializeYcbcrTables.
	 */
	private void initializeHuffmanTables()
	{
		getImage().getHuffmanTables().put((byte)0x00, new HuffmanTable((byte)0, (byte)0, StandardTables.dcLumaBits, StandardTables.dcLumaValues));
		getImage().getHuffmanTables().put((byte)0x01, new HuffmanTable((byte)1, (byte)0, StandardTables.dcChromaBits, StandardTables.dcChromaValues));
		getImage().getHuffmanTables().put((byte)0x10, new HuffmanTable((byte)0, (byte)1, StandardTables.acLumaBits, StandardTables.acLumaValues));
		getImage().getHuffmanTables().put((byte)0x11, new HuffmanTable((byte)1, (byte)1, StandardTables.acChromaBits, StandardTables.acChromaValues));
	}

	private ObjectList<ScanDescriptor> createBaselineScan()
	{
		ObjectList<ScanDescriptor> pages = new ObjectList<ScanDescriptor>();
		pages.add(new ScanDescriptor());
		((ScanDescriptor)pages.get(0)).componentIndices = new int[3];
		((ScanDescriptor)pages.get(0)).componentIndices[0] = 0;
		((ScanDescriptor)pages.get(0)).componentIndices[1] = 1;
		((ScanDescriptor)pages.get(0)).componentIndices[2] = 2;
		return pages;
	}

	/**
	 * Creates two quality-scaled quantization tables at ids 0 and 1, built from the HuffmanTables
	 * arrays; no Huffman tables are added here.
	 */
	private void initializeRgbTables()
	{
		getImage().setQuantTables(new ObjectMap<Byte, QuantTable>());
		getImage().setHuffmanTables(new ObjectMap<Byte, HuffmanTable>());
		getImage().getQuantTables().put((byte)0, QuantTable.createScaled((byte)0, HuffmanTables.runLengths, _settings.getQuality(), true));
		getImage().getQuantTables().put((byte)1, QuantTable.createScaled((byte)1, HuffmanTables.bitCounts, _settings.getQuality(), true));
	}

	/**
	 * Creates two quality-scaled quantization tables at ids 0 and 1 from CmykIccTables; the
	 * Huffman tables come from the trial pass.
	 */
	private void initializeCmykIccTables()
	{
		getImage().setQuantTables(new ObjectMap<Byte, QuantTable>());
		getImage().setHuffmanTables(new ObjectMap<Byte, HuffmanTable>());
		getImage().getQuantTables().put((byte)(0), QuantTable.createScaled((byte)(0), CmykIccTables.lumaQuant, _settings.getQuality(), true));
		getImage().getQuantTables().put((byte)(1), QuantTable.createScaled((byte)(1), CmykIccTables.chromaQuant, _settings.getQuality(), true));
	}

	/**
	 * Replaces the whole scan list with one default scan over component 1 alone.
	 */
	private void addChromaScan()
	{
		_state.setPages(new ObjectList<ScanDescriptor>());
		_state.getPages().add(new ScanDescriptor());
		_state.getPages().get(_state.getPages().size() - 1).componentIndices = new int[1];
		_state.getPages().get(_state.getPages().size() - 1).componentIndices[0] = 1;
	}

	/**
	 * Replaces the descriptor of component 1 and the whole scan list with six scans that all cover
	 * only component 1, each with its own parameter set.
	 */
	private void addChromaScans()
	{
		_state.getFrame().getComponents()[1] = new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		_state.setPages(new ObjectList<ScanDescriptor>());
		_state.getPages().add(new ScanDescriptor((byte)0, (byte)0, 1, 0, 1));
		_state.getPages().get(_state.getPages().size() - 1).componentIndices = new int[1];
		_state.getPages().get(_state.getPages().size() - 1).componentIndices[0] = 1;
		_state.getPages().add(new ScanDescriptor((byte)1, (byte)5, 0, 0, 1));
		_state.getPages().get(_state.getPages().size() - 1).componentIndices = new int[1];
		_state.getPages().get(_state.getPages().size() - 1).componentIndices[0] = 1;
		_state.getPages().add(new ScanDescriptor((byte)6, (byte)63, 0, 0, 1));
		_state.getPages().get(_state.getPages().size() - 1).componentIndices = new int[1];
		_state.getPages().get(_state.getPages().size() - 1).componentIndices[0] = 1;
		_state.getPages().add(new ScanDescriptor((byte)1, (byte)63, 0, 2, 1));
		_state.getPages().get(_state.getPages().size() - 1).componentIndices = new int[1];
		_state.getPages().get(_state.getPages().size() - 1).componentIndices[0] = 1;
		_state.getPages().add(new ScanDescriptor((byte)0, (byte)0, 1, 1, 1));
		_state.getPages().get(_state.getPages().size() - 1).componentIndices = new int[1];
		_state.getPages().get(_state.getPages().size() - 1).componentIndices[0] = 1;
		_state.getPages().add(new ScanDescriptor((byte)1, (byte)63, 0, 1, 1));
		_state.getPages().get(_state.getPages().size() - 1).componentIndices = new int[1];
		_state.getPages().get(_state.getPages().size() - 1).componentIndices[0] = 1;
	}

	/**
	 * Creates fresh maps with a quality-scaled luminance table at id 0 and a chrominance table at
	 * id 1. Creating the maps here is what initializeHuffmanTables relies on.
	 */
	private void initializeYcbcrTables()
	{
		getImage().setQuantTables(new ObjectMap<Byte, QuantTable>());
		getImage().setHuffmanTables(new ObjectMap<Byte, HuffmanTable>());
		getImage().getQuantTables().put((byte)(0), QuantTable.createScaled((byte)(0), StandardTables.luminanceQuant, _settings.getQuality(), true));
		getImage().getQuantTables().put((byte)(1), QuantTable.createScaled((byte)(1), StandardTables.chrominanceQuant, _settings.getQuality(), true));
	}

	/**
	 * Ten-scan progressive script for three components. The first and seventh scans cover all
	 * three components and use the interleaved path; the other eight cover one component each. The
	 * list capacity of 10 matches the count.
	 */
	private ScanDescriptor[] buildScanScript()
	{
		ObjectList<ScanDescriptor> da = new ObjectList<ScanDescriptor>(10);
		da.add(new ScanDescriptor((byte)0, (byte)0, 0, 1, new int[]{0, 1, 2}));
		da.add(new ScanDescriptor((byte)1, (byte)5, 0, 2, new int[]{0}));
		da.add(new ScanDescriptor((byte)1, (byte)63, 0, 1, new int[]{2}));
		da.add(new ScanDescriptor((byte)1, (byte)63, 0, 1, new int[]{1}));
		da.add(new ScanDescriptor((byte)6, (byte)63, 0, 2, new int[]{0}));
		da.add(new ScanDescriptor((byte)1, (byte)63, 2, 1, new int[]{0}));
		da.add(new ScanDescriptor((byte)0, (byte)0, 1, 0, new int[]{0, 1, 2}));
		da.add(new ScanDescriptor((byte)1, (byte)63, 1, 0, new int[]{2}));
		da.add(new ScanDescriptor((byte)1, (byte)63, 1, 0, new int[]{1}));
		da.add(new ScanDescriptor((byte)1, (byte)63, 1, 0, new int[]{0}));
		return da.toArray(new ScanDescriptor[0]);
	}

	/**
	 * Prepares the current scan. It sets the block columns, restart interval, per-component block
	 * counts and block-to-component map, and rebuilds the resampler. It then optionally runs the
	 * trial pass and stores its tables by id, and finally writes each Huffman table not yet marked
	 * written through the ScanInfo writer.
	 */
	private void computeScanLayout()
	{
		ScanDescriptor scan = (ScanDescriptor)_state.getPages().get(_state.pageIndex);
		if (scan.componentIndices.length == 1)
		{
			// Single-component scans use one-block MCUs, with block columns of width/8 rounded up;
			// for example, a width of 100 gives 13.
			_state.getFrame().setBlockColumns(BitMath.divideCeil(_state.getFrame().getWidth() & 0xffff, 8));
			// The restart interval is taken from the component's sampling field that configure
			// folds into maxVertical.
			_state.setRestartInterval((_state.getFrame().getComponents()[scan.componentIndices[0]].getSamplingLow()) & 0xff);
			_state.getFrame().getComponents()[scan.componentIndices[0]].setScanOffset(1);
			_state.getFrame().getComponents()[scan.componentIndices[0]].setSuccessiveApprox(1);
			_state.getFrame().getComponents()[scan.componentIndices[0]].setHuffmanDcTable(1);
			_state.getFrame().getComponents()[scan.componentIndices[0]].setHuffmanAcTable(1);
			// The block map holds just this component, matching the one-block BlockBuffer built by
			// getSingleComponentBlocks.
			scan.setBlockComponents(new int[1]);
			scan.getBlockComponents()[0] = scan.componentIndices[0];
			_state.setWidth(1);
			scan.setWidth(1);
			scan.setHeight(1);
		}
		else
		{
			// Interleaved scans count MCU columns: a width of 100 with maxHorizontal 2 gives
			// ceil(100/16)=7.
			_state.getFrame().setBlockColumns(BitMath.divideCeil(_state.getFrame().getWidth() & 0xffff, _state.getFrame().getMaxHorizontal() * 8));
			// The restart interval equals the MCU row count, the same value as _mcuCount.
			_state.setRestartInterval(BitMath.divideCeil(_state.getFrame().getHeight() & 0xffff, _state.getFrame().getMaxVertical() * 8));
			// The width fields start at 0 and are accumulated below. The scan width and height
			// become the least common multiples of the scan's sampling factors.
			_state.setWidth(0);
			scan.setWidth(0);
			scan.setHeight(0);
			for (int componentIndex = 0; componentIndex < scan.componentIndices.length; componentIndex++)
			{
				ComponentInfo component = _state.getFrame().getComponents()[scan.componentIndices[componentIndex]];
				// This component's horizontal and vertical block counts per MCU come straight from
				// its sampling factors.
				component.setScanOffset((component.getSamplingHighNibble()) & 0xff);
				component.setSuccessiveApprox((component.getSamplingLow()) & 0xff);
				scan.setWidth(MathUtil.leastCommonMultiple(scan.getWidth(), (component.getSamplingHighNibble()) & 0xff));
				scan.setHeight(MathUtil.leastCommonMultiple(scan.getHeight(), (component.getSamplingLow()) & 0xff));
				// The number of blocks this component adds to each MCU; for example, 2x2 gives 4.
				component.setPredictor(component.getSuccessiveApprox() * component.getScanOffset());
				// Component width in blocks is the width times its factor over maxHorizontal*8,
				// rounded up; for example, 100*1/16 gives 7. Flags holds the matching height in
				// blocks.
				component.componentIndex = BitMath.divideCeil((_state.getFrame().getWidth() & 0xffff)
						* ((component.getSamplingHighNibble()) & 0xff), _state.getFrame().getMaxHorizontal() * 8);
				component.setFlags(BitMath.divideCeil((_state.getFrame().getHeight() & 0xffff)
						* ((component.getSamplingLow()) & 0xff), _state.getFrame().getMaxVertical() * 8));

				// Blocks used in the last MCU column: the remainder of the block width by the
				// horizontal count, or the full count when it divides evenly. For example, 7
				// blocks with a count of 2 leave 1, while 8 blocks leave 2.
				int blockInterleave = component.componentIndex % component.getScanOffset();
				if (blockInterleave == 0)
				{
					blockInterleave = component.getScanOffset();
				}
				component.setHuffmanDcTable(blockInterleave);
				// The same rule applied vertically gives the blocks in the last MCU row.
				blockInterleave = component.getFlags() % component.getSuccessiveApprox();
				if (blockInterleave == 0)
				{
					blockInterleave = component.getSuccessiveApprox();
				}

				component.setHuffmanAcTable(blockInterleave);
				// Appends this component's index once per block, so the map lists components in
				// scan order. The state width ends as the total blocks per MCU, which is the size
				// getInterleavedBlocks allocates.
				int count = component.getPredictor();
				while (count-- > 0)
				{
					int i = _state.getWidth();
					_state.setWidth(i + 1);
					scan.getBlockComponents()[i] = scan.componentIndices[componentIndex];
				}
			}
		}

		// The resampler set covers only the current scan's components, in scan order.
		ComponentInfo[] components = new ComponentInfo[_state.getCurrentPage().componentIndices.length];
		for (int i = 0; i < _state.getCurrentPage().componentIndices.length; i++)
		{
			components[i] = _state.getFrame().getComponents()[_state.getCurrentPage().componentIndices[i]];
		}
		_resample = new ResamplerSelector(components, _state.getFrame().getMaxHorizontal(), _state.getFrame().getMaxVertical());

		// Trial pass over this scan; the returned tables replace any stored under the same id.
		if (_encodeFirst)
		{
			for (HuffmanTable t : collectEncodedTables())
			{
				_state.getHuffmanTables().put(t.tableId, t);
			}
		}
		// Writing comes after the trial pass so newly built tables are included; tables whose
		// isWritten reports true are skipped.
		for (HuffmanTable table : _state.getHuffmanTables().values())
		{
			if (!table.isWritten())
			{
				HuffmanTable.writeTables(_state.getScanInfo().getWriter(), new HuffmanTable[]{table});
			}
		}
	}
}
