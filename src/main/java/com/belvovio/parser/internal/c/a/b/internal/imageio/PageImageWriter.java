/*
 * Encodes images as GIF-style streams through the ImageIO writer interface, either one image per
 * write call or several through a sequence. write copies the source bytes when the image's
 * metadata is unmodified and otherwise encodes the image with header and trailer in one pass. A
 * sequence needs prepareWriteSequence first, which opens the writer over the output;
 * writeToSequence writes the screen descriptor, palette and extra blocks only for the first image
 * and a graphic control extension plus frame for each, and endWriteSequence appends the trailer.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageio;

import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.c.a.b.internal.gif.ImageLoader;
import com.belvovio.parser.internal.lib.imaging.engine.internal.gif.LineFilter;
import com.belvovio.parser.internal.gif.GifContext;
import com.belvovio.parser.internal.gif.GraphicControlExtension;
import com.belvovio.parser.internal.lib.imaging.engine.internal.streams.ResultFilterBase;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorConverter;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.images.PixelArrays;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.arrays.IntArrays;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class PageImageWriter extends ImageWriter
{
	/**
	 * Disposal method given to each graphic control extension built from pixels.
	 */
	private static final byte DISPOSAL_NONE = 0;
	private static final byte LEFT_OFFSET = 0;
	private static final byte NO_TRANSPARENT = -1;
	/**
	 * Frames built from pixels are not interlaced.
	 */
	private static final boolean INTERLACED = false;

	private ResultFilterBase output = null;

	/**
	 * sequenceOpen is set by prepareWriteSequence and cleared by endWriteSequence or reset;
	 * firstSequenceImage lets only the first writeToSequence call emit the header blocks.
	 */
	private boolean sequenceOpen = false;
	private boolean firstSequenceImage = false;
	/**
	 * Shared by the sequence methods and writeExtraBlocks; write uses its own local stream
	 * instead.
	 */
	private OffsetStream writer;

	public PageImageWriter(ImageWriterSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public void setOutput(Object output)
	{
		// Any other output type is ignored and leaves the earlier output in place, which is why
		// the write paths check for null.
		if (output instanceof ResultFilterBase)
		{
			this.output = (ResultFilterBase) output;
		}
	}

	@Override
	public void reset()
	{
		this.sequenceOpen = false;
		this.firstSequenceImage = false;
		this.output = null;
	}

	@Override
	public void dispose()
	{
		if (this.writer != null)
		{
			this.writer.close();
			this.writer = null;
		}
	}

	@Override
	public boolean canWriteSequence()
	{
		return true;
	}

	@Override
	public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException
	{
		this.sequenceOpen = true;
		this.firstSequenceImage = true;
		this.writer = new OffsetStream(this.output);
	}

	@Override
	public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException
	{
		if (this.output == null)
		{
			throw new InvalidOperationException2("output == null!");
		}
		if (image == null)
		{
			throw new IllegalArgumentException("image == null!");
		}
		if (image.hasRaster())
		{
			throw new NotSupportedException2("canWriteRasters() == false!");
		}
		if (!this.sequenceOpen)
		{
			throw new InvalidOperationException2("prepareWriteSequence() was not invoked!");
		}
		RenderedImage img = image.getRenderedImage();
		ImageMetadata meta = TypeUtils.castOrNull(image.getMetadata(), ImageMetadata.class);
		// With ImageMetadata the source screen, palette and frame are reused; without it every
		// block is built from the pixels.
		writeImage(this.writer, img, meta, this.firstSequenceImage, false);
		this.firstSequenceImage = false;
	}

	@Override
	public void endWriteSequence() throws IOException
	{
		writeTrailer(this.writer);
		if (this.writer != null)
		{
			this.writer.close();
		}
		this.sequenceOpen = false;
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
	{
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
	{
		return new ImageMetadata();
	}

	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
	{
		return null;
	}

	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType,
			ImageWriteParam param)
	{
		return null;
	}

	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
	{
		if (this.output == null)
		{
			throw new InvalidOperationException2("output == null!");
		}
		if (image == null)
		{
			throw new IllegalArgumentException("iioimage == null!");
		}
		if (image.hasRaster())
		{
			throw new NotSupportedException2("canWriteRasters() == false!");
		}
		RenderedImage img = image.getRenderedImage();
		ImageMetadata meta = TypeUtils.castOrNull(image.getMetadata(), ImageMetadata.class);
		// Only unmodified metadata lets the source bytes be reused; null or modified metadata
		// leads to a fresh encode.
		if (canReuseMetadata(meta))
		{
			// unchanged source bytes are copied as they are
			byte[] data = meta.getData();
			this.output.write(data, 0, data.length);
			this.output.flush();
		}
		else
		{
			OffsetStream writer = new OffsetStream(this.output);
			try
			{
				// Null metadata makes every block come from the pixels, and first and last both
				// true give a complete stream with header and trailer.
				writeImage(writer, img, null, true, true);
			}
			finally
			{
				// Closed in finally so the stream is released even when encoding throws.
				writer.close();
			}
		}
	}

	private boolean canReuseMetadata(ImageMetadata meta)
	{
		return (meta != null) && (!meta.isModified());
	}

	private void writeImage(OffsetStream writer, RenderedImage img, ImageMetadata meta, boolean first, boolean last)
			throws IOException
	{
		// Images with more than one band, samples wider than 8 bits or a non-indexed colour model
		// are converted to indexed before a palette is taken.
		if (needsConversion(img))
		{
			img = toIndexedImage((BufferedImage) img);
		}
		// The palette is worked out for every image, but the screen descriptor and global palette
		// are written only for the first; later sequence images still pass their own palette to
		// writePixels.
		IndexedPalette palette = writePalette(img, meta);
		if (first)
		{
			writeColorTable(img, meta, palette, writer);
			writePalette(palette, writer);
			writeExtraBlocks(meta);
		}
		writePixels(img, meta, palette, writer);
		if (last)
		{
			writeTrailer(writer);
		}
	}

	private RenderedImage toIndexedImage(BufferedImage payload)
	{
		int width = payload.getWidth();
		int height = payload.getHeight();

		// A LinkedHashSet keeps distinct ARGB values in first-seen row-major order, which becomes
		// palette index order; e.g. pixels red, blue, red, green give red 0, blue 1, green 2.
		Set colors = new LinkedHashSet();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				colors.add(payload.getRGB(x, y));
			}
		}
		// More than 256 colours cannot fit an 8-bit palette, so quantizing takes over.
		if (colors.size() > 256)
		{
			return ColorQuantizer.quantize(payload);
		}
		byte[] alphas = new byte[colors.size()];
		byte[] reds = new byte[colors.size()];
		byte[] greens = new byte[colors.size()];
		byte[] blues = new byte[colors.size()];

		int i = 0;
		for (Iterator localIterator = colors.iterator(); localIterator.hasNext();)
		{
			int color = ((Integer) localIterator.next()).intValue();
			alphas[i] = ((byte) (color >> 24 & 0xFF));
			reds[i] = ((byte) (color >> 16 & 0xFF));
			greens[i] = ((byte) (color >> 8 & 0xFF));
			blues[i] = ((byte) (color >> 0 & 0xFF));
			i++;
		}
		// Type 13 is BufferedImage.TYPE_BYTE_INDEXED; since every colour is in the model, setRGB
		// below finds an exact match for each pixel.
		IndexColorModel cm = new IndexColorModel(8, colors.size(), reds, greens, blues, alphas);
		BufferedImage res = new BufferedImage(payload.getWidth(), payload.getHeight(), 13, cm);
		for (int y = 0; y < payload.getHeight(); y++)
		{
			for (int x = 0; x < payload.getWidth(); x++)
			{
				res.setRGB(x, y, payload.getRGB(x, y));
			}
		}
		return res;
	}

	private IndexedPalette writePalette(RenderedImage img, ImageMetadata meta)
	{
		IndexedPalette palette = null;
		// Metadata supplies the source image's palette; otherwise the colour model's entries are
		// packed into ARGB ints, alpha included, and either way the result is normalized to a
		// power-of-two size.
		if (meta != null)
		{
			palette = meta.getImage().getPalette();
		}
		else
		{
			IndexColorModel colorModel = (IndexColorModel) img.getColorModel();
			int[] data = new int[colorModel.getMapSize()];
			for (int i = 0; i < data.length; i++)
			{
				int a = colorModel.getAlpha(i);
				int r = colorModel.getRed(i);
				int g = colorModel.getGreen(i);
				int b = colorModel.getBlue(i);
				data[i] = ColorConverter.toArgb(new Color(r, g, b, a));
			}
			palette = new ColorPalette2(data);
		}
		return new PaletteInfo((byte) 0, palette).normalize().getPalette();
	}

	private byte getBitDepth(IndexedPalette palette)
	{
		// Runs normalization again only for the depth; a null palette yields 0.
		return new PaletteInfo((byte) 0, palette).normalize().getBitDepth();
	}

	private void writeColorTable(RenderedImage img, ImageMetadata meta, IndexedPalette palette,
			OffsetStream writer)
	{
		// The metadata's screen descriptor is written as it is; otherwise one is built from the
		// image size, flagging a global table sized to the palette when there is one.
		LineFilter screen = meta != null ? meta.getScreen() : null;
		if (screen == null)
		{
			byte flags;
			if (palette == null)
			{
				flags = LineFilter.buildPackedFields(0, false, false, (byte) 0);
			}
			else
			{
				flags = LineFilter.buildPackedFields(palette.getEntryCount(), true, false,
						(byte) 0);
			}
			screen = new LineFilter(img.getWidth(), img.getHeight(), flags, (byte) -1,
					(byte) 0);
		}
		screen.writeTo(writer);
	}

	private void writePalette(IndexedPalette palette, OffsetStream writer)
	{
		if (palette != null)
		{
			GifUtils.writePalette(writer, palette);
		}
	}

	private void writePixels(RenderedImage img, ImageMetadata meta, IndexedPalette palette, OffsetStream writer)
			throws IOException
	{
		if (meta != null)
		{
			// With metadata, the source frame and its own graphic control extension are written as
			// they are, so no pixels are re-encoded.
			GifContext frame = meta.getFrame();
			GraphicControlExtension gce = frame.getGraphicControlExtension();
			if (gce != null)
			{
				gce.writeTo(writer.getInnerStream());
			}
			frame.writeTo(writer.getInnerStream());
		}
		else
		{
			// getTransparentPixel returns -1 when no entry is transparent, which turns
			// hasTransparency off.
			int transparentColorIndex = ((IndexColorModel) img.getColorModel()).getTransparentPixel();
			boolean hasTransparency = transparentColorIndex >= 0;

			// The last argument is 2 only when the colour model has a transparent index.
			GraphicControlExtension gce = new GraphicControlExtension(DISPOSAL_NONE, hasTransparency,
					(byte) transparentColorIndex, false, hasTransparency ? 2 : 0);
			gce.writeTo(writer.getInnerStream());

			// The frame is placed at the image's minimum x and y and encoded with the normalized
			// palette and its bit depth.
			int[] rgb = PixelArrays.toArgbArray((BufferedImage) img);
			GifContext frame = null;
			try
			{
				frame = new GifContext(img.getMinX(), img.getMinY(), img.getWidth(),
						img.getHeight(), palette, false, INTERLACED, getBitDepth(palette));
				frame.writePixels(frame.getBounds(), rgb);
				frame.writeTo(writer.getInnerStream());
			}
			finally
			{
				// close runs even when writing fails.
				if (frame != null)
				{
					frame.close();
				}
			}
		}
	}

	private void writeExtraBlocks(ImageMetadata meta)
	{
		if (meta != null)
		{
			// Copies every segment that is neither a graphic control extension nor a frame, since
			// writePixels writes those two per image; it writes to the writer field, which only
			// the sequence path opens, and write's own encode passes null metadata so never
			// reaches this loop.
			for (ImageLoader entry : meta.getImage().getSegments())
			{
				if ((!(entry instanceof GraphicControlExtension)) && (!(entry instanceof GifContext)))
				{
					entry.writeTo(this.writer.getInnerStream());
				}
			}
		}
	}

	// 0x3B is the GIF trailer byte
	private void writeTrailer(OffsetStream writer)
	{
		writer.writeByte((byte) 59);
		// Setting the length to the position cuts off anything the stream held after the trailer.
		writer.setLength(writer.getPosition());
	}

	private boolean needsConversion(RenderedImage img)
	{
		SampleModel sm = img.getSampleModel();
		ColorModel cm = img.getColorModel();
		return (sm.getNumBands() != 1) || (sm.getSampleSize()[0] > 8) || (cm.getComponentSize()[0] > 8) || !(cm instanceof IndexColorModel);
	}

	/**
	 * Pairs a palette with its bit depth; normalize derives both from the palette's entry count.
	 */
	private static class PaletteInfo
	{
		private byte bitDepth;
		private IndexedPalette palette;

		public PaletteInfo(byte bitDepth, IndexedPalette palette)
		{
			this.bitDepth = bitDepth;
			this.palette = palette;
		}

		public byte getBitDepth()
		{
			return this.bitDepth;
		}

		public IndexedPalette getPalette()
		{
			return this.palette;
		}

		// resizes the palette to a power of two (at most 256 entries) and sets a bit depth of at least 2
		public PaletteInfo normalize()
		{
			// A null palette keeps the given bit depth, 0 from both callers, and stays null.
			if (this.palette != null)
			{
				// Doubling from 2 finds the smallest power of two that holds all entries: 5
				// entries go 2, 4, 8 with bit depth 3, and the palette is padded to 8.
				this.bitDepth = 1;

				int size = 2;
				while (size < this.palette.getEntryCount())
				{
					size <<= 1;
					this.bitDepth = ((byte) (this.bitDepth + 1));
				}
				// Above 256 entries the size is capped at 256 and the copy below keeps only the
				// first 256.
				if ((this.bitDepth & 0xFF) > 8)
				{
					this.bitDepth = 8;
					size = 256;
				}
				if (size != this.palette.getEntryCount())
				{
					int[] data = this.palette.getEntries();
					int[] npal = IntArrays.allocate(size);

					System.arraycopy(data, 0, npal, 0, Math.min(npal.length, data.length));
					this.palette = new ColorPalette2(npal);
				}
				// A palette of one or two entries stays at size 2 but reports bit depth 2.
				if ((this.bitDepth & 0xFF) < 2)
				{
					this.bitDepth = 2;
				}
			}
			return this;
		}
	}
}
