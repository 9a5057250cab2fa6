package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers;

import com.belvovio.parser.internal.core.api.ms.System.ArgumentException;
import com.belvovio.parser.internal.core.api.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.api.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.ms.System.NotImplementedException;
import com.belvovio.parser.internal.core.api.ms.System.OutOfMemoryException;
import com.belvovio.parser.internal.core.api.ms.System.msMath;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.DataBlock;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.EntropyTable;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponentInfo;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegEncoderState;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegFrame;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegMCU;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRawDataWriter;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegScan;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegStream;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.QTable;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.DefaultCMYKTables;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.DefaultTables;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.DefaultYcckTables;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegUtils;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.dct.ForwardDCT;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.HuffmanEncoder;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.JpegEntropyEncoder;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.ProgressiveHuffmanEncoder;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.DownSampler;
import com.belvovio.parser.internal.core.api.ms.core.System.Drawing.imagecodecs.core.imageoptions.JpegOptions;

/** 
 JPEG image encoding entry point. This class serves as a builder pattern and used to supervise encoding process.
 
*/
public class JpegEncodingController 
{
	/** 
	 Short type pixels array. First dimenstion is coded channel Y,Cr,Cb,C(cyan),M(magenta),K(black),Y(yellow), second dimension is pixel block.
	 
	*/
	private short[][] pixels;

	/** 
	 Encoded image rectangle.
	 
	*/
	private Rectangle rectangle = new Rectangle();

	/** 
	 Jpeg encoding state components.
	 
	*/
	private JpegEncoderState state;

	/** 
	 Forward DCT Executor.
	 
	*/
	private ForwardDCT dct;

	/** 
	 Down-sampler of component data.
	 
	*/
	private DownSampler downSampler;

	/** 
	 Huffman encoder.
	 
	*/
	private JpegEntropyEncoder huffmanEncoder;

	/** 
	 Indicates if additional passes for optimizing huffman tables needed.
	 
	*/
	private boolean optimizeEntropyTables;

	/** 
	 The JPEG compression options.
	 
	*/
	private JpegOptions options;

	/** 
	 Total count of iMCU rows.
	 
	*/
	private int totalIMCURows;

	/** 
	 Initializes a new instance of the JpegEncodingController class for saving memory during optimized encoding process. Passed libraryStream will contain entropies scans of jpeg file (scans, they follow right after SOS marker).
	 
	 @param rectangle Rectangle of saved image
	 @param jpegOptions The JPEG compression options.
	 @param libraryStream The output stream.
	 @param format Format of pixel data.
	*/
	public JpegEncodingController(Rectangle rectangle, JpegOptions jpegOptions, JpegStream libraryStream, PixelDataFormat format) 
	{
		this(rectangle.Clone(), jpegOptions, format);
		// This must follow the delegated constructor, because initialize() replaces the whole
		// encoder state and would drop a writer set earlier. perScanSetup writes entropy tables
		// through this writer.
		state.setRawDataWriter(new JpegRawDataWriter(libraryStream));
	}

	/** 
	 Initializes a new instance of the JpegEncodingController class.
	 
	 @param rectangle Rectangle of saved image
	 @param jpegOptions The JPEG compression options.
	 @param format Format of pixel data.
	*/
	public JpegEncodingController(Rectangle rectangle, JpegOptions jpegOptions, PixelDataFormat format) 
	{
		// The incoming rectangle is copied into this instance's own rectangle rather than kept by
		// reference.
		rectangle.CloneTo(this.rectangle);
		// Must run before the pixel buffers are allocated, because initialize() is what computes
		// the heightInBlocks and widthInBlocks used for their size.
		initialize(jpegOptions);
		setPixels(new short[format.getChannelsCount()][]);
		try
		{
			// byte components setup
			for (int i = 0; i<format.getChannelsCount(); i++)
			{
				// Each channel is a row-major plane of padded samples, with a row stride of
				// widthInBlocks*8. For example, a 100x50 YCbCr image has Hmax=Vmax=2, so it is
				// padded to 112x64: 14 by 8 blocks, each BlockSize2 samples.
				getPixels()[i] = new short[this.getState().getHeightInBlocks() * this.getState().getWidthInBlocks() * JpegConstants.BlockSize2];
			}
		}
		catch(OutOfMemoryError e)
		{
			// Allocation failure is rethrown as the library's exception, with the original error
			// kept as the cause.
			throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", e);
		}
	}

	/** 
	 Gets the jpeg encoding process components.
	 
	*/
	public JpegEncoderState getState()
	{
		return state;
	}
	/** 
	 Sets the jpeg encoding process components.
	 
	*/
	public void setState(JpegEncoderState value)
	{
		state = value;
	}

	/** 
	 Gets the pixels to compress. First index is channel number, second index is pixel block number
	 
	*/
	public short[][] getPixels()
	{
		return pixels;
	}
	/** 
	 Sets the pixels to compress. First index is channel number, second index is pixel block number
	 
	*/
	public void setPixels(short[][] value)
	{
		pixels = value;
	}


	/** 
	 Gets the rectangle of the image.
	 
	*/
	public Rectangle getRectangle()
	{
		return rectangle;
	}

	/** 
	 Sets the rectangle of the image.
	 
	*/
	public void setRectangle(Rectangle value)
	{
		// Copies into the existing rectangle. Frame size and block counts already computed by
		// initialize() are not recomputed here.
		value.CloneTo(rectangle);
	}


	/** 
	 Encodes image pixels of appropriate format.
	 
	 @param libraryStream The output stream.
	*/
	public void encode(JpegStream libraryStream)
	{
		int rows, mcu;
		for (state.currentScanIdx = 0; state.currentScanIdx < state.getScans().size(); state.currentScanIdx++)
		{
			// Must come first. It sets McusInRow, BlocksInMCU and the down-sampler, and it may run
			// a full gather pass that consumes the DCT state. That is why dct.initialize() is
			// called again afterwards.
			perScanSetup();
			dct.initialize();
			huffmanEncoder.initialize();
			//Mcus per row depends if scan image or not. If imcu, per row is simple, and rows per count assume all image; 
			// if not imcu, row has splitted over the height.
			boolean imcu = state.getCurrentScan().Components.length != 1;
			// Only an interleaved scan walks iMCU rows. A single-component scan walks 8-pixel
			// block rows, e.g. height 50 gives 7 block rows but divRoundUp(50,16)=4 iMCU rows when
			// Vmax=2.
			rows = imcu ? totalIMCURows : JpegUtils.divRoundUp((state.getJpegFrame().getY() & 0xFFFF), 8);
			//Write the scan header to the output stream
			JpegMCU jpegMcu;
			// The entropy tables go out through the raw data writer inside perScanSetup, before
			// this scan header is written to libraryStream.
			JpegScan.write(libraryStream, getState().getJpegFrame(), getState().getScans().get_Item(state.currentScanIdx));

			for (int i = 0; i<rows; i++)
			{
				for (mcu = 0; mcu < state.getJpegFrame().getMcusInRow(); mcu++)
				{

					jpegMcu = imcu ? createImcu(mcu, i) : createMCU(mcu, i);
					DataBlock[] Coefs = dct.forwardDCT(jpegMcu);
					huffmanEncoder.encodeMCU(Coefs);
				}
			}
			// Called once at the end of every scan, after all its MCUs have been encoded.
			huffmanEncoder.finishPass();
		}
		finishEncoding();
	}

	/** 
	 Prepares the encoding controller.
	 
	 @param compressOptions The compress options.
	*/
	public void initialize(JpegOptions compressOptions)
	{
		this.options = compressOptions;
		// Every call starts from a fresh state, discarding scans, tables and any raw data writer
		// set before.
		setState(new JpegEncoderState());
		state.setJpegOptions(options);
		dct = new ForwardDCT(getState());
		// Frame markers: 0xC0 is SOF0 (baseline), 0xC2 is SOF2 (progressive).
		switch (compressOptions.getColorType())
		{
			case 0: // Grayscale: initialize 1 channel Y quantTable = Cb quantTable = Cr quantTable
				initializeQuantTables();
				optimizeEntropyTables = false;
				switch (compressOptions.getCompressionType())
				{
					case 0: // Baseline
						huffmanEncoder = new HuffmanEncoder(getState());
						state.setJpegFrame(new JpegFrame((byte)0xC0, new JpegComponentInfo[1]));
						// Baseline grayscale uses the fixed default Huffman tables, so no gather
						// pass runs.
						optimizeEntropyTables = false;
						state.getJpegFrame().getComponentInfos()[0] = new JpegComponentInfo((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
						state.setScans(new List<JpegScan>());
						state.getScans().addItem(new JpegScan());
						state.getScans().get_Item(0).Components = new int[] {0};
						initbaseLineHuffmanTables();
						break;
					case 1: // Progressive
						throw new NotImplementedException();
					default:
						throw new ArgumentOutOfRangeException("CompressionType");
				}
				break;
			case 1: // YCbCr: initialize jpeg 1 channel Y quantTable = Cb quantTable = Cr quantTable
				initializeQuantTables();
				optimizeEntropyTables = false;
				switch (compressOptions.getCompressionType())
				{
					case 0: // Baseline
						huffmanEncoder = new HuffmanEncoder(getState());
						state.setJpegFrame( new JpegFrame((byte)0xC0, createChannelDataYCbCr()));
						optimizeEntropyTables = false;
						state.setScans(initializeBaselineScan());
						initbaseLineHuffmanTables();
						break;
					case 1: // Progressive
						huffmanEncoder = new ProgressiveHuffmanEncoder(getState());
						state.setJpegFrame( new JpegFrame((byte)0xC2, createChannelDataYCbCr()));
						state.setScans(new List<JpegScan>(Array.toGenericList(initializeTriComponentProgressiveScan())));
						// Progressive YCbCr also relies only on gathered tables;
						// initbaseLineHuffmanTables is not called on this path.
						optimizeEntropyTables = true;
						break;
					default:
						throw new ArgumentOutOfRangeException("CompressionType");
				}
				break;
			case 2: // CMYK: initialize jpeg 4 channels Cmyk = Y quantTable  Cb quantTable  Cr quantTable Y quantTable
				initializeCMYKQuantTables();
				// True is required here because this branch installs no default Huffman tables.
				// All entropy tables come from the gather pass in perScanSetup.
				optimizeEntropyTables = true;
				switch (compressOptions.getCompressionType())
				{
					case 0: // Baseline
						huffmanEncoder = new HuffmanEncoder(getState());
						state.setJpegFrame(new JpegFrame((byte)0xC0, createChannelDataCMYK()));
						state.setScans(initBaseLineCMYK());
						break;
					case 1: // Progressive
						huffmanEncoder = new ProgressiveHuffmanEncoder(state);
						state.setJpegFrame(new JpegFrame((byte)0xC2, createChannelDataCMYK()));
						state.setScans(initProgressiveCMYK());
						break;
					default:
						throw new ArgumentOutOfRangeException("CompressionType");
				}
				break;
			case 3: // YCCK: initialize jpeg 4 channels Y quantTable Cb quantTable  Cr quantTable K quantTable
				// Both ICC profiles must be present for this color type; otherwise saving fails
				// before any tables are set up.
				if (options.getRGBColorProfile() == null || options.getCMYKColorProfile() == null)
					throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
				initializeYcckQuantTables();
				optimizeEntropyTables = true;
				switch (compressOptions.getCompressionType())
				{
					case 0: // Baseline
						huffmanEncoder = new HuffmanEncoder(getState());
						state.setJpegFrame( new JpegFrame((byte)0xC0, createChannelDataCMYK()));
						state.setScans(initBaseLineCMYK());
						break;
					case 1: // Progressive
						huffmanEncoder = new ProgressiveHuffmanEncoder(state);
						state.setJpegFrame( new JpegFrame((byte)0xC2, createChannelDataCMYK()));
						state.setScans(initProgressiveCMYK());
						break;
					default:
						throw new ArgumentOutOfRangeException("CompressionType");
				}
				break;
			case 4: // RGB: initialize jpeg 3 channels R quantTable = G quantTable = B quantTable
				initRGBQTables();
				optimizeEntropyTables = true;
				switch (compressOptions.getCompressionType())
				{
					case 0: // Baseline
						huffmanEncoder = new HuffmanEncoder(getState());
						state.setJpegFrame(new JpegFrame((byte)0xC0, createChannelDataRGB()));
						state.setScans(initBaseLineRGB());
						break;
					case 1: // Progressive
						huffmanEncoder = new ProgressiveHuffmanEncoder(state);
						state.setJpegFrame(new JpegFrame((byte)0xC2, createChannelDataRGB()));
						state.setScans(initProgressiveRGB());
						break;
					default:
						throw new ArgumentOutOfRangeException("CompressionType");
				}
				break;
			default:
				throw new ArgumentOutOfRangeException("ColorType");
		}
		// Frame dimensions are kept to 16 bits. A width of 70000 would wrap to 70000 & 0xFFFF =
		// 4464.
		state.getJpegFrame().setX(getRectangle().getWidth() & 0xFFFF);
		state.getJpegFrame().setY(getRectangle().getHeight() & 0xFFFF);
		//Find out the sampling factors
		for (JpegComponentInfo comp : state.getJpegFrame().getComponentInfos())
		{
			state.getJpegFrame().setHmax(msMath.max(state.getJpegFrame().getHmax(), (comp.getH() & 0xFF)));
			state.getJpegFrame().setVmax(msMath.max(state.getJpegFrame().getVmax(), (comp.getV() & 0xFF)));
		}
		//IMCU part of Jpeg spec
		//Total vertical MCU's is based on the biggest verticle sampling factor.
		totalIMCURows = JpegUtils.divRoundUp((state.getJpegFrame().getY() & 0xFFFF), 8 * state.getJpegFrame().getVmax());
		// Padding to a multiple of 8*Vmax (and 8*Hmax for width) lets every iMCU read full rows
		// from the pixel planes. Example: 50 rounds up to 64 when Vmax=2, and to 56 when Vmax=1.
		int height = JpegUtils.roundUp(this.state.getJpegFrame().getY() & 0xFFFF, 8 * this.state.getJpegFrame().getVmax());
		int width = JpegUtils.roundUp(this.state.getJpegFrame().getX() & 0xFFFF, 8 * this.state.getJpegFrame().getHmax());
        this.state.setHeightInBlocks (JpegUtils.divRoundUp(height, 8));
        this.state.setWidthInBlocks(JpegUtils.divRoundUp(width, 8));
	}

	/** 
	 Creates channel data information (color component type) for CMYK color type.
	 
	*/
	private static JpegComponentInfo[] createChannelDataCMYK()
	{
		JpegComponentInfo[] comps = new JpegComponentInfo[4];
		comps[0] = new JpegComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		comps[1] = new JpegComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
		comps[2] = new JpegComponentInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
		comps[3] = new JpegComponentInfo((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		return comps;
	}


	/** 
	 Creates channel data information (color component type) for RGB color type.
	 
	*/
	private static JpegComponentInfo[] createChannelDataRGB()
	{
		JpegComponentInfo[] comps = new JpegComponentInfo[3];
		comps[0] = new JpegComponentInfo((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		comps[1] = new JpegComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		comps[2] = new JpegComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		return comps;
	}

	/** 
	 Creates channel data information (color component type) for YCbCr color type.
	 
	*/
	private static JpegComponentInfo[] createChannelDataYCbCr()
	{
		JpegComponentInfo[] comps = new JpegComponentInfo[3];
		comps[0] = new JpegComponentInfo((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
		comps[1] = new JpegComponentInfo((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
		comps[2] = new JpegComponentInfo((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
		return comps;
	}

	/** 
	 Creates the imcu.
	 
	 @param x The x value pixel block.
	 @param y The y value pixel block.
	 @return JpegMCU structure
	*/
	private JpegMCU createImcu(int x, int y)
	{
		int row, yrow, xloop, yloop, blocks = 0, xv, component, tableSelector;
		JpegScan current=getState().getScans().get_Item(state.currentScanIdx);
		JpegMCU jpegMCU = new JpegMCU(state.getBlocksInMCU());
		// Rows of the current iMCU for every component of the scan
		short[][] preprocessedPixels = new short[JpegConstants.MaxComponents][];
		int writeOffset = 0;
		for (component = 0; component < current.Components.length; component++)
		{
			tableSelector = current.Components[component];
			if (preprocessedPixels[tableSelector] == null)
			{

				// This is a scratch buffer per component index, holding 8*maxV rows of 8*maxH
				// samples. preprocessedPixels is indexed by frame component index, so it is sized
				// to MaxComponents.
				preprocessedPixels[tableSelector] = new short[current.getMaxV() * current.getMaxH() * JpegConstants.BlockSize2];
			}
		}
		// Covers the pixel rows of iMCU row y. For example, y=1 and maxV=2 gives rows 16..31.
		for (int rowToRead = y * 8 * current.getMaxV(); rowToRead < (y + 1) * 8 * current.getMaxV(); rowToRead++)
		{
			for (component = 0; component < current.Components.length; component++)
			{
				tableSelector = current.Components[component];
				// Source offset is the start of iMCU column x within pixel row rowToRead, using
				// the plane stride of widthInBlocks*8.
				System.arraycopy(pixels[tableSelector], (rowToRead * state.getWidthInBlocks() + x * current.getMaxH()) * 8, preprocessedPixels[current.Components[component]], writeOffset, 8 * current.getMaxH());
			}
			writeOffset += 8 * current.getMaxH();
		}

		for (component = 0; component < current.Components.length; component++)
		{
			tableSelector = current.Components[component];
			JpegComponentInfo comp = getState().getJpegFrame().getComponentInfos()[current.Components[component]];
			short[][] packedRows = new short[current.getMaxV() * 8][];
			for (row = 0, yrow = 0; row < current.getMaxV() * 8; row++, yrow++)
			{
				// Pack data into scan line
				packedRows[yrow] = new short[current.getMaxH() * 8];
				System.arraycopy(preprocessedPixels[tableSelector & 0xFF], row * current.getMaxV() * 8, packedRows[yrow], 0, current.getMaxH() * 8);
			}
			// The down-sampler is chosen by component id, not by position in the scan.
			short[][] preparedRows = downSampler.getDownsampler(comp.getId() & 0xFF).downsample(packedRows);
			// Blocks are emitted in raster order within each component, and components in scan
			// order. This matches the MCUMembership order built in perScanSetup.
			for (yloop = 0; yloop < comp.getMCUHeight(); yloop++)
			{
				for (xloop = 0; xloop < comp.getMCUWidth(); xloop++)
				{
					jpegMCU.getBlocks()[blocks] = new DataBlock();
					int index = 0;
					for (yrow = 0; yrow < 8; yrow++)
					{
						for (xv=0; xv < 8; xv++)
						{
							jpegMCU.getBlocks()[blocks].getData()[index++] = preparedRows[yloop * 8 + yrow][xloop * 8 + xv];
						}
					}
					blocks++;
				}
			}
		}
		return jpegMCU;
	}

	/** 
	 Creates little MCU for progressive scan.
	 
	 @param x The x.
	 @param y The y.
	 @return JpegMCU structure
	*/
	private JpegMCU createMCU(int x, int y)
	{

		// Only called for single-component scans, so the first listed component is the only one.
		int component = getState().getScans().get_Item(state.currentScanIdx).Components[0];
		short[] packedRows = new short[JpegConstants.BlockSize2];
		int dest = 0;
		// Copies the 8x8 block at block column x, block row y. For example, x=3, y=2 and
		// widthInBlocks=14 make the first source offset (16*14+3)*8 = 1816.
		for (int row = y * 8; row < (y + 1) * 8; row++)
		{
			System.arraycopy(pixels[component], (row * state.getWidthInBlocks() + x) * 8, packedRows, dest, 8);
			dest += 8;
		}
		JpegMCU jpegMCU = new JpegMCU(1);
		jpegMCU.getBlocks()[0] = new DataBlock();
		jpegMCU.getBlocks()[0].setData(packedRows);
		return jpegMCU;
	}

	/** 
	 Encoding end callback.
	 
	*/
	private void finishEncoding()
	{
	}

	/** 
	 Gather run over the current scan, used to build optimized entropy tables.
	 
	 @return Entropy tables for the current scan
	*/
	private EntropyTable[] gatherEntropyPass()
	{
		//Prepare DCT for encoding pass
		dct.initialize();
		//start gather run in huffman encoder.
		huffmanEncoder.startGatherEntropy();
		//Get coefficients from dct and gather them to build huffman table
		boolean imcu = state.getCurrentScan().Components.length != 1;
		// This must mirror the traversal in encode() exactly, so that the gathered statistics
		// match the symbols later encoded.
		int rows = imcu ? totalIMCURows : JpegUtils.divRoundUp((state.getJpegFrame().getY() & 0xFFFF), 8);
		JpegMCU jpegMCU;
		for (int i = 0; i<rows; i++)
		{
			for (int mcu = 0; mcu < state.getJpegFrame().getMcusInRow(); mcu++)
			{

				jpegMCU = imcu ? createImcu(mcu, i) : createMCU(mcu, i);
				DataBlock[] Coefs = dct.forwardDCT(jpegMCU);
				huffmanEncoder.gatherEntropy(Coefs);
			}
		}
		//Construct Entropy tables by gathered coefficients
		return huffmanEncoder.createHuffmanTables();
	}

	/** 
	 Creates baseline CMYK scans, one scan per component.
	 
	*/
	private List<JpegScan> initBaseLineCMYK()
	{
		List<JpegScan> scans = new List<JpegScan>();
		// Even baseline CMYK uses one non-interleaved scan per component, so this produces four
		// scans with frame indices 0..3.
		for (int i = 0; i<4; i++)
		{
			// put component ids 0 1 2 for C M Y , 3 for K.
			JpegScan temp = new JpegScan();
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		return scans;
	}


	/** 
	 Creates Baseline rgb scans.
	 
	 @return New scans structure for baseline rgb encoding jpeg picture.
	*/
	private List<JpegScan> initBaseLineRGB()
	{
		List<JpegScan> scans = new List<JpegScan>();

		JpegScan temp = new JpegScan();
		temp.Components = new int[] {0, 1, 2};
		scans.addItem(temp);
		return scans;
	}


	/** 
	 Initializes the progressive CMYK.
	 
	 @return List of scans for progressive cmyk image.
	*/
	private List<JpegScan> initProgressiveCMYK()
	{
		List<JpegScan> scans = new List<JpegScan>();
		for (int i = 0; i<4; i++)
		{
			JpegScan temp = new JpegScan((byte)0, (byte)0, 0, 1, 1);
			// put component ids 0 1 2 for C M Y, 3 for K.
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}


		for (int i = 0; i<4; i++)
		{
			JpegScan temp = new JpegScan((byte)1, (byte)5, 0, 2, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		for (int i = 0; i<4; i++)
		{
			JpegScan temp = new JpegScan((byte)6, (byte)63, 0, 2, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}

		for (int i = 0; i<4; i++)
		{
			JpegScan temp = new JpegScan((byte)1, (byte)63, 2, 1, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}

		for (int i = 0; i<4; i++)
		{
			JpegScan temp = new JpegScan((byte)0, (byte)0, 1, 0, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		for (int i = 0; i<4; i++)
		{
			JpegScan temp = new JpegScan((byte)1, (byte)63, 1, 0, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		return scans;
	}

	/** 
	 Initializes the progressive RGB.
	 
	 @return List of scans for progressive RGB image.
	*/
	private List<JpegScan> initProgressiveRGB()
	{
		List<JpegScan> scans = new List<JpegScan>();
		for (int i = 0; i<3; i++)
		{
			JpegScan temp = new JpegScan((byte)0, (byte)0, 0, 1, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		for (int i = 0; i<3; i++)
		{
			JpegScan temp = new JpegScan((byte)1, (byte)5, 0, 2, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		for (int i = 0; i < 3; i++)
		{
			JpegScan temp = new JpegScan((byte)6, (byte)63, 0, 2, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		for (int i = 0; i < 3; i++)
		{
			JpegScan temp = new JpegScan((byte)1, (byte)63, 2, 1, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		for (int i = 0; i < 3; i++)
		{
			JpegScan temp = new JpegScan((byte)0, (byte)0, 1, 0, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		for (int i = 0; i < 3; i++)
		{
			JpegScan temp = new JpegScan((byte)1, (byte)63, 1, 0, 1);
			temp.Components = new int[] {i};
			scans.addItem(temp);
		}
		return scans;
	}


	/** 
	 Initializes the RGB quantization tables.
	 
	*/
	private void initRGBQTables()
	{
		getState().setQuantTables(new Dictionary<Byte, QTable>());
		getState().setEntropyTables(new Dictionary<Byte, EntropyTable>());
		// RGB uses a single quantization table, id 0, for all three components.
		getState().getQuantTables().set_Item((byte)0, QTable.prepareQuantizationTable((byte)0, DefaultTables.LuminanceQuantizationTable, options.getScaledQuality(), true));
	}

	/** 
	 Initializes base line huffman tables.
	 
	*/
	private void initbaseLineHuffmanTables()
	{
		// DHT Luminance
		getState().getEntropyTables().set_Item((byte)0, new EntropyTable((byte)0, (byte)0, DefaultTables.DcLuminanceBits, DefaultTables.DcLuminanceValues));
		// The dictionary key is the second constructor argument times 16 plus the first: (0,0)->0,
		// (1,0)->1, (0,1)->16, (1,1)->17. Gathered tables are stored under Ti, so the keys must
		// line up for them to replace these.
		getState().getEntropyTables().set_Item((byte)1, new EntropyTable((byte)1, (byte)0, DefaultTables.AcLuminanceBits, DefaultTables.AcLuminanceValues));
		// DHT Chrominance 
		getState().getEntropyTables().set_Item((byte)16, new EntropyTable((byte)0, (byte)1, DefaultTables.DcChromianceBits, DefaultTables.DcChromianceValues));
		getState().getEntropyTables().set_Item((byte)17, new EntropyTable((byte)1, (byte)1, DefaultTables.AcChromianceBits, DefaultTables.AcChromianceValues));
	}

	/** 
	 Initializes the baseline scan.
	 
	 @return Initial scans for baseline YCbCr image.
	*/
	private List<JpegScan> initializeBaselineScan()
	{
		List<JpegScan> scans = new List<JpegScan>();
		JpegScan temp = new JpegScan();
		temp.Components = new int[] {0, 1, 2};
		scans.addItem(temp);
		return scans;
	}

	/** 
	 Initializes the CMYK quant tables.
	 
	*/
	private void initializeCMYKQuantTables()
	{
		getState().setQuantTables(new Dictionary<Byte, QTable>());
		getState().setEntropyTables(new Dictionary<Byte, EntropyTable>());
		getState().getQuantTables().set_Item((byte)0, QTable.prepareQuantizationTable((byte)0, DefaultCMYKTables.q1Bytes, options.getScaledQuality(), true));
		getState().getQuantTables().set_Item((byte)1, QTable.prepareQuantizationTable((byte)1, DefaultCMYKTables.q2Bytes, options.getScaledQuality(), true));
	}

	/** 
	 Initializes the ycck quant tables.
	 
	*/
	private void initializeYcckQuantTables()
	{
		getState().setQuantTables(new Dictionary<Byte, QTable>());
		getState().setEntropyTables(new Dictionary<Byte, EntropyTable>());
		getState().getQuantTables().set_Item((byte)0, QTable.prepareQuantizationTable((byte)0, DefaultYcckTables.Q1Bytes, options.getScaledQuality(), true));
		getState().getQuantTables().set_Item((byte)1, QTable.prepareQuantizationTable((byte)1, DefaultYcckTables.Q2Bytes, options.getScaledQuality(), true));
	}

	/** 
	 Grey only scan.
	 
	*/
	private void initializeGrayscaleBaselineScan()
	{
		state.setScans(new List<JpegScan>());
		JpegScan temp = new JpegScan();
		temp.Components = new int[] {1};
		state.getScans().addItem(temp);
	}

	/** 
	 Grey only progressive scan.
	 
	*/
	private void initializeGrayscaleProgressiveScan()
	{
		state.getJpegFrame().getComponentInfos()[1] = new JpegComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		state.setScans(new List<JpegScan>());
		JpegScan temp = new JpegScan((byte)0, (byte)0, 1, 0, 1);
		temp.Components = new int[] {1};
		state.getScans().addItem(temp);
		temp = new JpegScan((byte)1, (byte)5, 0, 0, 1);
		temp.Components = new int[] {1};
		state.getScans().addItem(temp);
		temp = new JpegScan((byte)6, (byte)63, 0, 0, 1);
		temp.Components = new int[] {1};
		state.getScans().addItem(temp);
		temp = new JpegScan((byte)1, (byte)63, 0, 2, 1);
		temp.Components = new int[] {1};
		state.getScans().addItem(temp);
		temp = new JpegScan((byte)0, (byte)0, 1, 1, 1);
		temp.Components = new int[] {1};
		state.getScans().addItem(temp);
		temp = new JpegScan((byte)1, (byte)63, 0, 1, 1);
		temp.Components = new int[] {1};
		state.getScans().addItem(temp);
	}

	/** 
	 Initializes the quant tables for YCbCr colorType.
	 
	*/
	private void initializeQuantTables()
	{
		getState().setQuantTables(new Dictionary<Byte, QTable>());
		getState().setEntropyTables(new Dictionary<Byte, EntropyTable>());
		getState().getQuantTables().set_Item((byte)0, QTable.prepareQuantizationTable((byte)0, DefaultTables.LuminanceQuantizationTable, options.getScaledQuality(), true));
		getState().getQuantTables().set_Item((byte)1, QTable.prepareQuantizationTable((byte)1, DefaultTables.ChromianceQuantizationTable, options.getScaledQuality(), true));
	}

	/** 
	 Initializes the tri component progressive scan. Scans headers structure to optimaly encode progressive YCbCr image.
	 
	 @return Scans struct.
	*/
	private JpegScan[] initializeTriComponentProgressiveScan()
	{
		List<JpegScan> scans = new List<JpegScan>(10);

		// Only this scan and the matching low-bit refinement scan are interleaved and go through
		// createImcu; all the others are single-component.
		scans.addItem(new JpegScan((byte)0, (byte)0, 0, 1, new int[] {0, 1, 2}));
		scans.addItem(new JpegScan((byte)1, (byte)5, 0, 2, new int[] {0}));
		scans.addItem(new JpegScan((byte)1, (byte)63, 0, 1, new int[] {2}));
		scans.addItem(new JpegScan((byte)1, (byte)63, 0, 1, new int[] {1}));
		scans.addItem(new JpegScan((byte)6, (byte)63, 0, 2, new int[] {0}));
		scans.addItem(new JpegScan((byte)1, (byte)63, 2, 1, new int[] {0}));
		// Refinement scans for the low order bit
		scans.addItem(new JpegScan((byte)0, (byte)0, 1, 0, new int[] {0, 1, 2}));
		scans.addItem(new JpegScan((byte)1, (byte)63, 1, 0, new int[] {2}));
		scans.addItem(new JpegScan((byte)1, (byte)63, 1, 0, new int[] {1}));
		scans.addItem(new JpegScan((byte)1, (byte)63, 1, 0, new int[] {0}));
		return (JpegScan[] )scans.toArray(new JpegScan[0]);
	}

	/** 
	 Per scan setup. Prepares MCU's for processing and sets downsamplers.
	 
	*/
	private void perScanSetup()
	{
		JpegScan current = state.getScans().get_Item(state.currentScanIdx);
		if (current.Components.length == 1)
		{
			// Single component (non-interleaved) scan
			state.getJpegFrame().setMcusInRow(JpegUtils.divRoundUp((state.getJpegFrame().getX() & 0xFFFF), 8));
			state.setMCURowsInScan(state.getJpegFrame().getComponentInfos()[current.Components[0]].getV() & 0xFF);
			state.getJpegFrame().getComponentInfos()[current.Components[0]].setMCUWidth(1);
			state.getJpegFrame().getComponentInfos()[current.Components[0]].setMCUHeight(1);
			state.getJpegFrame().getComponentInfos()[current.Components[0]].setLastColWidth(1);
			state.getJpegFrame().getComponentInfos()[current.Components[0]].setLastRowHeight(1);
			current.setMCUMembership(new int[1]);
			current.getMCUMembership()[0] = current.Components[0];
			state.setBlocksInMCU(1);
			current.setMaxH(1);
			current.setMaxV(1);
		}
		else
		{
			// Interleaved scan with several components
			state.getJpegFrame().setMcusInRow(JpegUtils.divRoundUp((state.getJpegFrame().getX() & 0xFFFF), 8 * state.getJpegFrame().getHmax()));
			state.setMCURowsInScan(JpegUtils.divRoundUp((state.getJpegFrame().getY() & 0xFFFF), 8 * state.getJpegFrame().getVmax()));
			state.setBlocksInMCU(0);
			current.setMaxH(0);
			current.setMaxV(0);
			for (int component = 0; component < current.Components.length; component++)
			{
				JpegComponentInfo comp = state.getJpegFrame().getComponentInfos()[current.Components[component]];
				comp.setMCUWidth(comp.getH() & 0xFF);
				comp.setMCUHeight(comp.getV() & 0xFF);
				current.setMaxH(msMath.max(current.getMaxH(), comp.getH() & 0xFF));
				current.setMaxV(msMath.max(current.getMaxV(), comp.getV() & 0xFF));
				comp.setMCUBlocks(comp.getMCUHeight() * comp.getMCUWidth());
				comp.WidthInBlocks = JpegUtils.divRoundUp((state.getJpegFrame().getX() & 0xFFFF) * (comp.getH() & 0xFF), 8 * state.getJpegFrame().getHmax());
				comp.setHeightInBlocks(JpegUtils.divRoundUp((state.getJpegFrame().getY() & 0xFFFF) * (comp.getV() & 0xFF), 8 * state.getJpegFrame().getVmax()));
				// The last MCU column may hold fewer blocks than MCUWidth. For example, width 100
				// with H=Hmax=2 gives WidthInBlocks=divRoundUp(200,16)=13, and 13 % 2 = 1. A zero
				// remainder means the column is full.
				int starveBlocksInRowScans = comp.WidthInBlocks % comp.getMCUWidth();
				int starvingBlocks = starveBlocksInRowScans != 0 ? starveBlocksInRowScans : comp.getMCUWidth();
				comp.setLastColWidth(starvingBlocks);
				starvingBlocks = comp.getHeightInBlocks() % comp.getMCUHeight();
				starveBlocksInRowScans = starvingBlocks != 0 ? starvingBlocks : comp.getMCUHeight();
				comp.setLastRowHeight(starveBlocksInRowScans);
				// MCUMembership lists one entry per block, in component order. For YCbCr that is
				// 4+1+1 = 6 blocks per MCU. createImcu must emit blocks in the same order.
				for (int bl = comp.getMCUBlocks(); bl-- > 0; )
				{
					int blocksInMCU = state.getBlocksInMCU();
					state.setBlocksInMCU(blocksInMCU + 1);
					current.getMCUMembership()[blocksInMCU] = current.Components[component];
				}
			}
		}
		JpegComponentInfo[] scanComps = new JpegComponentInfo[state.getCurrentScan().Components.length];
		for (int i = 0; i<state.getCurrentScan().Components.length; i++)
		{
			scanComps[i] = state.getJpegFrame().getComponentInfos()[state.getCurrentScan().Components[i]];
		}
		// Rebuilt for each scan so that only this scan's components are down-sampled.
		downSampler = new DownSampler(scanComps, state.getJpegFrame().getHmax(), state.getJpegFrame().getVmax());
		if (optimizeEntropyTables)
		{
			for (EntropyTable t: gatherEntropyPass())
			{
				state.getEntropyTables().set_Item(t.Ti, t);
			}
		}
		for (EntropyTable table: state.getEntropyTables().getValues())
		{
			// Only tables not yet marked sent are written, one table per write call.
			if (!table.getSent())
			{
				// These tables go to the raw data writer's stream, not to the stream passed to
				// encode().
				EntropyTable.write(this.state.getRawDataWriter().getDataStream(), new EntropyTable[] {table});
			}
		}
	}
}
