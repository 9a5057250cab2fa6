/*
 * Plugs a JPEG decoder into the ImageIO ImageReader API for streams treated as holding exactly one
 * image. setInput wraps the input in a StreamContainer2 and clears cached state. The size, type,
 * metadata and read calls then go through ensureLoaded, which loads the image once through
 * JpegLoader and caches the JpegImage2. read sizes the destination from getImageTypes, getWidth
 * and getHeight, lets the image's renderer fill it and passes the result to JpegDpiHelper, which
 * attaches resolution properties; dispose releases the container and the cached image.
 */
package com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpegio;

import com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.StringHelper;
import com.belvovio.parser.internal.shaded.vendor.imaging.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.utils.StreamCleanup;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.renderstate.JpegLoader;
import com.belvovio.parser.internal.render.internal.page.ImageRenderer;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.imagetypes.ImageTypeSpecifiers;
import com.belvovio.parser.internal.jpeg4.JpegImage2;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.StreamContainer2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class JpegImageReader2 extends ImageReader  {

    /**
     * Source stream; null until setInput succeeds, and ensureLoaded refuses to run without it.
     */
    private SeekableStream input = null;
    private StreamContainer2 decoderStream = null;

    private JpegImage2 jpegImage = null;

    /**
     * Set only after a load completes, so a failed load leaves it false and the next call tries
     * again.
     */
    private boolean loaded = false;

    /**
     * Constructs a <code>ImageReader</code> and sets its
     * <code>originatingProvider</code> field to the supplied value.
     *
     * @param originatingProvider the <code>ImageReaderSpi</code> that is
     *                            constructing this object, or <code>null</code>.
     */
    public JpegImageReader2(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        if (input instanceof SeekableStream) {
            this.input = (SeekableStream) input;
        } else if (input instanceof ImageInputStream) {
            // If converting an ImageInputStream fails, input becomes null and the check below
            // throws IllegalArgumentException in place of the IOException.
            try {
                this.input = ColorTables.toSeekableStream((ImageInputStream)input);
            } catch (IOException e) {
                this.input = null;
            }
        }

        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }

        // A new input drops the loaded flag and the cached image.
        decoderStream = new StreamContainer2(this.input) ;
        loaded = false;
        jpegImage = null;
    }

    @Override
    public void dispose() {
        // Both references are set to null after release, so a second dispose does nothing more.
        if (decoderStream != null) {
            StreamCleanup.release(decoderStream);
            decoderStream = null;
        }
        if (jpegImage != null) {
            jpegImage.dispose();
            jpegImage = null;
        }
    }

    private void ensureLoaded() throws IOException {
        if (!loaded) {
            if (input == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            // The loader reads from decoderStream, which setInput built; a null result becomes an
            // IOException.
            jpegImage = (JpegImage2) new JpegLoader().load(decoderStream, null);

            if (jpegImage == null) {
                throw new IOException("Unable to read jpeg Image");
            }

            jpegImage.releaseSource().setQuality(100);

            // For channel value 2, a missing preview and thumbnail are filled from IccProfiles, so
            // getImageTypes can call getData() on both without a null check.
            if (jpegImage.releaseSource().getChannels() == 2)
            {
                if (jpegImage.getPreview() == null)
                {
                    jpegImage.setPreview(IccProfiles.createRswopProfile());
                }
                if (jpegImage.getThumbnail() == null)
                {
                    jpegImage.setThumbnail(IccProfiles.createSrgbProfile());
                }
            }

            if (jpegImage.releaseSource().getChannels() == 3) {
                jpegImage.setModified(true);
            }

            loaded = true;

        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureLoaded();
        // The answer is fixed at 1, but the image is still loaded first, so an unreadable stream
        // fails here with IOException.
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        return jpegImage.getWidth27();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        return jpegImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        ArrayList<ImageTypeSpecifier> s = new ArrayList<>(1);

        // Exactly one specifier is offered. 0 gives 8-bit grayscale, and 1 and 4 give 3-byte BGR.
        // 2 and 3 use the profile pair or CMYK only while color management is enabled and 3-byte
        // BGR otherwise. Any other value throws ArgumentException.
        switch (jpegImage.releaseSource().getChannels()) {
            case 0:
                s.add(ImageTypeSpecifiers.createGrayscale(8));
                break;

            case 1:
                s.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;


            case 2:
                if (JpegDpiHelper.isCompressionTwo(jpegImage.releaseSource().getChannels()))
                {
                          s.add(ImageTypeSpecifiers.createFromProfiles(jpegImage.getPreview().getData(), jpegImage.getThumbnail().getData()));
                }
                else
                {
                    s.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;

            case 3:
                if (JpegDpiHelper.isCompressionThree(jpegImage.releaseSource().getChannels()))
                {
                    s.add(ImageTypeSpecifiers.createCmyk());
                }
                else
                {
                    s.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;

            case 4:
                s.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;

            default:
                throw new ArgumentException(StringHelper.format("Jpeg Compression {0} is not supported",
                        new Object[]{Integer.valueOf(jpegImage.releaseSource().getChannels())}));
        }

        return s.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        // Metadata is built again from the loaded source options on each call, not cached.
        return new JpegMetadata(jpegImage.releaseSource());
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureLoaded();
        // ImageReader.getDestination uses the param's destination or type when set, else the first
        // specifier from getImageTypes, at the decoded width and height.
        BufferedImage result = this.getDestination(param, this.getImageTypes(imageIndex), this.getWidth(imageIndex), this.getHeight(imageIndex));
        PixelFormat2 sourcePixelFormat = jpegImage.createColorSpace();

        // The image's own color space is kept only for channel values 2 and 3 under color
        // management; every other case renders from 24-bit RGB, which matches the BGR type chosen
        // in getImageTypes.
        if (!JpegDpiHelper.isCompressionTwo(jpegImage.releaseSource().getChannels()) && !JpegDpiHelper.isCompressionThree(jpegImage.releaseSource().getChannels()))
        {
            sourcePixelFormat = PixelFormat2.getRgb24Bpp();
        }
        ImageRenderer ir = (ImageRenderer) jpegImage.getRenderContext().getRenderer();
        ir.init(sourcePixelFormat, jpegImage, result);

        // Resources tied to the data context are released once the pixels are in result; the
        // JpegImage2 itself stays cached for later calls.
        jpegImage.releaseResources(jpegImage.getDataContext());

        // The returned image may be a new BufferedImage over the same raster as result when dpi or
        // pixel format properties are added.
        return JpegDpiHelper.applyDpiProperties(result, jpegImage);
    }

    private void checkImageIndex(int imageIndex) {
        // The stream holds a single image, so only index 0 is accepted.
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
        if (imageIndex > 0) {
            throw new IndexOutOfBoundsException("imageIndex > 0!");
        }
    }

}
