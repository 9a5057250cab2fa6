/*
 * Implements the javax.imageio ImageReader contract for a stream holding one JPEG, decoded by
 * JpegReader into a JpegImage2. setInput accepts an AbstractStream or an ImageInputStream and
 * clears the cached image. Each query checks the index and calls loadImage, which decodes once per
 * input. read allocates the destination from getImageTypes and the image size, swaps the image's
 * codec for a ColorProfileConverter that writes into that destination, and loads all pixels. It
 * returns the result with resolution properties added by JpegDpiHelper.
 */
package com.belvovio.parser.internal.imagewriter;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.imagetypes.ImageTypeFactory;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.JpegReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImage2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImageCodec;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.lib.imaging.engine.internal.pixelcopy.PixelCopier;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.lib.imaging.engine.internal.text.StringFormatter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

@Deprecated
public class JpegImageReader2 extends ImageReader {
    /**
     * Source stream; null until setInput is given a supported type.
     */
    private AbstractStream input = null;
    /**
     * Decoded image cached by loadImage; cleared on each setInput.
     */
    private JpegImage2 image = null;
    /**
     * Makes loadImage decode only once per input.
     */
    private boolean loaded = false;

    public JpegImageReader2(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object objInput) {
        // The cache is cleared before the type check, so the next query decodes the new input
        // instead of returning the old image.
        this.loaded = false;
        this.image = null;
        if (objInput instanceof AbstractStream) {
            this.input = (AbstractStream) objInput;
        } else if (objInput instanceof ImageInputStream) {
            try {
                // If conversion throws IOException, input becomes null and the check below reports
                // it as IllegalArgumentException.
                this.input = JavaImageHelper.imageInputStreamToMsMemoryStream((ImageInputStream) objInput);
            } catch (IOException e) {
                this.input = null;
            }
        }
        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    /**
     * Decodes the image once; later calls do nothing until new input is set, which resets
     * loaded.
     */
    private void loadImage() throws IOException {
        if (!this.loaded) {
            if (this.input == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            // The JpegReader result is cast to JpegImage2, so a reader that returns another type
            // fails with ClassCastException.
            OffsetStream stream = new OffsetStream(this.input);
            this.image = (JpegImage2) new JpegReader().convert(stream, null);
            if (this.image == null)
                throw new IOException("Unable to read jpeg Image");
            this.image.getInfo().setQuality(100);
            // For colour type 2, missing profiles are replaced with IccProfileHelper defaults, so
            // getImageTypes can call toByteArray on both without a null check.
            if (this.image.getInfo().getColorType() == 2) {
                if (this.image.getSecondaryProfile() == null) {
                    this.image.setSecondaryProfile(IccProfileHelper.getDefaultCmykProfile());
                }

                if (this.image.getPrimaryProfile() == null) {
                    this.image.setPrimaryProfile(IccProfileHelper.getDefaultRGBProfile());
                }
            }
            if (this.image.getInfo().getColorType() == 3)
                this.image.setFlag(true);
            // loaded is set only after decoding succeeds, so a failed decode is tried again on the
            // next call.
            this.loaded = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        loadImage();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        return this.image.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        return this.image.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        ArrayList<ImageTypeSpecifier> spec = new ArrayList<ImageTypeSpecifier>(1);
        // Each case adds exactly one specifier. Types 2 and 3 get a CMYK or YCCK specifier only
        // when the matching JpegDpiHelper predicate holds. Otherwise they get TYPE_3BYTE_BGR, like
        // types 1 and 4, and any type outside 0 to 4 throws ArgumentException2.
        switch (this.image.getInfo().getColorType()) {
            case 0: {
                spec.add(ImageTypeFactory.createGrayscale(8));
                break;
            }
            case 1: {
                spec.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            }
            case 2: {
                // Both profiles are non-null here because loadImage filled in defaults for type 2.
                if (JpegDpiHelper.isCmykColorSpace(this.image.getInfo().getColorType()))
                    spec.add(ImageTypeFactory.createCmyk(this.image.getSecondaryProfile().toByteArray(), this.image.getPrimaryProfile().toByteArray()));
                else
                    spec.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));

                break;
            }
            case 3: {
                if (JpegDpiHelper.isYcckColorSpace(this.image.getInfo().getColorType()))
                    spec.add(ImageTypeFactory.createYcck());
                else
                    spec.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));

                break;
            }
            case 4:
                spec.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            default:
                throw new ArgumentException2(StringFormatter.format("Jpeg Compression {0} is not supported",
                        new Object[]{Integer.valueOf(this.image.getInfo().getColorType())}));
        }
        return spec.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is exposed; per-image metadata comes from getImageMetadata.
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        return new JpegImageMetadata(this.image);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        // ImageReader.getDestination returns the param's destination if one is set; otherwise it
        // creates an image from the first specifier, sized to the decoded width and height.
        final BufferedImage dest = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));
        // For the colour types the predicates accept, the converter gets the image's own profile
        // buffer, and otherwise the default buffer; in both cases it decodes into dest.
        if (JpegDpiHelper.isCmykColorSpace(this.image.getInfo().getColorType()) ||
                JpegDpiHelper.isYcckColorSpace(this.image.getInfo().getColorType())) {
            this.image.setCodec(new ColorProfileConverter((JpegImageCodec) this.image.getCodec(), this.image.getProfileBuffer(), dest));
        } else {
            this.image.setCodec(new ColorProfileConverter((JpegImageCodec) this.image.getCodec(), ByteBuffer2.getDefault(), dest));
        }
        // Loading the full bounds drives the new codec, which fills dest through TiledImageWriter;
        // dest is then returned with resolution properties, possibly as a new image that shares
        // its raster.
        this.image.loadPixels(this.image.getBounds());
        BufferedImage tempImage = dest;
        return JpegDpiHelper.applyDpi(tempImage, this.image);
    }

    private void checkImageIndex(int imageIndex) {
        // The stream holds a single image, so only index 0 is accepted.
        if (imageIndex < 0)
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        if (imageIndex > 0)
            throw new IndexOutOfBoundsException("imageIndex > 0!");
    }

    private void writePixels(BufferedImage dest, int[] pixels) {
        int w = dest.getWidth();
        int h = dest.getHeight();
        if (JpegDpiHelper.isCmykColorSpace(this.image.getInfo().getColorType())) {
            byte[] data = ((DataBufferByte) dest.getRaster().getDataBuffer()).getData();
            int idx = 0, didx = 0;
            for (int y = 0; y < h; ++y) {
                for (int x = 0; x < w; ++x) {
                    int pix = pixels[idx++];
                    data[didx++] = (byte) (255 - ((pix >> 24) & 0xff));
                    data[didx++] = (byte) (255 - ((pix >> 16) & 0xff));
                    data[didx++] = (byte) (255 - ((pix >> 8) & 0xff));
                    data[didx++] = (byte) (255 - ((pix >> 0) & 0xff));
                }
            }
        } else if (JpegDpiHelper.isYcckColorSpace(this.image.getInfo().getColorType())) {
            byte[] data = ((DataBufferByte) dest.getRaster().getDataBuffer()).getData();
            int idx = 0, didx = 0;
            for (int y = 0; y < h; ++y) {
                for (int x = 0; x < w; ++x) {
                    int pix = pixels[idx++];
                    data[didx++] = (byte) (255 - ((pix >> 24) & 0xff));
                    data[didx++] = (byte) (255 - ((pix >> 16) & 0xff));
                    data[didx++] = (byte) (255 - ((pix >> 8) & 0xff));
                    data[didx++] = (byte) (255 - ((pix >> 0) & 0xff));
                }
            }
        } else {
            PixelCopier.copyPixels(pixels, dest);
        }
    }
}
