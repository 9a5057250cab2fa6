/*
 * Writes a BufferedImage as PNG to a Stream output. write first reads the bitspPixel, pixelFormat,
 * dpiX and dpiY image properties into fields, which needsConversion and buildImageInfo use
 * afterwards. Images of 48 or 64 bits per pixel go to the standard ImageIO PNG writer. All others
 * are converted when needed, turned into PngOptions and pixel data on a PngImage, and encoded with
 * PngImage.writeTo.
 */
package com.belvovio.parser.internal.c.a.p.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.converters.ImageConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DoublePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.Palette;
import com.belvovio.parser.internal.c.a.p.internal.imaging.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.options.PngOptions;
import com.belvovio.parser.internal.c.a.p.internal.png.PngImage;
import com.belvovio.parser.internal.c.a.p.internal.pixels.PixelReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PngImageWriter extends ImageWriter
{

    private Stream output = null;

	/**
	 * Per-call values set at the start of write; needsConversion and buildImageInfo read them
	 * later, so write must assign them before calling either.
	 */
	private int pixelFormat;

	private int bitsPerPixel;

	private float dpiX;

	private float dpiY;

    public PngImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output){
        // Only a Stream output is kept; any other non-null object throws, and null is accepted and
        // leaves the field unchanged.
        if (output instanceof Stream) {
            this.output = (Stream)output;
        } else {
            if (output != null){
                throw new IllegalArgumentException("Illegal output type!");
            }
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        //No additional operations are performed for file-level metadata.
        return null;
    }

    /**
     * No image metadata objects are produced or converted; encoding takes what it needs from the
     * image properties and colour model.
     */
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

        if (output == null){
            throw new InvalidOperationException("output == null!");
        }

        if (image == null){
            throw new IllegalArgumentException("image == null!");
        }

        // The rendered image must be a BufferedImage; any other RenderedImage fails this cast.
        BufferedImage img = (BufferedImage) image.getRenderedImage();

        // getProperty returns UndefinedProperty for a missing key. An image without properties
        // therefore uses the colour model's pixel size (24 for TYPE_INT_RGB) and the fixed default
        // pixelFormat code. An image from PngImageReader with transparency carries bitspPixel 32.
        this.bitsPerPixel = (int) (img.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? img.getColorModel().getPixelSize() : img.getProperty("bitspPixel"));
		this.pixelFormat = (int) (img.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 139273 : img.getProperty("pixelFormat"));

		Object dpiX = img.getProperty("dpiX");
		// The resolution fields are assigned only when the property exists; buildImageInfo skips
		// the density when both are 0.
		if (dpiX != BufferedImage.UndefinedProperty) {
			this.dpiX = (float) dpiX;
		}

		Object dpiY = img.getProperty("dpiY");
		if (dpiY != BufferedImage.UndefinedProperty) {
			this.dpiY = (float) dpiY;
		}

        // Images of 48 or 64 bits per pixel bypass prepareImage and the own encoder, and are
        // written with their original metadata and param.
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
        	writeWithDefaultWriter(streamMetadata, image, param);
        } else {
            encodeImage(prepareImage((BufferedImage) image.getRenderedImage()), image.getMetadata());
        }
    }

    /**
     * Encode and write incoming image into output using own PNG writer.
     * @param img - incoming image to encode.
     * @param metadata - associated with {@code img} metadata.
     */
    private void encodeImage(BufferedImage img, IIOMetadata metadata){
        PngImage image = new PngImage(img.getWidth(), img.getHeight());
        PngOptions options = buildImageInfo(img, metadata);

        image.setSettings(options.toSettings());
        image.setAlpha(img.getColorModel().hasAlpha());

        Rectangle rect = image.getRectangle();

        try {
            // The whole pixel array is read at once first; only an OutOfMemoryError switches to
            // strip-wise reading.
            image.setPixels(rect, PixelReader.read(img));
        } catch (OutOfMemoryError error){
            // retry in horizontal strips of a quarter of the height
            int h = Math.max(1, rect.getHeight() / 4);
            int i = 0;
            while (i < rect.getHeight()){
                Rectangle smRect = new Rectangle(0, i, rect.getWidth(), h);
                image.setPixels(smRect, PixelReader.read(img, smRect));
                i += h;
                if (i + h > rect.getHeight()) {
                    h = rect.getHeight() - i;
                }
            }
        }
        PngImage.writeTo(output, image, options);
    }

    /**
     * Builds an image information based on incoming image and associated metadata.
     * @param image - image to build info.
     * @param metadata - metadata associated with image.
     * @return {@link PngOptions} containing information about image.
     */
    private PngOptions buildImageInfo(BufferedImage image, IIOMetadata metadata){

        // PNG colour types: 3 indexed, 2 truecolour, 6 truecolour with alpha
        PngOptions info = new PngOptions();
        // Indexed colour models keep their palette: every map entry is copied into the Palette,
        // and the bit depth is the model's pixel size.
        if (image.getColorModel() instanceof IndexColorModel){
            info.setColorType(3);
            info.setBitDepth((byte) (image.getColorModel().getPixelSize()));

            IndexColorModel model = (IndexColorModel) image.getColorModel();
            int[] pal = new int[model.getMapSize()];
            model.getRGBs(pal);
            info.setPalette(new Palette(pal));
        } else {
            // Other models take the bit depth from the first component's size, which is 8 for
            // TYPE_INT_RGB.
            if (!image.getColorModel().hasAlpha()) {
                info.setColorType(2);
                info.setBitDepth((byte) (image.getColorModel().getComponentSize(0)));
            } else {
                info.setColorType(6);
                info.setBitDepth((byte) (image.getColorModel().getComponentSize(0)));
            }
        }

        DoublePoint res = new DoublePoint();
        res.setX(dpiX);
        res.setY(dpiY);

        if (res.getX() != 0 || res.getY() != 0) {
            info.setPixelDensity(res);
        }
        return info;
    }

    /**
     * Prepares incoming image for encoding.
     * @param image - incoming image to prepare.
     * @return BufferedImage - prepared for encoding image.
     */
    private BufferedImage prepareImage(BufferedImage image){
        return needsConversion(image) ? ImageConverter.convert(image) : image;
    }

    /**
     * Detects pixel formats that have to be converted before encoding.
     * @return - true if image needs to be converted and false otherwise.
     */
    private boolean needsConversion(BufferedImage image) {

        // Example: a TYPE_INT_ARGB image without properties has pixel size 32, three colour
        // components and the default pixelFormat code, so it is converted; TYPE_INT_RGB, with
        // pixel size 24, is not.
        if (bitsPerPixel == 16 ||
				(bitsPerPixel == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273)
				|| pixelFormat == 8207) {
            return true;
        }

        return false;
    }

    /**
     * Writes un-supporting image formats using standard image writers.
     */
    private void writeWithDefaultWriter(IIOMetadata metadata, IIOImage image, ImageWriteParam param) throws IOException {

        // The standard writer needs an ImageOutputStream, so the Stream's OutputStream is wrapped
        // in a memory cache, and flush pushes the cached bytes to it. next() throws
        // NoSuchElementException when no PNG writer is registered.
        ImageOutputStream bufferTuOutputStream = new MemoryCacheImageOutputStream(output.toOutputStream());
        ImageWriter writer = ImageIO.getImageWritersByFormatName("PNG").next();

        writer.setOutput(bufferTuOutputStream);
        writer.write(metadata, image, param);
        bufferTuOutputStream.flush();
    }
}
