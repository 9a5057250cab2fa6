/*
 * Reads TIFF images for javax.imageio by loading the whole input with TiffLoader into a
 * TiffDocument on first use, then answering frame count, size, type and metadata queries from its
 * frames. setInput resets the loaded flag and the per-index type cache whenever the stream
 * changes. The per-frame queries call loadDocument before checkIndex, so the frame count is known
 * when an index is checked. read builds its destination from getImageTypes, which uses
 * TiffImageTypeFactory, fills it with decoded pixels unless the reader is a probe, and then
 * attaches resolution properties.
 */
package com.belvovio.parser.internal.c.a.i.internal.tiff;

import com.belvovio.parser.internal.bundled.vendor.imaging.internal.imageio.ImageIOHelper;
import com.belvovio.parser.internal.bundled.vendor.imaging.internal.drawing.ImageDrawer;
import com.belvovio.parser.internal.bundled.vendor.imaging.internal.loader.TiffLoader;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.tiff.options.TiffOptions2;
import com.belvovio.parser.internal.tiff2.ImageDecoder;
import com.belvovio.parser.internal.tiff2.TiffDocument;
import com.belvovio.parser.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.bundled.vendor.imaging.system.io.Stream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Used for deserializing TIFF images.
 * 
 */
public class TiffImageReader extends ImageReader
{
    private Stream input = null;

    /**
     * Set by loadDocument and cleared by setInput when the stream changes; while it is true, the
     * cached document and numImages are reused.
     */
    private boolean loaded = false;

	private TiffDocument document = null;

    /**
     * Frame count captured at load time; checkIndex compares indexes against it.
     */
    private int numImages = 0;

    /**
     * Set only by createProbe; read then allocates the destination image but leaves its pixels
     * undecoded.
     */
    private boolean probeOnly = false;

    /**
     * Holds a one-element specifier list per frame index, filled lazily by getImageTypes.
     */
    private Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public TiffImageReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input)
    {
        Stream previous = this.input;
        // A Stream is used as it is; an ImageInputStream is converted, and a failed conversion
        // nulls the field so that the check below throws.
        if (input instanceof Stream)
        {
            this.input = (Stream) input;
        }
        else if (input instanceof ImageInputStream)
		{
			try
			{
				this.input = ImageIOHelper.toStream((ImageInputStream) input);
			}
            catch (IOException e)
			{
				this.input = null;
			}
        }

        if (this.input == null)
        {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        // The comparison is by reference: a different stream invalidates the loaded document and
        // the cached types, so the next query reloads.
        if (this.input != previous)
        {
            this.loaded = false;
            this.typeCache.clear();
        }
    }

    public static TiffImageReader createProbe()
    {
        // No provider is attached to a probe reader.
        TiffImageReader reader = new TiffImageReader(null);
        reader.probeOnly = true;

        return reader;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {
        loadDocument();
        return this.document.getFrames().length;
    }

    /**
     * Loads the document once; later calls reuse it until setInput is given a new stream.
     */
    private void loadDocument() throws IOException
    {
        if (!this.loaded)
        {
            if (this.input == null)
            {
                throw new IllegalArgumentException("input object was not set");
            }

            this.document = TiffLoader.load(this.input);

            // A null result from TiffLoader is turned into an IOException here, so callers never
            // see a null document.
            if(this.document == null)
            {
                throw new IOException("Unable to read tiff Image");
            }

            this.numImages = this.document.getFrames().length;
            this.loaded = true;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        loadDocument();
        checkIndex(imageIndex, false);
        return this.document.getFrames()[imageIndex].getWidth();
    }

    private void checkIndex(int imageIndex, boolean allowOverflow)
    {
        // A negative index always throws; an index at or past numImages throws only when
        // allowOverflow is false. With 3 frames, index 3 passes only for read, which then returns
        // null.
        if (imageIndex < 0 || (imageIndex > this.numImages - 1 && !allowOverflow))
        {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        loadDocument();
        checkIndex(imageIndex, false);
        return this.document.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        loadDocument();
        checkIndex(imageIndex, false);
	    List<ImageTypeSpecifier> imageType;

        // On a cache hit the factory is not rebuilt; the cached list always holds the single
        // specifier created below.
        if (this.typeCache.containsKey(imageIndex))
        {
            imageType = this.typeCache.get(imageIndex);
        }
	    else
	    {
		    imageType = new ArrayList<ImageTypeSpecifier>(1);

		    loadDocument();
		    TiffOptions2 options = this.document.getFrames()[imageIndex].getOptions();

		    TiffImageTypeFactory typeFactory = new TiffImageTypeFactory(options);

		    imageType.add(typeFactory.createSpecifier());
		    this.typeCache.put(imageIndex, imageType);
	    }

	    return imageType.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        loadDocument();
        checkIndex(imageIndex, false);
        return new TiffImageMetadata(this.document, imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        loadDocument();
        // Overflow is allowed here so that an index past the last frame returns null instead of
        // throwing.
        checkIndex(imageIndex, true);

        if(imageIndex >= this.numImages)
        {
            return null;
        }

	    TiffFrame2 frame = this.document.getFrames()[imageIndex];
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);

        // Create destination image
        BufferedImage image = getDestination(param, getImageTypes(imageIndex), width, height);

        // Populate raster with decoded pixels
        if(!this.probeOnly)
        {
            if (usesPackedRgb(frame))
            {
                // The decoder's read mode is switched for this read and restored in the finally
                // block, so a failed decode does not leave the mode changed.
                try
                {
					((ImageDecoder) frame.getDecoder()).getReadSettings().setMode(-1);

                    // The whole frame is read at once as one int per pixel and consumed in
                    // row-major order by srcpos.
                    int[] pixels = frame.readPixels(new Rectangle2(0, 0, width, height));

                    // The destination raster must be byte-backed with four bytes per pixel to
                    // match the loop below.
                    byte[] rasterData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
                    int srcpos = 0;
                    int destpos = 0;
                    for (int y = 0; y < height; y++)
                    {
                        for (int x = 0; x < width; x++)
                        {
                            int value = pixels[srcpos++];

                            // Each int is split high byte first: 0x11223344 is written as 0x11,
                            // 0x22, 0x33, 0x44.
                            rasterData[destpos++] = (byte) ((value >> 24) & 0xff);
                            rasterData[destpos++] = (byte) ((value >> 16) & 0xff);
                            rasterData[destpos++] = (byte) ((value >> 8 ) & 0xff);
                            rasterData[destpos++] = (byte) ((value >> 0 ) & 0xff);
                        }
                    }
                }
                finally
                {
					((ImageDecoder) frame.getDecoder()).getReadSettings().setMode(5);
                }
            }
            else
            {
                // Other frames pass the decoded pixel array to ImageDrawer, which writes it into
                // the destination.
                ImageDrawer.drawPixels(frame.readPixels(new Rectangle2(0, 0, width, height)), image);
            }
        }

        return withResolution(image, frame);
    }

    /**
     * This is the same condition that TiffImageTypeFactory.createRgbaSpecifier checks before
     * choosing its mask-based type.
     */
    private boolean usesPackedRgb(TiffFrame2 frame)
    {
        return ImageIOHelper.isPackedModeEnabled()
            && frame.getOptions().getPhotometric() == 5;
    }

    private BufferedImage withResolution(BufferedImage image, TiffFrame2 frame)
    {
        float dpiX = horizontalDpi(frame.getOptions());
        float dpiY = verticalDpi(frame.getOptions());

        // A missing axis borrows the other one: X 0 and Y 300 give 300 for both. When both are 0,
        // no resolution is stored.
        if (dpiX == 0 && dpiY != 0) dpiX = dpiY;
        if (dpiY == 0 && dpiX != 0) dpiY = dpiX;

        Hashtable<String, Object> properties = new Hashtable<String, Object>();

        // The product is nonzero only when both values are nonzero.
        if (dpiX * dpiY != 0f)
        {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }

        // Frames on the packed path are also tagged with a pixelFormat property.
        if (usesPackedRgb(frame))
        {
            properties.put("pixelFormat", 8207);
        }

        // Existing properties are copied after the computed ones, so on a name clash the image's
        // own value wins.
        if(image.getPropertyNames() != null)
        {
            for (String name : image.getPropertyNames())
            {
                properties.put(name, image.getProperty(name));
            }
        }

        // With nothing to attach, the original image is returned unchanged.
        if (properties.isEmpty())
        {
            return image;
        }

        // The new image shares the color model and raster, so no pixels are copied; only the
        // property table differs.
        return new BufferedImage(
            image.getColorModel(),
            image.getRaster(),
            image.isAlphaPremultiplied(),
            properties);
    }

    private float horizontalDpi(TiffOptions2 options)
    {
        // A missing rational or a zero denominator gives 0, which withResolution treats as
        // unknown; verticalDpi does the same for Y.
        if (options.getXResolution() != null && options.getXResolution().getDenominator() != 0)
        {
            return options.getXResolution().getValue();
        }

        return 0f;
    }

    private float verticalDpi(TiffOptions2 options)
    {
        if (options.getYResolution() != null && options.getYResolution().getDenominator() != 0)
        {
            return options.getYResolution().getValue();
        }

        return 0f;
    }
}
