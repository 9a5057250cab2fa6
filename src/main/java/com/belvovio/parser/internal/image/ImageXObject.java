/*
 * Stores an image as a PDF image XObject. The constructor may re-encode the bytes, then takes a
 * compression filter from settings or picks one by trial encoding. writeImage decodes the image or
 * a region of it, records its size, builds a palette for colour space 1, encodes with the chosen
 * filter and sets the colour model and bit depth that writeDictionary and createFilter read.
 * header, colorModel and bitsPerComponent are shared state, changed briefly and restored by
 * selectFilterType.
 */
package com.belvovio.parser.internal.image;

import com.belvovio.parser.internal.render.layout.engine.internal.bitmap.Color2;
import com.belvovio.parser.internal.render.layout.engine.internal.bitmap.RawImageData;
import com.belvovio.parser.internal.imaging.raster4.RasterImage2;
import com.belvovio.parser.internal.render.layout.engine.internal.filters.FlateFilter;
import com.belvovio.parser.internal.render.layout.engine.internal.filters.LzwFilter;
import com.belvovio.parser.internal.render.layout.engine.internal.filters.PredictorFilter;
import com.belvovio.parser.internal.render.layout.engine.internal.filters.RawFilter;
import com.belvovio.parser.internal.render.layout.engine.internal.filters.RunLengthFilter;
import com.belvovio.parser.internal.render.layout.engine.internal.filters.StreamFilter;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.c.a.n.internal.graphics.ColorSpace2;
import com.belvovio.parser.internal.imaging3.ColorPredicate;
import com.belvovio.parser.internal.imaging3.ImageBounds;
import com.belvovio.parser.internal.imaging3.ImageHelper;
import com.belvovio.parser.internal.imaging3.RectangleInsets;
import com.belvovio.parser.internal.render.layout.engine.internal.io.MemoryStream2;
import com.belvovio.parser.internal.render.layout.engine.internal.io.Stream2;
import com.belvovio.parser.internal.pdf.writer.ContentStreamObject;
import com.belvovio.parser.internal.pdf.writer.PdfContext;
import com.belvovio.parser.internal.render.layout.engine.internal.pdf.PdfObject;
import com.belvovio.parser.internal.pdf.writer.PdfWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.render.layout.engine.system.exceptions.InvalidOperationException;

public class ImageXObject extends PdfObject
{
	/**
	 * Image bytes after optional re-encoding; replaced by StreamUtils.emptyBytes() when the first
	 * write fails.
	 */
	private byte[] imageData;
	/**
	 * Optional region of the image; used only when hasPositive() is true.
	 */
	private RectangleInsets codec;
	/**
	 * One of the codes handled in createFilter; a settings value of 0 makes the constructor choose
	 * one.
	 */
	private int filterType;
	/**
	 * Set from the decoded image; its width feeds the LZW column count and the soft mask size.
	 */
	private ImageBounds header;
	private ColorSpace2 colorModel;
	private int bitsPerComponent;
	private SoftMask smask;
	private ContentStreamObject palette;
	/**
	 * Number of palette colours; /ColorSpace writes it minus one as the highest index.
	 */
	private int paletteSize;

	/**
	 * Colour-key range written as /Mask.
	 */
	private ColorPredicate mask = null;

	// <summary>
	// Initializes a new instance of the <see cref="ImageXObject"/> class.
	// </summary>
	// <param name="context">The object context.</param>
	// <param name="image">The image to encode and store in PDF file.</param>
	// <param name="region">The optional region to render from the <paramref name="image"/>.</param>
	public ImageXObject(PdfContext context, byte[] image, RectangleInsets region, ColorPredicate mask)
	{
		super(context);
		this.imageData = recompress(image);

		// The region must be set before selectFilterType runs, because createReader reads it.
		this.codec = region;
		this.filterType = this.ownsOutput.getSettings().getImageFilter();
		this.mask = mask;

		if (this.filterType == 0)
			this.filterType = selectFilterType();
	}

	private byte[] recompress(byte[] image)
	{
		// Re-encoding runs only when conversion is enabled and a conversion setting exists;
		// otherwise the input bytes come back unchanged.
		if (this.getContext().getSettings().isImageConversionEnabled() && this.getContext().getSettings().getImageConversion() != null)
		{
			RasterImage2 rasterImage = new RasterImage2(image);
			try
			{
				rasterImage.saveAsPng(this.getContext().getSettings().getImageConversion());

				MemoryStream2 stream = new MemoryStream2();
				try
				{
					// Pixel format 4 is saved as format 4 and any other as format 5; the saved
					// bytes replace the input.
					if (rasterImage.getPixelFormat() == 4)
						rasterImage.saveToStream(stream, 4);
					else
						rasterImage.saveToStream(stream, 5);

					image = stream.toArray();
				}
				finally
				{
					if (stream != null)
						stream.dispose();
				}
			}
			finally
			{
				if (rasterImage != null)
					rasterImage.dispose();
			}
		}

		return image;
	}

	// <summary>
	// Selects the optimal image filter type for minimum output size.
	// </summary>
	// <returns>The optimal filter type.</returns>
	private int selectFilterType()
	{
		// In compatibility mode the filter is picked from the image format only.
		if (this.ownsOutput.isCompatibilityMode())
			return ImageHelper.detectImageType(this.imageData) == 4
					? 6
					: 3;

		// Outside compatibility mode the image is trial-encoded three ways and the smallest wins;
		// only a strictly smaller size replaces the current choice, so ties keep the earlier one.
		// For example JPEG 12,000, RLE 15,000 and LZW 9,000 bytes pick 4.
		int optimalFilter = 6;
		long optimalSize;

		RasterImage2 image = this.createReader();
		try
		{
			// Save the state of current header.
			ImageBounds header = this.header;
			ColorSpace2 colorModel = this.colorModel;
			int bitsPerComponent = this.bitsPerComponent;

			// The LZW trial builds its filter from header, colorModel and bitsPerComponent, so
			// these are filled from the decoded image here and the saved values are put back
			// below.
			this.header = ImageBounds.ofResolution(
					image.getWidth(),
					image.getHeight(),
					image.getHorizontalResolution(),
					image.getVerticalResolution());

			RawImageData imageData = image.getRawData(false, false);

			this.colorModel = ColorSpace2.ofBitmapIndex(imageData.getColorType());
			this.bitsPerComponent = imageData.getBitsPerComponent();

			// Test JPEG encoding.
			MemoryStream2 stream = new MemoryStream2();
			try
			{
				image.saveAsJpeg(stream, this.ownsOutput.getSettings().getJpegQuality());
				// JPEG output is measured through filter 6, while RLE and LZW below are measured
				// on the raw pixels.
				optimalSize = this.encodedLength(stream.toArray(), optimalFilter);
			}
			finally
			{
				if (stream != null)
					stream.dispose();
			}

			// Test RLE encoding.
			long rleSize = this.encodedLength(imageData.getPixels(), 3);
			if (rleSize < optimalSize)
			{
				optimalSize = rleSize;
				optimalFilter = 3;
			}

			// Test LZW encoding.
			long lzwSize = this.encodedLength(imageData.getPixels(), 4);
			if (lzwSize < optimalSize)
			{
				optimalSize = lzwSize;
				optimalFilter = 4;
			}

			// And restore the state of current header.
			this.header = header;
			this.colorModel = colorModel;
			this.bitsPerComponent = bitsPerComponent;
		}
		finally
		{
			if (image != null)
				image.dispose();
		}

		return optimalFilter;
	}

	/**
	 * Switches filterType so createFilter builds the filter to test and restores it in finally,
	 * leaving the object's own choice unchanged. The result is the filter stream's reported length
	 * right after the write, read before disposal.
	 */
	private long encodedLength(byte[] data, int filter)
	{
		int filterType = this.filterType;
		this.filterType = filter;
		StreamFilter streamFilter = this.createFilter();
		try
		{
			MemoryStream2 stream = new MemoryStream2();
			try
			{
				Stream2 filterStream = streamFilter.createStream(stream);
				try
				{
					filterStream.write(data, 0, data.length);
					return filterStream.getLength();
				}
				finally
				{
					if (filterStream != null)
						filterStream.dispose();
				}
			}
			finally
			{
				if (stream != null)
					stream.dispose();
			}
		}
		finally
		{
			this.filterType = filterType;
		}
	}

	@Override
	public void writeSafely(PdfWriter writer)
	{
		// A failure of the library's own Exception type triggers one retry with
		// StreamUtils.emptyBytes() as data and no region; a failure of the retry propagates.
		try
		{
			this.writeImage(writer);
		}
		catch (com.belvovio.parser.internal.render.layout.engine.system.exceptions.Exception exception)
		{
			// Retry with the fallback image and without the region.
			this.imageData = StreamUtils.emptyBytes();
			this.codec = null;
			this.writeImage(writer);
		}
	}

	private void writeImage(PdfWriter writer)
	{
		RasterImage2 image = this.createReader();
		try
		{
			// Size and resolution come from the image as decoded, which is the rendered region
			// when one is used.
			this.header = ImageBounds.ofResolution(
					image.getWidth(),
					image.getHeight(),
					image.getHorizontalResolution(),
					image.getVerticalResolution());

			// For colour space 1 a palette is built and JPEG is replaced by RLE, so
			// encodeColorModel, which accepts only colour spaces 0 and 2, is never reached with
			// it.
			if (image.getColorSpace() == 1)
			{
				this.writePalette(image.getPalette());

				// Indexed images are not written with the JPEG filter.
				if (this.filterType == 6)
					this.filterType = 3;
			}

			this.encodeByFilter(image);
		}
		finally
		{
			if (image != null)
				image.dispose();
		}

		// The palette and soft mask created during encoding are written after this object and
		// cleared once written.
		super.writeSafely(writer);

		if (this.palette != null)
		{
			this.palette.writeSafely(writer);
			this.palette = null;
		}

		if (this.smask != null)
		{
			this.smask.writeSafely(writer);
			this.smask = null;
		}
	}

	private RasterImage2 createReader()
	{
		// Region rendering is used only when hasPositive() is true; otherwise the whole stored
		// image is decoded.
		if (this.codec != null && this.codec.hasPositive())
			return this.codec.renderImage(this.imageData);

		return new RasterImage2(this.imageData);
	}

	private void encodeByFilter(RasterImage2 image)
	{
		// JPEG (6) stores the encoded image; predictor filters (7, 8) ask getRawData to apply
		// filtering; every other code takes unfiltered raw pixels.
		switch (this.filterType)
		{
			case 6:
				this.encodeColorModel(image);
				break;

			case 7:
			case 8:
				this.encodeImageData(image, /* isFilterApplied: */ true);
				break;

			default:
				this.encodeImageData(image, /* isFilterApplied: */ false);
				break;
		}
	}

	private void encodeColorModel(RasterImage2 image)
	{
		// Encode the image with JPEG filter.
		image.saveAsJpeg(this.getDataStream(), this.ownsOutput.getSettings().getJpegQuality());

		// Write the alpha channel.
		boolean isAlphaSupported = !this.ownsOutput.isCompatibilityMode();
		// In compatibility mode no soft mask is made and getRawData receives true as its second
		// argument.
		RawImageData imageData = image.getRawData(false, !isAlphaSupported);
		if (imageData.hasAlpha() && isAlphaSupported)
			this.smask = new SoftMask(this.ownsOutput, imageData.getAlphaChannel(), this.header.getWidth(), this.header.getHeight());

		// Write the color model.
		switch (image.getColorSpace())
		{
			// JPEG output is always 8 bits per component, RGB for colour space 0 and gray for 2;
			// any other space throws.
			case 0:
				this.colorModel = ColorSpace2.getRgb();
				this.bitsPerComponent = 8;
				break;

			case 2:
				this.colorModel = ColorSpace2.getGray();
				this.bitsPerComponent = 8;
				break;

			default:
				throw new InvalidOperationException("Unexpected color model.");
		}
	}

	private void encodeImageData(RasterImage2 image, boolean isFilterApplied)
	{
		// Get the raw data.
		boolean isAlphaSupported = !this.ownsOutput.isCompatibilityMode();
		// Pixel bytes go to the data stream, then the colour model and bit depth come from the raw
		// data; an alpha channel becomes a soft mask of the header's size unless compatibility
		// mode is on.
		RawImageData imageData = image.getRawData(isFilterApplied, !isAlphaSupported);

		// Write the image data.
		writeData(imageData.getPixels(), 0, imageData.getPixels().length);

		// Store the image color model.
		this.colorModel = ColorSpace2.ofBitmapIndex(imageData.getColorType());
		this.bitsPerComponent = imageData.getBitsPerComponent();

		// Write transparency mask if supported.
		if (imageData.hasAlpha() && isAlphaSupported)
			this.smask = new SoftMask(this.ownsOutput, imageData.getAlphaChannel(), this.header.getWidth(), this.header.getHeight());
	}

	/**
	 * Writes three bytes per colour, red, green, blue, each cast to byte; 256 colours give 768
	 * bytes and a highest index of 255.
	 */
	private void writePalette(Color2[] colors)
	{
		this.palette = new ContentStreamObject(this.ownsOutput);
		this.paletteSize = colors.length;
		for (int i = 0; i < this.paletteSize; i++)
		{
			this.palette.writeByte((byte)colors[i].getRed());
			this.palette.writeByte((byte)colors[i].getGreen());
			this.palette.writeByte((byte)colors[i].getBlue());
		}
	}

	@Override
	public StreamFilter createFilter()
	{
		// Filters 4 and 5 need header, colorModel and bitsPerComponent set first; filter 1 yields
		// null for no compression.
		switch (this.filterType)
		{
			case 1:
			{
				// Raw image output with zero compression.
				return null;
			}

			case 2:
			{
				// Raw image output with Flate compression.
				return new FlateFilter();
			}

			case 3:
			{
				// RLE image output.
				return new RunLengthFilter();
			}

			case 4:
			case 5:
			{
				// LZW image output.
				LzwFilter filter = new LzwFilter();
				// A 100-pixel-wide RGB image gives 100 columns of 3 colours; only code 4 turns on
				// the predictor.
				filter.setBitsPerComponent(this.bitsPerComponent);
				filter.setColumns(this.header.getWidth());
				filter.setColors(this.colorModel.getComponentCount());
				filter.setUsePredictor(this.filterType == 4);
				return filter;
			}

			case 6:
			{
				// JPEG image output.
				return new RawFilter();
			}

			case 7:
			case 8:
			{
				// Predictor filter output.
				return new PredictorFilter(this.filterType, this.header);
			}

			default:
			{
				throw new InvalidOperationException("Unknown image compression filter type.");
			}
		}
	}

	@Override
	public void writeDictionary(PdfWriter writer)
	{
		writer.writeValue("/Type", "/XObject");
		writer.writeValue("/Subtype", "/Image");
		writer.writeInteger("/Width", this.header.getWidth());
		writer.writeInteger("/Height", this.header.getHeight());

		// Each channel's min and max are written side by side, in red, green, blue order.
		if (this.mask != null)
			writer.writeArray("/Mask", new int[] { this.mask.getMin().getRed(), this.mask.getMax().getRed(),
					this.mask.getMin().getGreen(), this.mask.getMax().getGreen(),
					this.mask.getMin().getBlue(), this.mask.getMax().getBlue() });

		// The indexed model names DeviceRGB as base with paletteSize - 1 as highest index and the
		// palette's reference; other models write only their name.
		if (this.colorModel == ColorSpace2.getIndexed())
			writer.writeValue("/ColorSpace", StringHelper.format("[/{0}/DeviceRGB {1} {2}]", this.colorModel.getName(), this.paletteSize - 1, this.palette.getReference()));
		else
			writer.writeValue("/ColorSpace", StringHelper.format("/{0}", this.colorModel.getName()));

		writer.writeInteger("/BitsPerComponent", this.bitsPerComponent);

		if (this.smask != null)
			writer.writeValue("/SMask", this.smask.getReference());
	}

	/**
	 * Reflects any change made in writeImage, where JPEG becomes RLE for colour space 1.
	 */
	public int getFilterType()
	{
		return this.filterType;
	}
}
