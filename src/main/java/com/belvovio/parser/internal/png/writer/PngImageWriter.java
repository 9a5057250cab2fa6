/*
 * Writes a BufferedImage as PNG to a SeekableStream through the ImageIO writer interface. write
 * reads bit depth and pixel format from image properties and sends 48- and 64-bit images to
 * PngStreamWriter. Other images are converted if needed and built into a PngImage, whose header
 * comes from createHeader and whose pixels come from one of the pixel source classes or from a
 * converted copy. bitDepth and pixelFormat are set by each write call and read afterwards by
 * needsConversion and writeImage. None of the metadata methods supply metadata; each returns null.
 */
package com.belvovio.parser.internal.png.writer;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.conversion.ImageDataConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageoptions.PngOptions;
import com.belvovio.parser.internal.c.a.s.internal.imageutils.ImageConverter;
import com.belvovio.parser.internal.c.a.s.internal.pngcodec.PngStreamWriter;
import com.belvovio.parser.internal.c.a.s.internal.pngimage.PngImage;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ArgbPixelData;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PointD2;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PngImageWriter extends ImageWriter {
	private SeekableStream output = null;
	private int pixelFormat;
	private int bitDepth;

	public PngImageWriter(ImageWriterSpi spi) {
		super(spi);
	}

	@Override
	public void setOutput(Object output) {
		// Only a SeekableStream is accepted. A null argument is ignored and leaves any earlier
		// output in place, and any other type throws.
		if (output instanceof SeekableStream)
			this.output = (SeekableStream) output;
		else
			if (output != null)
				throw new IllegalArgumentException("Illegal output type!");
	}

	@Override
	public void dispose() {
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
			ImageWriteParam param) {
		return null;
	}

	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata inData,
			ImageWriteParam param) {
		return null;
	}

	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata inData,
			ImageTypeSpecifier imageType, ImageWriteParam param) {
		return null;
	}

	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image,
			ImageWriteParam param) throws IOException {
		if (this.output == null) {
			throw new InvalidOperationException("output == null!");
		}

		if (image == null) {
			throw new IllegalArgumentException("image == null!");
		}

		BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();
		// A missing property comes back as UndefinedProperty, so bitDepth falls back to the color
		// model's pixel size. A property that is present must be an Integer for the cast to
		// succeed.
		bitDepth = (int)(renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty)
				? renderedImage.getColorModel().getPixelSize()
				: renderedImage.getProperty("bitspPixel"));
		pixelFormat = (int)(renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty)
				? 0x22009
				: renderedImage.getProperty("pixelFormat"));

        // We should use PngStreamWriter to save 16 bits per channel images
        if (bitDepth == 16 * 3 || bitDepth == 16 * 4) // for RGB and ARGB color spaces
            writeWithPngWriter(streamMetadata, image, param);
        else
            writeImage(convertIfNeeded(renderedImage), image.getMetadata());

	}

	private void writeImage(BufferedImage image, IIOMetadata metadata) {
		PngOptions options;
		PngImage pngImage = null;
		try {
			pngImage = new PngImage(image.getWidth(), image.getHeight());
			options = createHeader(image, metadata);
			pngImage.setHeader(options.getColorSpace());
			pngImage.setAlpha(image.getColorModel().hasAlpha());

            // The byte-reordering sources are chosen by exact image type. Indexed images use the
            // index source only when bitDepth is at least 8, and everything else is copied into
            // pixel data first.
            if(image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
                pngImage.setPixelSource(new BgraPixelSource(image, options));
            }
            else if(image.getType() == BufferedImage.TYPE_3BYTE_BGR){
                pngImage.setPixelSource(new BgrPixelSource(image, options));
            } else if (image.getColorModel() instanceof IndexColorModel && bitDepth >= 8) {
                pngImage.setPixelSource(new IndexedPixelSource(image, options));
            }else {
                pngImage.setPixelsFrom(pngImage.getBounds(), ImageDataConverter.toPixelData(image));
            }
			PngImage.writeImage(output, pngImage, options);
		} finally {
			// pngImage stays null if the PngImage constructor throws, and in that case there is
			// nothing to dispose.
			if(pngImage != null)
				pngImage.dispose();
		}
	}

	private PngOptions createHeader(BufferedImage image, IIOMetadata metadata) {
		PngOptions options = new PngOptions();
		options.setFilterType(1);

		// PNG color types: 3 - indexed, 2 - truecolor, 6 - truecolor with alpha
		if (image.getColorModel() instanceof IndexColorModel) {
			options.setColorType(3);

			// Gets and sets bit depth information
			int bitPixel = image.getColorModel().getPixelSize();
			// The color model's pixel size becomes the PNG bit depth; for example, an 8-bit
			// indexed model gives depth 8.
			options.setBitDepth((byte) bitPixel);

			// Gets and sets palette information
			IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
			// getRGBs fills one ARGB int for each palette entry, so the array is sized to the map
			// size.
			int[] colors = new int[colorModel.getMapSize()];
			colorModel.getRGBs(colors);
			options.setPalette(new ArgbPixelData(colors));
        } else {
            if (!image.getColorModel().hasAlpha()) {
                options.setColorType(2);
                options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            } else {
                options.setColorType(6);
                options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            }
        }

		PointD2 dpi = new PointD2();
		Object dpiX = image.getProperty("dpiX");
		Object dpiY = image.getProperty("dpiY");

		// When present, the DPI properties must be Numbers. A missing one leaves its coordinate at
		// the PointD2 default, and setDpi is skipped when both coordinates are zero.
		if (dpiX != BufferedImage.UndefinedProperty)
			dpi.setX(((Number)dpiX).doubleValue());
		if (dpiY != BufferedImage.UndefinedProperty)
			dpi.setY(((Number)dpiY).doubleValue());
		if (dpi.getX() != 0 || dpi.getY() != 0) {
			options.setDpi(dpi);
		}

		return options;
	}

	private BufferedImage convertIfNeeded(BufferedImage image) {
		if (needsConversion(image))
			return ImageConverter.toCompatibleImage(image);

		return image;
	}

	private boolean needsConversion(BufferedImage image) {
        // && binds tighter than ||, so this means: bitDepth 16, or bitDepth 32 with three color
        // components and pixelFormat 0x22009, or pixelFormat 0x200F at any depth. For example, a
        // TYPE_INT_ARGB image (32 bits, three color components, alpha not counted) with no
        // pixelFormat property takes the default 0x22009 and is converted.
        return bitDepth == 16 || bitDepth == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 0x22009 || pixelFormat == 0x200F;
    }

	private void writeWithPngWriter(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
		// PngStreamWriter writes through an ImageIO stream, so the output's OutputStream is
		// wrapped in a memory-cached ImageOutputStream.
		ImageOutputStream imageOutputStream = new MemoryCacheImageOutputStream(this.output.toOutputStream());
		PngStreamWriter pngWriter = new PngStreamWriter(this.originatingProvider);
		pngWriter.setOutputStream(imageOutputStream);
		pngWriter.writeImage(streamMetadata, image, param);
		// Flushing pushes the cached bytes to the underlying stream before returning; the stream
		// is left open.
		imageOutputStream.flush();
	}
}
