/*
 * Writes a BufferedImage as PNG to an AbstractStream through the javax.imageio ImageWriter API.
 * write first reads the bits per pixel and a pixel-format code from image properties into fields.
 * It then sends 48- and 64-bit images to a separate exporter. All other images go through optional
 * conversion to 4-byte ABGR, encoder options built from the color model and DPI properties, and a
 * byte source chosen by image type. setOutput must receive a stream before write is called.
 */
package com.belvovio.parser.internal.c.a.b.internal.pngwriter;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.cache.lookup.internal.imageutils.PixelReader;
import com.belvovio.parser.internal.c.a.b.internal.png.PngImage2;
import com.belvovio.parser.internal.c.a.b.internal.pngexport.PngImageExporter;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette2;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DpiResolution;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.cache.lookup.internal.tiff.EncoderOptions;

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
    private AbstractStream output = null;

    /**
     * Both fields are overwritten at the start of each write and read later in that same call by
     * needsConversion and writeImage.
     */
    private int bitsPerPixel;
    private int pixelFormat;

    public PngImageWriter(ImageWriterSpi spi) {
	super(spi);
    }

    @Override
    public void setOutput(Object output) {
	// Only AbstractStream is accepted and any other type throws. A null argument is ignored and
	// leaves any earlier output in place.
	if (output instanceof AbstractStream) {
	    this.output = (AbstractStream) output;
	} else if (output != null) {
	    throw new IllegalArgumentException("Illegal output type!");
	}
    }

    @Override
    public void dispose() {
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
	return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
	return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
	return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
	return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
	if (output == null) {
	    throw new InvalidOperationException2("output == null!");
	} else if (image == null) {
	    throw new IllegalArgumentException("image == null!");
	}
	final BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();
	// Uses the "bitspPixel" property when it is set, else the color model's pixel size; for
	// example, a 24-bit RGB image without the property gives 24.
	bitsPerPixel = (Integer) (renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? renderedImage.getColorModel().getPixelSize() :renderedImage.getProperty("bitspPixel"));
	// Falls back to 139273 when the "pixelFormat" property is absent; needsConversion compares
	// against that value.
	pixelFormat = (Integer)(renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 139273 : renderedImage.getProperty("pixelFormat"));
	// 48- and 64-bit images go through the separate codec
	if (bitsPerPixel == 48 || bitsPerPixel == 64) {
	    writeWithCodec(streamMetadata, image, param);
	}
	else {
	    // Metadata comes from the IIOImage itself; the streamMetadata and param arguments are used
	    // only on the codec path.
	    writeImage(convertIfNeeded(renderedImage), image.getMetadata());
	}
    }

    private void writeImage(BufferedImage image, IIOMetadata metadata) {
	PngImage2 png = null;
	try {
	    png = new PngImage2(image.getWidth(), image.getHeight());
	    final EncoderOptions info = createOptions(image, metadata);
	    png.setHeader(info.getHeader());
	    png.setHasAlpha(image.getColorModel().hasAlpha());
	    // Only the two byte layouts and indexed images of at least 8 bits get a byte source.
	    // Everything else, including indexed images under 8 bits, is handed over as pixels read by
	    // PixelReader.
	    if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
		png.setSource(new Rgba32Source(image, info));
	    } 
	    else if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
		png.setSource(new Rgb24Source(image, info));
	    } 
	    else if (image.getColorModel() instanceof IndexColorModel && bitsPerPixel >= 8) {
		png.setSource(new IndexedSource(image, info));
	    } else {
		png.setPixels(png.getRowStride(), PixelReader.readPixels(image));
	    }
	    PngImage2.writePng(output, png, info);
	} finally {
	    if(png != null) {
		png.dispose();
	    }
	}
    }
    
    private EncoderOptions createOptions(BufferedImage image, IIOMetadata metadata) {
	final EncoderOptions info = new EncoderOptions();
	info.setFilterType(1);
	// PNG color type 3 (palette) is used for indexed models, with the palette taken from every map
	// entry. Type 2 (truecolor) is used without alpha and type 6 (truecolor with alpha) otherwise.
	// For non-indexed models the bit depth is the size of the first component.
	if (image.getColorModel() instanceof IndexColorModel) {
	    info.setColorType(3);
	    info.setBitDepth((byte) image.getColorModel().getPixelSize());
	    final IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
	    final int[] palette = new int[colorModel.getMapSize()];
	    colorModel.getRGBs(palette);
	    info.setPalette(new ColorPalette2(palette));
	} else if (!image.getColorModel().hasAlpha()) {
	    info.setColorType(2);
	    info.setBitDepth((byte) image.getColorModel().getComponentSize(0));
	} else {
	    info.setColorType(6);
	    info.setBitDepth((byte) image.getColorModel().getComponentSize(0));
	}
	final DpiResolution dpi = new DpiResolution();
	Object dpiX = image.getProperty("dpiX");
	Object dpiY = image.getProperty("dpiY");
	if (dpiX != BufferedImage.UndefinedProperty) {
	    dpi.setDpiX(((Number) dpiX).doubleValue());
	}
	if (dpiY != BufferedImage.UndefinedProperty) {
	    dpi.setDpiY(((Number) dpiY).doubleValue());
	}
	// Resolution is attached only when at least one axis reads back nonzero, so a dpiX of 96 alone
	// is enough.
	if (dpi.getDpiX() != 0 || dpi.getDpiY() != 0) {
	    info.setResolution(dpi);
	}
	return info;
    }
    
    private BufferedImage convertIfNeeded(BufferedImage image) {
	if (needsConversion(image)) {
	    return JavaImageHelper.convertTo4ByteAbgr(image);
	}
	return image;
    }

    /**
     * Converts every 16-bit image, any 32-bit image with three color components whose pixel format
     * is the default 139273, and any image whose pixel format is 8207, at any depth.
     */
    private boolean needsConversion(BufferedImage image) {
	return bitsPerPixel == 16 || (bitsPerPixel == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273) || pixelFormat == 8207;
    }

    private void writeWithCodec(IIOMetadata metadata, IIOImage image, ImageWriteParam param) throws IOException {
	// Writes through a memory-cached ImageOutputStream over the AbstractStream, using an exporter
	// built from the same service provider. The flush pushes the cached bytes to the underlying
	// stream before returning.
	final ImageOutputStream stream = new MemoryCacheImageOutputStream(output.toOutputStream());
	final PngImageExporter exporter = new PngImageExporter(originatingProvider);
	exporter.setOutputStream(stream);
	exporter.writeImage(metadata, image, param);
	stream.flush();
    }
}
