package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.imaging.AlphaBlender;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.DisposableObject2;
import com.belvovio.parser.internal.imaging.IndexRemapper;
import com.belvovio.parser.internal.imaging.InterlacedPixelWriter;
import com.belvovio.parser.internal.imaging.PaletteFilterBase;
import com.belvovio.parser.internal.imaging.RasterImageWrapper;
import com.belvovio.parser.internal.imaging.StreamCache;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.imaging.WriterAdapter;
import com.belvovio.parser.internal.imaging.codec.CodecFactory;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.JpegReader;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffTagSet;
import com.belvovio.parser.internal.metadata.values.UndefinedValue;
import com.belvovio.parser.internal.metadata.values.LongArrayValue;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.output.TiffWriter;
import com.belvovio.parser.internal.c.a.b.internal.output.TiffWriterFactory;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.ffg.IntegerSource;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.tiff.ImageTagWriter;
import com.belvovio.parser.internal.c.a.b.internal.filters2.EncoderFactory;
import com.belvovio.parser.internal.c.a.b.internal.filters2.FilterFactory;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.b.internal.tifftags.ImageTagWriterBase;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.JpegImage;

import java.io.InputStream;

/**
 * Tiff frame.
 */
public class TiffFrame2 extends PaletteFilterBase
{
	/**
	 * The options.
	 */
	private TiffOptions2 options;
	/**
	 * The height.
	 */
	private int height;
	/**
	 * The width.
	 */
	private int width;
	/**
	 * The raster source before optimization.
	 */
	private TiffTagSet rasterSource;

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param stream The stream.
	 */

	public TiffFrame2(InputStream stream)
	{
		this(AbstractStream.wrapInputStream(stream));
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param stream The stream.
	 */
	TiffFrame2(AbstractStream stream)
	{
		this(stream, new TiffOptions2(0));
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param stream The stream.
	 * @param options The user options.
	 */

	public TiffFrame2(InputStream stream, TiffOptions2 options)
	{
		this(AbstractStream.wrapInputStream(stream), options);
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param stream The stream.
	 * @param options The user options.
	 */
	TiffFrame2(AbstractStream stream, TiffOptions2 options)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		initialize(new RasterImageWrapper(stream), options);
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param fileName Name of the file.
	 */

	public TiffFrame2(String fileName)
	{
		this(fileName, new TiffOptions2(0));
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param fileName Name of the file.
	 * @param options The user options.
	 */

	public TiffFrame2(String fileName, TiffOptions2 options)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		initialize(new RasterImageWrapper(fileName), options);
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param imageData The image data.
	 */

	public TiffFrame2(TiffImageData imageData)
	{
		this(imageData, new TiffOptions2(0));
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param imageData The image data.
	 * @param options The user options.
	 */

	public TiffFrame2(TiffImageData imageData, TiffOptions2 options)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		initialize(new RasterImageWrapper(imageData), options);
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param options The user options.
	 * @param width The width of the frame.
	 * @param height The height of the frame.
	 */

	public TiffFrame2(TiffOptions2 options, int width, int height)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		this.options = options;
		this.width = width;
		this.height = height;
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame2 } class.
	 * 
	 * @param options The user options.
	 * @param width The width of the frame.
	 * @param height The height of the frame.
	 * @param callback The clip callback.
	 */
	private TiffFrame2(TiffOptions2 options, int width, int height, ClipCallback callback)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		this.options = options;
		this.width = width;
		this.height = height;
		if (callback != null)
		{
			setClipCallback(callback);
		}
	}

	/**
	 * Gets the color stored in the options.
	 * 
	 * @return The color.
	 */
	@Override
	public DrawingColor getTags()
	{
		return clearState().getHeaderSettings();
	}

	/**
	 * Sets a copy of the color into the options.
	 * 
	 * @param value The value.
	 */
	@Override
	public void setTags(DrawingColor value)
	{
		this.clearState().mergeHeaderSettings(value.copy());
	}

	/**
	 * Gets a value indicating whether this frame has alpha.
	 * 
	 * @return true if the frame has alpha; otherwise, false.
	 */
	@Override
	public boolean hasAlpha()
	{
		// Alpha requires both the extra-samples tag and a nonzero count. A count of 1 is the
		// single-alpha case below.
		return clearState().hasExtraSamples() && clearState().getExtraSamplesCount() != 0;
	}

	/**
	 * Gets a value indicating whether the frame has exactly one extra sample.
	 * 
	 * @return true if the frame has exactly one extra sample; otherwise, false.
	 */
	@Override
	public boolean hasSingleAlphaChannel()
	{
		return clearState().hasExtraSamples() && clearState().getExtraSamplesCount() == 1;
	}

	/**
	 * Ignore the extra samples.
	 * 
	 * @param value The value.
	 */
	@Override
	public void setIgnoreExtras(boolean value)
	{
	}

	private XmpDocument xmp;

	/**
	 * Gets the xmp data if exist.
	 * 
	 * @return The {@link XmpDocument }.
	 */
	@Override
	public XmpDocument getXmp()
	{
		return xmp;
	}

	/**
	 * Sets the xmp data.
	 * 
	 * @param value The {@link XmpDocument }.
	 */
	@Override
	public void setXmp(XmpDocument value)
	{
		xmp = value;
	}

	/**
	 * This returns bits per pixel from the options, not a pixel count.
	 */
	@Override
	public int getPixelCount()
	{
		throwIfDisposed();
		return clearState().getBitsPerPixel();
	}

	/**
	 * Gets the tiff options.
	 * 
	 * @return The options.
	 */
	public final TiffOptions2 clearState()

	{
		throwIfDisposed();

		return options;

	}

	/**
	 * Gets the height.
	 * 
	 * @return Height value
	 */
	@Override
	public int getHeight()
	{
		return height;
	}

	/**
	 * Gets the width.
	 * 
	 * @return Width value
	 */
	@Override
	public int getWidth()
	{
		return width;
	}

	/**
	 * Gets the raster source before optimization.
	 * 
	 * @return the Raster source before optimization
	 */
	public final TiffTagSet syncScale()
	{
		return rasterSource;
	}

	/**
	 * Sets the raster source before optimization.
	 * 
	 * @param value the Raster source before optimization
	 */
	public final void setRasterSource(TiffTagSet value)
	{
		rasterSource = value;
	}

	/**
	 * Gets the x resolution.
	 * 
	 * @return The X resolution.
	 */
	@Override
	public double getXResolution()
	{
		// Resolution is read from the options, if they are present. A null options object or a
		// missing rational falls back to the base value.
		Rational result = null;

		if (options != null)
		{
			result = options.getXResolution();
		}

		if(result != null)
		{
			return result.getDoubleValue();
		}
		else
		{
			return super.getXResolution();
		}
	}

	/**
	 * Sets the x resolution.
	 * 
	 * @param value The value.
	 */
	@Override
	public void setXResolution(double value)
	{
		if (options != null)
		{
			options.setXResolution(Rational.fromDouble(value));
		}
		else
		{
			super.setXResolution(value);
		}
	}

	/**
	 * Gets the y resolution.
	 * 
	 * @return The Y resolution.
	 */
	@Override
	public double getYResolution()
	{
		Rational result = null;

		if (options != null)
		{
			result = options.getYResolution();
		}

		if(result != null)
		{
			return result.getDoubleValue();
		}
		else
		{
			return super.getYResolution();
		}
	}

	/**
	 * Sets the y resolution.
	 * 
	 * @param value The value.
	 */
	@Override
	public void setYResolution(double value)
	{
		if (options != null)
		{
			options.setYResolution(Rational.fromDouble(value));
		}
		else
		{
			super.setYResolution(value);
		}
	}

	/**
	 * Returns a copy of the TIFF frame with an updated options.
	 * 
	 * @param tiffFrame frame to copy
	 * @param options The options.
	 * @return The copied frame.
	 */
	public static TiffFrame2 copyFrame(TiffFrame2 tiffFrame, TiffOptions2 options)
	{
		if (tiffFrame == null)
		{
			throw new ArgumentNullException2("tiffFrame");
		}

		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		TiffFrame2 result = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
		// The pixels are loaded over the full source bounds into the new frame through its writer
		// adapter.
		tiffFrame.loadPixels(tiffFrame.getNamespace().copy(), new WriterAdapter(result));

		return result;
	}

	final void updateOptions()
	{
		// Only a TiffFrame3 data source receives the updated options, and it gets a copy, so later
		// edits to this frame's options do not leak into it.
		TiffFrame3 queue = TypeUtils.tryCast(getDataSource(), TiffFrame3.class);
		if (queue != null)
		{
			queue.updateDataOptions(new TiffOptions2(this.clearState()));
		}
	}

	/**
	 * Creates a new instance of {@link TiffFrame2} class with the specified callback.
	 *
	 * @param options Frame save options.
	 * @param width Frame width.
	 * @param height Frame height.
	 * @param callback Clipping callback.
	 * @return The created frame.
	 */
	public static TiffFrame2 create(TiffOptions2 options, int width, int height, ClipCallback callback)
	{
		return new TiffFrame2(options, width, height, callback);
	}

	/**
	 * Writes a tiff frame.
	 *
	 * @param source The frame image.
	 * @param writer The stream.
	 * @param useExifOffset The flag passed to the directory writer.
	 * @param saveSettings Frame save options.
	 * @param sync The tag set to write along with the frame.
	 * @param xmp The xmp data.
	 * @param region The region to write.
	 */
	public static void writeFrame(final TiffImageData source, TiffWriter writer, boolean useExifOffset, TiffOptions2 saveSettings, TiffTagSet sync, XmpDocument xmp, Rectangle2 region)
	{
		TiffOptions2 options = null;
		// The settings are copied under their own lock, so concurrent writers each mutate a
		// private copy. The copy is disposed in the outer finally.
		synchronized (saveSettings)
		{
			options = new TiffOptions2(saveSettings);
		}
		try
		{
			options.resetWritable();

			// An empty region means the whole source bounds. copyTo fills the passed region in
			// place.
			if (region.isEmpty())
			{
				source.getNamespace().copyTo(region);
			}

			options.setImageWidth(region.getWidth() & 0xFFFFFFFFL);
			options.setImageLength(region.getHeight() & 0xFFFFFFFFL);
			// The sentinel 0xFFFFFFFF for rows per strip is replaced by the region height, so the
			// image becomes one strip.
			options.setRowsPerStrip(options.getRowsPerStrip() == 0xFFFFFFFFL ? region.getHeight() & 0xFFFFFFFFL : options.getRowsPerStrip());

			// Compression 7 forces a single strip. It defaults subsampling to 2x2 for photometric
			// 6 and 1x1 otherwise, and planar configuration to chunky, unless those tags (530,
			// 284) are already present.
			if (options.getCompression() == 0x07)
			{
				options.setRowsPerStrip(region.getHeight() & 0xFFFFFFFFL);

				if (options.getPhotometricInterpretation() == 0x06)
				{
					if (options.hasTag(530) == false)
					{
						options.setYCbCrSubsampling(new int[]{ 2, 2 });
					}
				}
				else if (options.hasTag(530) == false)
				{
					options.setYCbCrSubsampling(new int[]{ 1, 1 });
				}
				if (options.hasTag(284) == false)
				{
					options.setPlanarConfiguration(1);
				}
			}
			// Compression 6 also uses one strip. Tags 513 and 514 are added with zero placeholders
			// and are patched after the data is written.
			if (options.getCompression() == 0x06)
			{
				options.setRowsPerStrip(region.getHeight() & 0xFFFFFFFFL);

				LongArrayValue offsetTag = new LongArrayValue(513); //JpegIFOffset
				offsetTag.setValues(new long[]{ 0 });

				options.addTag(offsetTag);

				LongArrayValue lengthTag = new LongArrayValue(514); //JpegIFByteCount
				lengthTag.setValues(new long[]{ 0 });

				options.addTag(lengthTag);
			}
			if (options.getPhotometricInterpretation() == 0x06)
			{
				if (options.hasTag(530) == false)
				{
					options.setYCbCrSubsampling(new int[]{ 2, 2 });
				}
			}

			// Placeholder single-entry strip arrays reserve the tag entries in the directory
			// before the real strip count is known.
			options.setStripByteCounts(new long[]{ 0 });
			options.setStripOffsets(new long[]{ 0 });
			// Without an explicit tag 278, rows per strip falls back to the sentinel, so the final
			// value comes from the layout.
			if (options.hasTag(278) == false)
			{
				options.setRowsPerStrip(0xFFFFFFFFL);
			}

			IntegerSource encoder = EncoderFactory.createEncoder(options);
			ImageTagWriterBase pipeline = FilterFactory.createPredictor(options, source, region.copy());

			ImageTagWriter tagWriter = new ImageTagWriter(pipeline, encoder, true);
			tagWriter.writeTags(options);

			options.setTags(pipeline.selectEntries(false).toArray(new TiffDataType2[0]));

			TiffDataType2[] tags = null;
			TiffDataType2[] raws = null;
			if (sync != null)
			{
				tags = sync.getPrimaryTags();
				raws = sync.getSecondaryTags();
			}

			TiffDataType2[] xmpTag = null;
			if (xmp != null)
			{
				UndefinedValue xmpTagVal = new UndefinedValue(700);
				String xmlDocument = xmp.toXml();
				byte[] buffer = Encoding2.getUTF8().getBytes(xmlDocument);
				xmpTagVal.setValues(buffer);
				xmpTag = (new TiffDataType2[]{ xmpTagVal });
			}

			TiffDirectory directory = new TiffDirectory(options.getTags(), tags, raws, xmpTag);

			long directoryOffset = writer.getPosition();
			// The pixel data is placed directly after the directory, which is written last into
			// the space reserved here. The sum is masked to unsigned 32-bit.
			long dataOffset = directoryOffset + directory.getIfdLength() & 0xFFFFFFFFL;
			// The directory length must be final before this point, because the strips start at
			// dataOffset. Adding or removing directory tags later would overlap the data.
			FrameImage frame = createLayout(options, dataOffset, writer, region.getWidth(), region.getHeight());
			try
			{
				Rectangle2 gdiRect = Rectangle2.intersect(region.copy(), source.getNamespace().copy()).copy();

				InterlacedPixelWriter sink = null;
				sink = new InterlacedPixelWriter(source, region.copy(), frame, source.getPalette(), true);
				try
				{
					// An empty intersection writes no pixels. flushRemainingRows still runs, so
					// the strips are completed.
					if (gdiRect.getWidth() > 0 && gdiRect.getHeight() > 0)
					{
						// Raw CMYK bytes are copied only when the output is photometric 5 and the
						// source raw format is one of the two CMYK formats. Any other source goes
						// through ARGB conversion.
						if (source.isRawDataAvailable() && source.isRawDataEnabled() && options.getPhotometricInterpretation() == 0x05 && source.getRawDataFormat() != null && (ColorModel2.equal(source.getRawDataFormat(), ColorModel2.createCmyk()) || ColorModel2.equal(source.getRawDataFormat(), ColorModel2.getCmyk32())))
						{
							ConversionSettings conversionSettings = new ConversionSettings();
							conversionSettings.setConverter(ColorModel2.getCmyk32());
							// The column count is bytes per row: channel count times region width.
							// Example: 4 channels and width 100 give 400.
							conversionSettings.setColumnCount(conversionSettings.getConverter().getChannelCount() * gdiRect.getWidth());

							RawStripLoader rawSink = new RawStripLoader(frame, conversionSettings);
							source.loadRawData(gdiRect.copy(), conversionSettings, rawSink);
						}
						else
						{
							IntArrayCallback argbSink = sink;

							// These wrappers chain. The index remap runs on the pixels first, then
							// alpha blending onto the header color when the output stores no extra
							// samples.
							if (source.hasSingleAlphaChannel())
							{
								argbSink = new IndexRemapper(source.getTransparentColor().toArgb(), source.getTags().toArgb(), argbSink);
							}

							if (source.hasAlpha() && options.getExtraSamplesCount() == 0)
							{
								argbSink = new AlphaBlender(options.getHeaderSettings().toArgb(), argbSink);
							}

							source.loadPixels(gdiRect.copy(), argbSink);
						}
					}

					sink.flushRemainingRows();
				}
				finally
				{
					if (sink != null)
					{
						sink.dispose();
					}
				}

				options.setStripByteCounts(frame.getStripByteCounts());
				options.setStripOffsets(frame.getStripOffsets());
				options.setRowsPerStrip(frame.getLayout().getRowsPerStrip());

				ObjectList<TiffDataType2> leadingTags = new ObjectList<TiffDataType2>();

				leadingTags.add(options.getTag(278));
				leadingTags.add(options.getTag(279));
				leadingTags.add(options.getTag(273));

				if (options.getCompression() == 0x06)
				{
					// For compression 6, the interchange format starts right after the directory.
					// Its byte count spans from there to the end of the first strip. Example:
					// offset 200, first strip at 350 with 1000 bytes gives 150 + 1000 = 1150.
					long offset = directoryOffset + directory.getIfdLength() & 0xFFFFFFFFL;
					LongArrayValue jpegOffset = TypeUtils.tryCast(options.getTag(513), LongArrayValue.class);
					if (jpegOffset != null && jpegOffset.getValues() != null)
					{
						jpegOffset.getValues()[0] = offset;
					}
					LongArrayValue jpegLength = TypeUtils.tryCast(options.getTag(514), LongArrayValue.class);
					if (jpegLength != null && jpegLength.getValues() != null)
					{
						jpegLength.getValues()[0] = ((options.getStripOffsets()[0] & 0xFFFFFFFFL) - (offset & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (options.getStripByteCounts()[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
					}

					leadingTags.add(jpegOffset);
					leadingTags.add(jpegLength);
				}

				// Strip and JPEG tags are filled only after the pixels are written. They go to the
				// directory as leading tags so their final values are emitted.
				directory.setLeadingTags(leadingTags.toArray(new TiffDataType2[0]));
				long nextDirectoryOffset = frame.getLayout().getCurrentOffset();

				synchronized (writer.getSyncRoot())
				{
					// Returning to directoryOffset overwrites the space reserved before the data.
					// The next directory offset is the end of the written data.
					writer.seek(directoryOffset);
					directory.write(writer, nextDirectoryOffset & 0xFFFFFFFFL, useExifOffset);
				}
			}
			finally
			{
				if (frame != null)
				{
					frame.dispose();
				}
			}
		}
		finally
		{
			if (options != null)
			{
				options.dispose();
			}
		}
	}

	/**
	 * Gets the path data, falling back to the options when none is set.
	 * 
	 * @return The path data.
	 */
	@Override
	public PathData getPathData()
	{
		// The frame's own path data wins. The options are consulted only when it has none.
		if (super.getPathData() == null && clearState() != null)
		{
			return clearState().getPathData();
		}

		return super.getPathData();
	}

	/**
	 * Sets the path data.
	 * 
	 * @param value The path data.
	 * @return true if the path data was set; otherwise, false.
	 */
	@Override
	public boolean trySetPathData(PathData value)
	{
		boolean result = super.trySetPathData(value);

		// If the base class refuses the path data, it is stored in the options only when they
		// already hold path data.
		if (!result)
		{
			result = clearState().getPathData() != null;

			if (result)
			{
				clearState().setPathData(value);
			}
		}

		return result;
	}

	/**
	 * Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
	 */
	@Override
	protected void onDisposed()
	{
		// Options are cleared before the base disposal. Afterwards, clearState throws, but the
		// resolution accessors fall back to the base values.
		options = null;

		super.onDisposed();
	}

	/**
	 * Saves the frame to the stream.
	 * 
	 * @param stream The stream.
	 */
	@Override
	protected void readFrame(AbstractStream stream)
	{
		throwIfDisposed();

		// "II" (little-endian) unless the container defines the byte order
		int byteOrder = 0x4949;

		// A multi-frame container supplies the byte order, so every frame in one file shares it.
		if (TypeUtils.isInstance(getCssWriter(), MultiFrameImage.class))
		{
			byteOrder = TypeUtils.tryCast(getCssWriter(), MultiFrameImage.class).getByteOrder();
		}

		BaseStream wrapperStream = new BaseStream(stream);
		try
		{
			// The frame writes itself with its own settings, raster tags and XMP over its full
			// bounds.
			TiffFrame2.writeFrame(this, TiffWriterFactory.create(wrapperStream, byteOrder), true, options, rasterSource, this.getXmp(), getNamespace().copy());
		}
		finally
		{
			if (wrapperStream != null)
			{
				wrapperStream.dispose();
			}
		}
	}

	/**
	 * Sets the bounds.
	 * 
	 * @param width The width.
	 * @param height The height.
	 */
	@Override
	protected void applyRange(int width, int height)
	{
		this.width = width;
		this.height = height;

		// Only the stored size changes here. The frame is marked modified so it gets rewritten on
		// save.
		setModified(true);
	}

	/**
	 * Initializes the specified raster wrapper.
	 * 
	 * @param source The raster wrapper.
	 * @param options The user options.
	 */
	private void initialize(RasterImageWrapper source, TiffOptions2 options)
	{
		setSource(source);
		this.options = options;
		width = source.getImage().getWidth();
		height = source.getImage().getHeight();
		setPalette(source.getImage().getPalette());

		// Raster tags and XMP are kept only when the source image is a multi-frame TIFF container.
		MultiFrameImage fourFrames = TypeUtils.tryCast(source.getImage(), MultiFrameImage.class);
		if (fourFrames != null)
		{
			setRasterSource(fourFrames.getProperties());
			setXmp(fourFrames.getXmp());
		}
	}

	/**
	 * Creates the frame layout.
	 * 
	 * @param options The frame options.
	 * @param dataOffset The data offset.
	 * @param stream The stream.
	 * @param width The width of the frame.
	 * @param height The height of the frame.
	 * @return The layout of the frame.
	 */
	protected static FrameImage createLayout(TiffOptions2 options, long dataOffset, TiffWriter stream, int width, int height)
	{
		FrameImage result;
		// Compression 6 needs the JPEG-aware frame, which adjusts the first strip for the JPEG
		// header.
		switch (options.getCompression())
		{
			case 0x06 :
				result = new OldJpegFrame(options, dataOffset, stream, width, height);
				break;
			default :
				result = new FrameImage(options, dataOffset, stream, width, height);
				break;
		}
		return result;
	}

	/**
	 * Passes raw CMYK pixel data to a frame.
	 */
	private static class RawStripLoader implements ByteRenderer
	{
		private final FrameImage frame;
		private final ConversionSettings settings;

		public RawStripLoader(FrameImage frame, ConversionSettings settings)
		{
			this.frame = frame;
			this.settings = settings;
		}

		public final void render(Rectangle2 rectangle, byte[] rawPixels, IntPoint start, IntPoint end)
		{
			renderWithState(rectangle.copy(), rawPixels, start.copy(), end.copy(), null);
		}

		public final void renderWithState(Rectangle2 rectangle, byte[] rawPixels, IntPoint start, IntPoint end, GraphicsState2 state)
		{
			// Only the two CMYK converters can be passed through raw. Any other converter is
			// rejected.
			if (!ColorModel2.equal(settings.getConverter(), ColorModel2.getCmyk32()) && !ColorModel2.equal(settings.getConverter(), ColorModel2.createCmyk()))
			{
				throw new NotSupportedException2(StringUtils.format("PixelDataFormat {0} not supported the raw loader", new Object[]{ settings.getConverter() }));
			}

			frame.renderPixels(rectangle.copy(), rawPixels, settings, start.copy(), end.copy());
		}
	}

	/**
	 * Represents a frame.
	 */
	public static class FrameImage extends DisposableObject2 implements IntArrayCallback
	{
		/**
		 * The strip writer.
		 */
		private ScanlineImage stripWriter;
		/**
		 * The layout
		 */
		private final StripLayout layout;
		/**
		 * The source pixel format.
		 */
		private ConversionSettings pixelFormat;

		/**
		 * Initializes a new instance of the {@link FrameImage} class.
		 * 
		 * @param options The frame options.
		 * @param dataOffset The data offset.
		 * @param stream The stream.
		 * @param width The frame width.
		 * @param height The frame height.
		 */
		public FrameImage(TiffOptions2 options, long dataOffset, TiffWriter stream, int width, int height)
		{
			stripWriter = CodecFactory.create(options, width, height);


			long scanLinesPerStrip = options.getRowsPerStrip();
			// The layout is sized from the codec's row count, not the requested height. Predictor
			// 2 turns on differencing in the layout's writes.
			layout = StripLayout.create(options, stream, dataOffset, (stripWriter.getRowCount()) & 0xFFFFFFFFL, scanLinesPerStrip, stripWriter.getSettings().getPredictor() == 2);
		}

		/**
		 * Gets the strip offsets layout.
		 * 
		 * @return The strip offsets.
		 */
		public long[] getStripOffsets()
		{
			return layout.getOffsets();
		}

		/**
		 * Gets the strip byte counts layout.
		 * 
		 * @return The strip byte counts.
		 */
		public long[] getStripByteCounts()
		{
			return layout.getByteCounts();
		}

		/**
		 * Gets the strip layout.
		 * 
		 * @return The layout.
		 */
		public final StripLayout getLayout()
		{
			return layout;
		}

		/**
		 * Gets the source pixel format.
		 * 
		 * @return The source pixel format.
		 */
		public final ConversionSettings getPixelFormat()
		{
			return pixelFormat;
		}

		/**
		 * Sets the source pixel format.
		 * 
		 * @param value The source pixel format.
		 */
		public final void setPixelFormat(ConversionSettings value)
		{
			pixelFormat = value;
		}

		/**
		 * Draws 32bpp color pixels on the frame.
		 * 
		 * @param tiffRectangle The rectangle part in the output image.
		 * @param argb32Pixels The 32bpp pixels.
		 */
		public final void draw(Rectangle2 tiffRectangle, int[] argb32Pixels, IntPoint palette, IntPoint rawPalette)
		{
			try
			{
				stripWriter.writeArgb(argb32Pixels, tiffRectangle.copy(), layout);
			}
			catch(OutOfMemoryError memErr)
			{
				throw new BaseXmpException("Fatal error", memErr);
			}
		}

		/**
		 * Renders raw pixels for a specified frame.
		 *
		 * @param tiffRectangle The clipping rectangle.
		 * @param argb32Pixels The raw pixels.
		 * @param pixelFormat Source pixel format.
		 */
		public final void renderPixels(Rectangle2 tiffRectangle, byte[] argb32Pixels, ConversionSettings pixelFormat, IntPoint srcPalette, IntPoint destPalette)
		{
			try
			{
				stripWriter.writeRaw(argb32Pixels, tiffRectangle.copy(), layout, pixelFormat);
			}
			catch(OutOfMemoryError memErr)
			{
				throw new BaseXmpException("Fatal error", memErr);
			}
		}

		/**
		 * Disposes the strip writer.
		 */
		@Override
		protected void onDisposed()
		{
			// The strip writer is released only if it is disposable. Otherwise the reference is
			// kept.
			Disposable disposable = TypeUtils.tryCast(stripWriter, Disposable.class);
			if (disposable != null)
			{
				disposable.dispose();
				stripWriter = null;
			}

			super.onDisposed();
		}
	}

	private static class BufferedStripLayout extends StripLayout implements StatefulWriter
	{
		private final ByteArrayStream buffer;

		/**
		 * Initializes a new instance of the {@link BufferedStripLayout} class.
		 * 
		 * @param options The frame options.
		 * @param output The output stream.
		 * @param startOffset The start offset.
		 * @param imageLength The image length.
		 * @param rowsPerStrip The rows per strip.
		 * @param usePredictor if set to true apply differencing.
		 */
		public BufferedStripLayout(TiffOptions2 options, TiffWriter output, long startOffset, long imageLength, long rowsPerStrip, boolean usePredictor)
		{
			super(options, output, startOffset, imageLength, rowsPerStrip, usePredictor);
			buffer = new ByteArrayStream();
		}

		/**
		 * Gets the buffered stream.
		 * 
		 * @return The stream.
		 */
		final AbstractStream getStream()
		{
			return buffer;
		}

		@Override
		public final void write(byte[] dataChunk, int length)
		{
			super.write(dataChunk, length);
			// Every byte written to the file is also kept in memory, so the JPEG header can be
			// parsed after writing. Memory grows with the frame's compressed size.
			buffer.append(dataChunk, 0, length);
		}
	}

	public static class StripLayout implements StatefulWriter
	{
		/**
		 * The offsets.
		 */
		private final long[] stripOffsets;

		/**
		 * The byte counts.
		 */
		private final long[] stripByteCounts;

		/**
		 * The rows per strip.
		 */
		private final long rowsPerStrip;

		/**
		 * The current offset.
		 */
		private long currentOffset;
		private final long imageLength;

		/**
		 * The output stream
		 */
		private final TiffWriter output;

		/**
		 * The scanline index.
		 */
		private long rowCounter;

		/**
		 * The strip index.
		 */
		private long stripIndex;

		/**
		 * The strip byte count.
		 */
		private long stripByteCount;

		/**
		 * The apply predictor
		 */
		private final boolean applyPredictor;

		public StripLayout(TiffOptions2 options, TiffWriter output, long startOffset, long imageLength, long rowsPerStrip, boolean usePredictor)
		{
			applyPredictor = usePredictor;

			this.output = output;
			currentOffset = startOffset;

			// Zero rows per strip means one strip covering the whole image. It also keeps the
			// divisions below from dividing by zero.
			if ((rowsPerStrip & 0xFFFFFFFFL) == 0)
			{
				rowsPerStrip = imageLength;
			}
			this.rowsPerStrip = rowsPerStrip;

			// Ceiling division of rows by rows per strip. Example: imageLength 100 and
			// rowsPerStrip 32 give 3 plus 1 for the remainder, so 4 strips. Both values are
			// treated as unsigned 32-bit.
			long estimatedStripCount = (long)((imageLength & 0xFFFFFFFFL) / (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL);
			if ((imageLength & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) != 0)
			{
				++estimatedStripCount;
			}

			// With planar configuration 1 (chunky), there is one strip set per image. Otherwise
			// each sample plane gets its own strips. Example: 4 strips and 3 samples per pixel
			// give 12 entries.
			long reckoning = options.getPlanarConfiguration() == 1 ? estimatedStripCount : (estimatedStripCount & 0xFFFFFFFFL) * (long)((long)options.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
			stripOffsets = new long[(int)(reckoning & 0xFFFFFFFFL)];
			stripByteCounts = new long[(int)(reckoning & 0xFFFFFFFFL)];

			// The first strip always starts at the data offset, even before any byte is written. A
			// zero-length array would throw here.
			stripOffsets[0] = startOffset;

			this.imageLength = imageLength;
		}

		/**
		 * Gets the offsets of strips.
		 *
		 * @return The offsets of strips.
		 */
		public final long[] getOffsets()
		{
			return stripOffsets;
		}

		/**
		 * Gets the byte counts of strips.
		 *
		 * @return The byte counts of strips.
		 */
		public final long[] getByteCounts()
		{
			return stripByteCounts;
		}

		/**
		 * Gets rows count per strip.
		 *
		 * @return  rows count per strip.
		 */
		public final long getRowsPerStrip()
		{
			return rowsPerStrip;
		}

		/**
		 * Gets the current offset.
		 *
		 * @return Returns the current offset.
		 */
		public final long getCurrentOffset()
		{
			return currentOffset;
		}

		/**
		 * Creates a new instance of {@link StripLayout} class.
		 * 
		 * @param options The frame options.
		 * @param stream The output stream.
		 * @param dataOffset The data offset.
		 * @param height The frame height.
		 * @param stripHeight The strip height.
		 * @param usePredictor if set to true [use predictor].
		 * @return The {@link StripLayout }.
		 */
		static StripLayout create(TiffOptions2 options, TiffWriter stream, long dataOffset, long height, long stripHeight, boolean usePredictor)
		{
			StripLayout layout;
			switch (options.getCompression())
			{
				// Only compression 6 buffers its output, which the JPEG offset lookup needs.
				case 0x06 :
					layout = new BufferedStripLayout(options, stream, dataOffset, height, stripHeight, usePredictor);
					break;
				default :
					layout = new StripLayout(options, stream, dataOffset, height, stripHeight, usePredictor);
					break;
			}
			return layout;
		}

		/**
		 * Writes data chunk.
		 *
		 * @param dataChunk The data chunk.
		 * @param length The length.
		 */
		public void write(byte[] dataChunk, int length)
		{
			// The chunk is rewritten in place before output, so callers must not reuse its
			// contents afterwards.
			if (applyPredictor)
			{
				TiffColorConverter.applyLookupTable(dataChunk, 0, length);
			}
			synchronized (output.getSyncRoot())
			{
				// The seek happens under the writer's lock, so that writers sharing the stream
				// cannot interleave between seek and write.
				output.seek(currentOffset & 0xFFFFFFFFL);
				output.write(dataChunk, 0, length);
			}
			// The offset and the strip byte count wrap as unsigned 32-bit values, matching TIFF
			// LONG fields.
			currentOffset = (currentOffset & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
			stripByteCount = (stripByteCount & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		}

		/**
		 * Finishes current row and closes the strip when it is full.
		 */
		public final void finish()
		{
			++rowCounter;

			// A strip closes when its row quota is reached or when the last image row is finished,
			// so a short final strip is recorded. Example: 100 rows at 32 rows per strip close
			// strips at rows 32, 64, 96 and 100, giving 4 strips. The modulo divides by
			// imageLength, so a zero image length throws ArithmeticException here.
			if ((rowCounter & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) == 0 || (rowCounter & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL) == 0)
			{
				stripByteCounts[(int)(stripIndex++)] = stripByteCount;

				// After the last strip closes, stripIndex equals the array length, so no further
				// offset slot is written.
				if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length)
				{
					stripOffsets[(int)(stripIndex)] = currentOffset;
				}

				stripByteCount = 0;
			}
		}

		/**
		 * Advances the row counter by the specified number of rows.
		 *
		 * @param level The number of rows.
		 */
		public final void setLevel(int level)
		{
			rowCounter = (rowCounter & 0xFFFFFFFFL) + (level & 0xFFFFFFFFL) & 0xFFFFFFFFL;

			// Same closing rule as finish(), applied after skipping several rows at once. If the
			// skip steps over a strip boundary without landing on it, that boundary is not
			// recorded.
			if ((rowCounter & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) == 0 || (rowCounter & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL) == 0)
			{
				stripByteCounts[(int)(stripIndex++)] = stripByteCount;

				if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length)
				{
					stripOffsets[(int)(stripIndex)] = currentOffset;
				}

				stripByteCount = 0;
			}
		}
	}

	/**
	 * The frame with old jpeg data.
	 */
	private static class OldJpegFrame extends FrameImage
	{
		private boolean offsetLoaded = false;
		/**
		 * The old jpeg data offset.
		 */
		private int oldJpegOffset;
		private static final int NOT_SET = -1;

		/**
		 * Initializes a new instance of the {@link OldJpegFrame} class.
		 * 
		 * @param options The frame options.
		 * @param dataOffset The data offset.
		 * @param stream The stream.
		 * @param width The frame width.
		 * @param height The frame height.
		 */
		public OldJpegFrame(TiffOptions2 options, long dataOffset, TiffWriter stream, int width, int height)
		{
			super(options, dataOffset, stream, width, height);
			oldJpegOffset = NOT_SET;
		}

		/**
		 * Gets the strip offsets layout.
		 * 
		 * @return The strip offsets.
		 */
		@Override
		public long[] getStripOffsets()
		{
			// A copy is returned so that the layout's own offsets stay unadjusted.
			long[] layoutOffsets = new long[getLayout().getOffsets().length];
			ArrayUtils.copy(getLayout().getOffsets(), 0, layoutOffsets, 0, layoutOffsets.length);

			// The first strip offset moves past the JPEG header, to the first start-of-scan marker
			// found in the buffered data.
			layoutOffsets[0] = (layoutOffsets[0] & 0xFFFFFFFFL) + (((long)getOldJpegOffset() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
			return layoutOffsets;
		}

		/**
		 * Gets the strip byte counts layout.
		 * 
		 * @return The strip byte counts.
		 */
		@Override
		public long[] getStripByteCounts()
		{
			long[] layoutValues = new long[getLayout().getByteCounts().length];
			ArrayUtils.copy(getLayout().getByteCounts(), 0, layoutValues, 0, layoutValues.length);

			// The first strip shrinks by the same header length that getStripOffsets adds, so
			// offset plus count still ends at the same byte.
			layoutValues[0] = (layoutValues[0] & 0xFFFFFFFFL) - (((long)getOldJpegOffset() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
			return layoutValues;
		}

		/**
		 * Gets the old jpeg offset.
		 * 
		 * @return The old jpeg offset.
		 */
		private int getOldJpegOffset()
		{
			// The marker search runs at most until one marker is found. If none is found,
			// offsetLoaded stays false and the search repeats on every call, returning NOT_SET
			// (-1) each time.
			if(!offsetLoaded)
			{
				try
				{
					BufferedStripLayout bufferedLayout = TypeUtils.tryCast(getLayout(), BufferedStripLayout.class);
					if (bufferedLayout != null)
					{
						JpegReader reader = new JpegReader();
						// The buffer is rewound because the layout has appended every strip to it
						// and left the position at the end.
						bufferedLayout.getStream().seek(0L);

						BaseStream wrapperStream = null;
						try
						{
							wrapperStream = new BaseStream(bufferedLayout.getStream());
							Disposable jpegImage = null;
							try
							{
								jpegImage = (JpegImage)reader.read(wrapperStream, null);
								// offsets of the start-of-scan (0xDA) markers
								ObjectList<Integer> markerOffsets = JpegReader.findMarkerOffsets((byte)0xDA, reader.getSegments());
								if (markerOffsets != null && markerOffsets.size() != 0)
								{
									this.oldJpegOffset = markerOffsets.getItem(0);
									this.offsetLoaded = true;
								}
							}
							finally
							{
								if (jpegImage != null)
								{
									jpegImage.dispose();
								}
							}
						}
						finally
						{
							((StreamCache) StreamCache.getInstance()).release(wrapperStream);
						}
					}
				}
				catch (RuntimeException r)
				{
					// Any runtime failure while parsing the buffered JPEG is wrapped, so callers
					// see a single exception type.
					throw new BaseXmpException("Failed to load JPEG image with old-style compression", r);
				}
			}

			return oldJpegOffset;
		}
	}
}
