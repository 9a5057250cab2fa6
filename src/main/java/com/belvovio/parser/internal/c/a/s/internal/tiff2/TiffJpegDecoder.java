/*
 * Decodes JPEG-compressed TIFF image data into a ColorSink, using layout and table settings taken
 * from the directory entries. setIfdEntries has to run first: it fills the width, strip, offset,
 * restart-interval and table fields that both nested handlers read back through their owner.
 * readImageData picks TileDecoder for tiled images and StripDecoder otherwise, then hands the
 * region to TileSplitter, which drives that handler's decode. TileDecoder renders each tile
 * through a JpegScanDecoder2 fed with the quantization, DC and AC tables. StripDecoder loads one
 * JPEG stream from the stored offset and, if loading fails with stream error code 1 and no 0xDA
 * segment was found, it rebuilds the scan data from the strips and tries again.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff2;

import java.util.Arrays;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dataio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.dataio.DataWriter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.errors.ExceptionMessage;
import com.belvovio.parser.internal.c.a.s.internal.exif.JpegLoader;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegScanDecoder2;
import com.belvovio.parser.internal.jpeg4.BufferedStreamReader;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.DeflateStream;
import com.belvovio.parser.internal.jpeg4.ImageRenderer;
import com.belvovio.parser.internal.jpeg4.JpegImage2;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.jpegerrors.JpegStreamException;
import com.belvovio.parser.internal.c.a.s.internal.jpeg2.JpegOutputStream;
import com.belvovio.parser.internal.c.a.s.internal.loading.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.loading.RecordHandler;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.c.a.s.internal.memory.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams2.ColorModeMapper;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.SegmentedStream;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.streams2.TileSplitter;
import com.belvovio.parser.internal.tiff4.TiffCodec2;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileCopier;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileSource;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * TIFF JPEG codec.
 */
public class TiffJpegDecoder extends TiffCodec2
{
	/**
	 * Layer state passed to every ImageRenderer that TileDecoder creates.
	 */
	private final LayerState source;
	private TiffDataType2[] ifdEntries;
	private int imageWidth;
	private int rowsPerStrip;
	/**
	 * Kept as an unsigned 32-bit value, so an offset above Integer.MAX_VALUE stays positive here.
	 */
	private long jpegOffset;
	private int jpegLength;
	private int restartInterval;
	private long[] quantTables;
	private long[] dcTables;
	private long[] acTables;
	private int imageLength;
	
	/**
	 * Initializes a new instance of the {@link TiffJpegDecoder} class.
	 * 
	 * @param directory Image file directory.
	 * @param width Tile width.
	 * @param height Tile height.
	 * @param source Image source.
	 */
	public TiffJpegDecoder(ImageDirectory directory, int width, int height,
			LayerState source)
	{
		super(directory, width, height);
		this.source = source;
	}
	
	public final TiffDataType2[] getIfdEntries()
	{
		return this.ifdEntries;
	}
	
	/**
	 * Stores the entries and copies the recognized tags into fields. Tags the switch does not list
	 * are ignored. A later entry with the same tag overwrites an earlier one. An entry whose value
	 * does not cast to the expected array type leaves its field unchanged.
	 */
	public final void setIfdEntries(TiffDataType2[] value)
	{
		ifdEntries = value;
		for (int index = 0; index < ifdEntries.length; index++)
		{
			switch (ifdEntries[index].getTagId())
			{
				case 0x0100:
				{
					int[] values = ObjectCasts.castTo(ifdEntries[index].getValue(), int[].class);
					if (values != null)
					{
						// Only the first value is used, masked to 16 bits; for example, 70000
						// becomes 4464.
						this.imageWidth = values[0] & 0xFFFF;
					}
					
					break;
				}
				case 0x0101:
				{
					int[] values = ObjectCasts.castTo(ifdEntries[index].getValue(), int[].class);
					if (values != null)
					{
						this.imageLength = values[0] & 0xFFFF;
					}
					
					break;
				}
				case 0x0116:
				{
					int[] values = ObjectCasts.castTo(ifdEntries[index].getValue(), int[].class);
					if (values != null)
					{
						this.rowsPerStrip = values[0] & 0xFFFF;
					}
					
					break;
				}
				case 0x0201:
				{
					long[] values = ObjectCasts.castTo(ifdEntries[index].getValue(), long[].class);
					if (values != null)
					{
						// The int literal 0xFFFFFFFF widens to all-ones, so only the long mask
						// takes effect and keeps the low 32 bits unsigned.
						this.jpegOffset = (values[0] & 0xFFFFFFFF) & 0x00000000ffffffffL;
					}
					
					break;
				}
				case 0x0202:
				{
					long[] values = ObjectCasts.castTo(ifdEntries[index].getValue(), long[].class);
					if (values != null)
					{
						this.jpegLength = (int)values[0];
					}
					
					break;
				}
				case 0x0203:
				{
					long[] values = ObjectCasts.castTo(ifdEntries[index].getValue(), long[].class);
					if (values != null)
					{
						this.restartInterval = (int)values[0];
					}
					
					break;
				}
				case 0x0207:
				{
					long[] values = ObjectCasts.castTo(ifdEntries[index].getValue(), long[].class);
					if (values != null)
					{
						// The table arrays are copied whole into new arrays, so changing the
						// entry's array later does not change the tables the decoders use.
						quantTables = new long[values.length];
						ArrayHelper2.copy(values, quantTables, quantTables.length);
					}
					
					break;
				}
				case 0x0208:
				{
					long[] values = ObjectCasts.castTo(ifdEntries[index].getValue(), long[].class);
					if (values != null)
					{
						dcTables = new long[values.length];
						ArrayHelper2.copy(values, dcTables, dcTables.length);
					}
					
					break;
				}
				case 0x0209:
				{
					long[] values = ObjectCasts.castTo(ifdEntries[index].getValue(), long[].class);
					if (values != null)
					{
						acTables = new long[values.length];
						ArrayHelper2.copy(values, acTables, acTables.length);
					}
					
					break;
				}
			}
		}
	}
	
	/**
	 * Gets the width of the image.
	 * 
	 * @return The width of the image.
	 */
	public final int getImageWidth()
	{
		return this.imageWidth;
	}
	
	/**
	 * Gets the rows per strip.
	 * 
	 * @return The rows per strip.
	 */
	public final int getRowsPerStrip()
	{
		return this.rowsPerStrip;
	}
	
	/**
	 * Gets the length of the jpeg.
	 * 
	 * @return The length of the jpeg.
	 */
	public final int getJpegLength()
	{
		return this.jpegLength;
	}
	
	/**
	 * Gets the JPEG offset.
	 * 
	 * @return The JPEG offset.
	 */
	public final int getJpegOffset()
	{
		// Narrows the stored unsigned offset to int; buildJpegStream only tests it against zero.
		return (int)this.jpegOffset;
	}
	
	/**
	 * Gets the restart interval.
	 * 
	 * @return The restart interval.
	 */
	public final int getRestartInterval()
	{
		return this.restartInterval;
	}
	
	/**
	 * Decodes the image into {@code sink}.
	 * 
	 * @param reader The reader of the image data.
	 * @param region Region of image to decode.
	 * @param sink Decoded image output.
	 */
	@Override
	public void readImageData(DataReader reader, Rectangle2 region, ColorSink sink)
	{
		RecordHandler imageReader;
		// Tiled images decode per tile from the tile table; all other images go through
		// StripDecoder, which reads from jpegOffset.
		if (this.isTiled)
		{
			imageReader = new TileDecoder(reader, sink, this.jpegOffset, this);
		}
		else
		{
			imageReader = new StripDecoder(reader, sink, this.jpegOffset, this);
		}
		
		// A copy is passed, so the splitter cannot change the caller's rectangle.
		TileSplitter.processArea(region.copy(), imageReader);
	}
	
	/**
	 * Provides image tile data to decoder.
	 */
	static class TileDecoder implements RecordHandler, TileSource
	{
		private final DataReader input;
		private final ColorSink sink;
		private final TiffJpegDecoder owner;
		private final long offset;
		
		/**
		 * Initializes a new instance of the {@link TileDecoder} class.
		 * 
		 * @param input The input.
		 * @param sink The sink.
		 * @param offset The offset.
		 * @param owner The owner.
		 */
		public TileDecoder(DataReader input, ColorSink sink, long offset,
				TiffJpegDecoder owner)
		{
			this.input = input;
			this.sink = sink;
			this.offset = offset;
			this.owner = owner;
		}
		
		@Override
		public final void decode(Rectangle2 region)
		{
			// The copier maps the region onto the tile grid and calls readTile once for each tile
			// it covers.
			TileCopier copier = new TileCopier(this.owner.getImageBounds(),
					this.owner.tileWidth, this.owner.tileHeight, sink);
			copier.copyRegion(region.copy(), this);
		}
		
		/**
		 * Decodes a tile and renders it to the sink.
		 * 
		 * @param tileNumber Tile number in tile table.
		 * @param column Column index of tile in image.
		 * @param row Row index of tile in image.
		 * @param bounds Tile bounds.
		 */
		@Override
		public final int[] readTile(int tileNumber, int column, int row,
				Rectangle2 bounds)
		{
			// Tile origin in image pixels; for example, column 2 with a tile width of 256 gives x
			// = 512.
			int tileX = column * this.owner.tileWidth;
			int tileY = row * this.owner.tileHeight;
			// The strip offset and byte-count tables are indexed by tile number, giving the byte
			// range of this tile's compressed data.
			int start2 = (int)this.owner.stripOffsets[tileNumber];
			int count3 = (int)this.owner.stripByteCounts[tileNumber];
			int format = ColorModeMapper.toColorMode(this.owner.getDirectory().getColorSpace());
			
			// Each tile opens a fresh stream over the base stream of input at position 0. The
			// finally block disposes it whether rendering succeeds or throws.
			DeflateStream jpegStream = new DeflateStream(input.getStream(0)
					.getBaseStream());
			try
			{
				BufferedStreamReader stream = new BufferedStreamReader(jpegStream);
				RenderState state = new RenderState(stream);
				
				// The three table arrays are passed in a fixed order: quantization, DC, AC.
				state.setSource(new JpegOutputStream(jpegStream, this.owner.getDirectory(),
						this.owner.tileWidth, this.owner.tileHeight, start2, count3,
						new long[][]
						{ this.owner.quantTables, this.owner.dcTables, this.owner.acTables }));
				
				GraphicsState2 graphicsState = new GraphicsState2();
				
				// The pixel format follows the directory's color space, as mapped to a color mode
				// by ColorModeMapper.
				graphicsState.setPixelFormat(selectTables(format));
				
				JpegScanDecoder2 reader = new JpegScanDecoder2();
				reader.setState(state);
				reader.setGraphicsState(graphicsState);
				
				ImageRenderer renderer = new ImageRenderer(reader, this.owner.source);
				renderer.setCodec(this.owner);
				
				renderer.setTileOrigin(new Point2(tileX, tileY));
				
				// The renderer writes pixels straight into the sink, so readTile returns null
				// instead of a pixel array.
				renderer.render(bounds.copy(), this.sink);
			}
			finally
			{
				if (jpegStream != null)
				{
					jpegStream.dispose();
				}
			}
			
			return null;
		}
		
		/**
		 * Selects the pixel format for a color mode.
		 * 
		 * @param format The color mode.
		 * @return Selected pixel format.
		 */
		private PixelFormat2 selectTables(int format)
		{
			// Color modes 0 to 3 map to grayscale, YCbCr, CMYK and YCCK. Any other mode falls back
			// to RGB.
			switch (format)
			{
				case 0:
					return PixelFormat2.grayscale();
				case 1:
					return PixelFormat2.yCbCr();
				case 2:
					return PixelFormat2.cmyk();
				case 3:
					return PixelFormat2.ycck();
				default:
					return PixelFormat2.rgb();
			}
		}
	}
	
	/**
	 * Provides image strip data to decoder.
	 */
	static class StripDecoder implements RecordHandler
	{
		private final TiffJpegDecoder owner;
		
		private final DataReader input;
		private final ColorSink sink;
		private final long offset;
		
		/**
		 * Initializes a new instance of the {@link StripDecoder}
		 * class.
		 * 
		 * @param input The input.
		 * @param sink The sink.
		 * @param offset The offset.
		 * @param owner The owner.
		 */
		public StripDecoder(DataReader input, ColorSink sink, long offset,
				TiffJpegDecoder owner)
		{
			this.input = input;
			this.sink = sink;
			this.offset = offset;
			this.owner = owner;
		}
		
		@Override
		public final void decode(Rectangle2 region)
		{
			// The loader is kept after a failed load because its recorded segments are searched
			// for a scan marker.
			JpegLoader loader = new JpegLoader();
			
			JpegImage2 decoder = null;
			try
			{
				// Reads from the owner's JPEG offset. The inner finally disposes this stream and
				// the outer finally disposes the last decoder assigned.
				StreamContainer2 stream = this.input.getStream(this.offset);
				try
				{
					decoder = (JpegImage2)loader.load(stream, null);
					
					int[] pixels = decoder.readArgbPixels(region.copy());
					
					// The sink gets the pixels together with the region's top-left and
					// bottom-right corners.
					this.sink.process(region.copy(), pixels,
							new Point2(region.getLeft(), region.getTop()),
							new Point2(region.getRight(), region.getBottom()));
				}
				catch (DecodeException dex)
				{
					// Recovery is tried only for a JpegStreamException with error code 1. Every
					// other failure reaches the rethrow below unchanged.
					if (ObjectCasts.isInstanceOf(dex.getInnerException(), JpegStreamException.class))
					{
						JpegStreamException substreamException = ObjectCasts.castTo(dex.getInnerException(), JpegStreamException.class);
						if (substreamException.getErrorCode() == 1)
						{
							List scanPositions = JpegLoader
									.findPositions((byte)0xDA, loader.getSegments());
							// A rebuild is tried only when the loader found no 0xDA segment at
							// all.
							if (scanPositions == null || scanPositions.size() == 0)
							{
								// No scan segment found: rebuild it from the strip data and retry
								StreamContainer2 jpegStream = buildJpegStream(stream,
										(byte)0xDA, substreamException.getComponents());
								try
								{
									// buildJpegStream returns null when it cannot rebuild, and the
									// original exception is then rethrown.
									if (jpegStream != null)
									{
										decoder = (JpegImage2)new JpegLoader()
												.load(jpegStream, null);
										int[] pixels = decoder.readArgbPixels(region.copy());
										
										this.sink.process(region.copy(), pixels,
												new Point2(region.getLeft(), region.getTop()),
												new Point2(region.getRight(), region.getBottom()));
										return;
									}
								}
								finally
								{
									if (jpegStream != null)
									{
										jpegStream.dispose();
									}
								}
							}
						}
					}
					
					// Reached when recovery did not apply or could not build a stream.
					throw dex;
				}
				finally
				{
					if (stream != null)
					{
						stream.dispose();
					}
				}
			}
			finally
			{
				if (decoder != null)
				{
					decoder.dispose();
				}
			}
		}
		
		/**
		 * Builds the JPEG stream.
		 * 
		 * @param input The input.
		 * @param segmentMarker The segment marker.
		 * @param decodeParams The decode parameters.
		 * @return Built jpeg stream.
		 */
		private StreamContainer2 buildJpegStream(StreamContainer2 input,
				byte segmentMarker, DecodeParams[] decodeParams)
		{
			SegmentedStream segmentedStream = null;
			// Only marker 0xDA is handled; any other marker returns null.
			switch (segmentMarker)
			{
				case (byte)0xda:
					// Needs a nonzero JPEG offset and length and both strip tables. Without them
					// the method returns null and the caller rethrows.
					if (this.owner.getJpegOffset() != 0 && this.owner.getJpegLength() != 0
							&& this.owner.stripOffsets != null && this.owner.stripByteCounts != null)
					{
						StreamContainer2 substream = new StreamContainer2(new MemoryStream2(),
								true); 
						DataWriter substreamWriter = new DataWriter(substream);
						
						// The largest sampling factors over all components set the MCU size. With
						// no decode parameters both stay 1, giving 8-pixel MCUs.
						int maxHorizontalFactor = 1;
						int maxVerticalFactor = 1;
						if (decodeParams != null)
						{
							for (DecodeParams param : decodeParams)
							{
								maxHorizontalFactor = MathHelper.max(param.getHorizontalFactor(),
										maxHorizontalFactor);
								maxVerticalFactor = MathHelper.max(param.getVerticalFactor(),
										maxVerticalFactor);
							}
						}
						
						int mcuHorizontalRatio = 8 * maxHorizontalFactor;
						int mcuVerticalRatio = 8 * maxVerticalFactor;
						
						// Example: width 1000 with a maximum factor of 2 gives 16-pixel MCUs and
						// 63 per line. With 16 rows per strip there is 1 MCU row, so 63 MCUs when
						// the restart interval is 0.
						int mcusPerLine = IntMath.divideRoundUp(this.owner.getImageWidth(),
								mcuHorizontalRatio);
						int mcuPerColumn = IntMath.divideRoundUp(this.owner.getRowsPerStrip(),
								mcuVerticalRatio);
						int mcusToRead = this.owner.getRestartInterval() == 0 ? mcusPerLine
								* mcuPerColumn
								: this.owner.getRestartInterval();
						
						substreamWriter.write(new byte[] {});
						substreamWriter.writeShort(4);
						// Writes the value 4 and then the MCU count, keeping only its low 16 bits.
						substreamWriter.writeShort(mcusToRead & 0xffff);
						
						// Eight delimiter entries used in rotation between strips.
						List<byte[]> m = new List<byte[]>();
						m.addItem(new byte[] {});
						m.addItem(new byte[] {});
						m.addItem(new byte[] {});
						m.addItem(new byte[] {});
						m.addItem(new byte[] {});
						m.addItem(new byte[] {});
						m.addItem(new byte[] {});
						m.addItem(new byte[] {});
						
						long[] start1 = this.owner.stripOffsets;
						long[] count2 = this.owner.stripByteCounts;
						int mIndex = 0;
						int maxMIndex = 7;
						
						int end = start1.length;
						
						// All strips are read from the stream at position 0, seeking to each strip
						// offset.
						StreamContainer2 stream = this.input.getStream(0);
						
						// Concatenate all strips, separated by the delimiters in rotation
						for (int index = 0; index < end; index++)
						{
							int start2 = (int)start1[index];
							long byteCount = count2[index];
							// A negative count or one too large for an int aborts the rebuild
							// before any read for this strip.
							if (byteCount < 0 || byteCount > Integer.MAX_VALUE)
							{
								throw new DecodeException(
										StringHelper.format(
												"Invalid strip byte count {0}",
												new Object[]
												{ byteCount }
										),
										new ExceptionMessage(
												"Failed to reconstruct JPEG scan data segment"
										)
								);
							}
							
							int count3 = (int)byteCount;
							// Buffer of at most 8192 bytes; a 20000-byte strip is read as 8192,
							// 8192 and 3616 bytes.
							byte[] buffer = new byte[Math.min(count3, 8192)];
							// Seeking and reading are done under the stream's sync root so that
							// other users of the shared stream cannot move its position between
							// the two.
							synchronized (stream.getSyncRoot())
							{
								stream.setPosition(start2);
								int bytesRead = 0;
								while (bytesRead < count3)
								{
									int chunk = stream.readInto(buffer, 0,
											Math.min(buffer.length, count3 - bytesRead));
									// A read of zero or fewer bytes stops the loop, and the length
									// check below reports the short read.
									if (chunk <= 0)
									{
										break;
									}
									
									// A partial chunk is trimmed with copyOf so that stale bytes
									// from the previous chunk are not written.
									substreamWriter.write(chunk == buffer.length ? buffer
											: Arrays.copyOf(buffer, chunk));
									bytesRead += chunk;
								}
								
								if (count3 != bytesRead)
								{
									throw new DecodeException(
											StringHelper.format(
													"Failed to read strip data. Bytes read = {0} from {1}",
													new Object[]
													{ bytesRead, count3 }
											),
											new ExceptionMessage(
													"Failed to reconstruct JPEG scan data segment"
											)
									);
								}
							}
							
							// No delimiter follows the last strip.
							if (index != end - 1)
							{
								substreamWriter.write(m.get_Item(mIndex));
							}
							
							// The delimiter index advances after every strip and wraps from 7 back
							// to 0.
							mIndex = mIndex == maxMIndex ? 0 : mIndex + 1;
						}
						
						segmentedStream = new SegmentedStream(input, true);
						// The rebuilt scan data is inserted into a segmented view of the input at
						// the owner's JPEG length.
						segmentedStream.insertStream(this.owner.jpegLength, substream, true);
					}
					
					break;
				
				default:
					break;
			}
			
			return segmentedStream;
		}
	}
}
