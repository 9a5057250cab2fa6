/*
 * Decodes one JPEG image for the ImageIO API, reading from either a project Stream or an
 * ImageInputStream. setInput stores the input and clears any earlier parse. load() parses the
 * stream lazily on the first query that needs it and then adjusts the parsed image. Every
 * per-image method checks that the index is 0 and calls load before reading jpegImage. read sizes
 * a destination from the chosen image type, binds a JpegImageRenderer that draws into it, renders,
 * and attaches resolution properties through ImageDpiUtils.
 */
package com.belvovio.parser.internal.imagewriter.internal.codec;

import com.belvovio.parser.internal.mapi.internal.imageio.StreamAdapter;
import com.belvovio.parser.internal.mapi.internal.imagetypes.ImageTypeFactory;
import com.belvovio.parser.internal.mapi.internal.imaging.ColorProfiles;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.mapi.internal.imaging.StreamWrapper;
import com.belvovio.parser.internal.mapi.internal.jpeg.ImageDpiUtils;
import com.belvovio.parser.internal.c.a.e.internal.tiff3.JpegParser;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImage2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImageCodec;
import com.belvovio.parser.internal.mapi.internal.util.StringUtils;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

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

public class JpegImageDecoder extends ImageReader {

    /**
     * Source handed over by setInput; load parses it only while loaded is false.
     */
    private Stream stream = null;
    private JpegImage2 jpegImage = null;
    /**
     * Guards load so one input is parsed at most once; setInput clears it together with jpegImage
     * so the next query re-parses.
     */
    private boolean loaded = false;

    /**
     * Constructor JpegImageDecoder
     *
     * @param originatingProvider ImageReaderSpi object
     */
    public JpegImageDecoder(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Reset before the input check so a failed setInput still leaves no stale image from the
        // earlier input.
        this.loaded = false;
        this.jpegImage = null;
        // A Stream is used as is, and an ImageInputStream is wrapped by StreamAdapter; if wrapping
        // fails, stream is set to null so the check below throws.
        if (input instanceof Stream) {
            this.stream = (Stream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.stream = StreamAdapter.wrap((ImageInputStream) input);
            } catch (IOException e) {
                this.stream = null;
            }
        }
        if (this.stream == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    /**
     * Throws IllegalArgumentException when no input was set, and IOException when the parser
     * returns no image.
     */
    private void load() throws IOException {
        if (!this.loaded) {
            if (this.stream == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            StreamWrapper baseReader = new StreamWrapper(this.stream);
            this.jpegImage = (JpegImage2) new JpegParser().decode(baseReader, null);

            if (this.jpegImage == null) {
                throw new IOException("Unable to read jpeg Image");
            }

            this.jpegImage.getImageInfo().setQuality(100);

            // For compression type 2, a missing preview or thumbnail is filled from ColorProfiles;
            // getImageTypes later passes both to createYcbcr.
            if (this.jpegImage.getImageInfo().getCompressionType() == 2) {
                if (this.jpegImage.getPreview() == null) {
                    this.jpegImage.setPreview(ColorProfiles.createSwopProfile());
                }
                if (this.jpegImage.getThumbnail() == null) {
                    this.jpegImage.setThumbnail(ColorProfiles.createDefaultCmykProfile());
                }
            }

            if (this.jpegImage.getImageInfo().getCompressionType() == 3) {
                this.jpegImage.setCached(true);
            }

            // Set only after every step has succeeded, so a failed parse is tried again on the
            // next call.
            this.loaded = true;
        }
    }

    @Override
    public int getNumImages(boolean alloweSearch) throws IOException {
        // Calling load here makes parse errors surface from getNumImages even though the count is
        // fixed.
        this.load();
        // Always reports one image, so checkImageIndex accepts only index 0.
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.load();
        return this.jpegImage.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.load();
        return this.jpegImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.load();
        // Exactly one specifier is returned; getDestination in read takes its type from this list.
        ArrayList<ImageTypeSpecifier> types = new ArrayList<ImageTypeSpecifier>(1);
        // Types 1 and 4 map to 3-byte BGR and type 0 to 8-bit gray. Types 2 and 3 use YCbCr or
        // YCCK only when the ImageDpiUtils check passes (which also needs
        // StreamAdapter.isSupported()), and BGR otherwise. Any other value throws
        // ArgumentException.
        switch (this.jpegImage.getImageInfo().getCompressionType()) {
            case 1: {
                types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            }
            case 0: {
                types.add(ImageTypeFactory.createGray(8));
                break;
            }
            case 2: {
                if (ImageDpiUtils.isCompressionTypeTwo(this.jpegImage)) {
                    types.add(ImageTypeFactory.createYcbcr(this.jpegImage.getPreview(), this.jpegImage.getThumbnail()));
                } else {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            }
            case 3: {
                if (ImageDpiUtils.isCompressionTypeThree(this.jpegImage)) {
                    types.add(ImageTypeFactory.createYcck());
                } else {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            }
            case 4: {
                types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            }
            default: {
                throw new ArgumentException(StringUtils.format("Jpeg Compression {0} is not supported",
                        new Object[]{this.jpegImage.getImageInfo().getCompressionType()}));
            }
        }
        return types.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.load();
        // A new metadata object is built over the parsed image on each call.
        return new ImageWriterMetadata(this.jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        this.checkImageIndex(imageIndex);
        this.load();
        // The destination comes from param if given, otherwise from the single type above, sized
        // to the parsed width and height.
        BufferedImage destination = this.getDestination(param, this.getImageTypes(imageIndex), this.getWidth(imageIndex), this.getHeight(imageIndex));

        // The same checks as in getImageTypes decide the pixel format: the image's default color
        // for a YCbCr or YCCK destination, 24-bit RGB for every BGR or gray case.
        if (ImageDpiUtils.isCompressionTypeTwo(this.jpegImage)
                || ImageDpiUtils.isCompressionTypeThree(this.jpegImage)) {
            this.jpegImage.bindBuffer(new JpegImageRenderer((JpegImageCodec) this.jpegImage.getCodec(),
                    this.jpegImage.getDefaultColor(), destination));
        } else {
            this.jpegImage.bindBuffer(new JpegImageRenderer((JpegImageCodec) this.jpegImage.getCodec(),
                    PixelFormat2.rgb24Bpp(), destination));
        }
        // Rendering pushes decoded blocks through the bound renderer into destination.
        this.jpegImage.render(this.jpegImage.getRenderTarget());

        // May return a new BufferedImage sharing destination's raster but carrying DPI and
        // pixelFormat properties.
        return ImageDpiUtils.withDpi(destination, this.jpegImage);
    }

    /**
     * Only index 0 is valid: -1 fails with "imageIndex < 0!" and 1 with "imageIndex > 0!".
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
        if (imageIndex > 0) {
            throw new IndexOutOfBoundsException("imageIndex > 0!");
        }
    }
}
