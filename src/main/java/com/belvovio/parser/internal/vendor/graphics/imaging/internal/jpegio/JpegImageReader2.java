/*
 * Adapts the JpegImage2 decoder to the javax.imageio ImageReader API for a stream that holds one
 * image. setInput must be called first: it stores the source as a Stream and clears any earlier
 * parse. Each query validates the index and calls ensureDecoded, which parses once with JpegParser
 * and adjusts encode settings and profiles. read picks a destination from getImageTypes and swaps
 * in an ImageRenderer that draws into it. It then decodes the full bounds and post-processes the
 * result.
 */
package com.belvovio.parser.internal.vendor.graphics.imaging.internal.jpegio;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorMasks;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.iohelpers.ImageIOHelper;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagetypes.ImageTypeFactory;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.pixels.ImageDrawer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.jpegutils.JpegTypeChecks;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JpegImage2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.PageRenderer;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.Stream;
import com.belvovio.parser.internal.jpeg2.JpegParser;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;

/**
 * A ImageReader implementation wrapping JpegImage2 implementation.
 */
public class JpegImageReader2 extends ImageReader {

    /**
     * Source set by setInput; ensureDecoded refuses to parse while it is null.
     */
    private Stream input = null;

    private JpegImage2 jpeg = null;

    /**
     * Reset together with jpeg by setInput, so a new input is parsed again on the next access.
     */
    private boolean headerRead = false;

    public JpegImageReader2(javax.imageio.spi.ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object arg0) {
        if (arg0 instanceof Stream) {
            this.input = (Stream) arg0;
        } else if (arg0 instanceof javax.imageio.stream.ImageInputStream) {
            // An ImageInputStream is converted to a Stream; if conversion throws, input becomes
            // null and the check below rejects the call.
            try {
                this.input = ImageIOHelper.toStream((javax.imageio.stream.ImageInputStream) arg0);
            } catch (IOException e) {
                input = null;
            }
        }

        // Throws when input is still null here, for example on a first call with an unsupported
        // type or after a failed conversion.
        if (input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        headerRead = false;
        jpeg = null;
    }

    /**
     * Make sure we have read the image
     * 
     * @throws IOException if the image cannot be read
     */
    private void ensureDecoded() throws IOException {
        if (!headerRead) {
            if (input == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            StreamSegment segment = new StreamSegment(input);
            // The parser's result is cast to JpegImage2, and a null result is turned into an
            // IOException.
            jpeg = (JpegImage2) new JpegParser().load(segment, null);

            if (jpeg == null) {
                throw new IOException("Unable to read jpeg Image");
            }

            // Quality is set to 100 on every parse, so encode settings read back from this image
            // start at that value.
            jpeg.getEncodeParams().setQuality(100);

            // For compression 2, missing source and destination profiles are filled with
            // ColorMasks defaults; getImageTypes later passes these to the CMYK type.
            if (jpeg.getEncodeParams().getCompression() == 2) {
                if (jpeg.getSourceProfile() == null) {
                    jpeg.setSourceProfile(ColorMasks.defaultSourceProfile());
                }

                if (jpeg.getDestinationProfile() == null) {
                    jpeg.setDestinationProfile(ColorMasks.defaultDestinationProfile());
                }
            }
            
            if (jpeg.getEncodeParams().getCompression() == 3) {
                jpeg.setTransformEnabled(true);
            }
            
            // Set only after all adjustments have run, so an exception above leaves the next call
            // to parse again.
            headerRead = true;
        }
    }

    @Override
    public int getNumImages(boolean arg0) throws IOException {
        // Parses as a side effect and always reports one image.
        ensureDecoded();

        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        ensureDecoded();

        return jpeg.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        ensureDecoded();

        return jpeg.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex)
            throws IOException {
        checkImageIndex(imageIndex);

        ensureDecoded();

        ArrayList<ImageTypeSpecifier> imageTypes = new ArrayList<ImageTypeSpecifier>(
                1);

        int bpc = 8;

        // One type is added per compression value. 0 gives grayscale at 8 bits. 2 and 3 give CMYK
        // or YCCK only when the JpegTypeChecks test holds. 1, 4 and those two fallbacks give
        // TYPE_INT_RGB. Any other value throws ArgumentException.
        switch (jpeg.getEncodeParams().getCompression()) {
        case 0:
            imageTypes.add(ImageTypeFactory.createGrayscale(bpc));
            break;
        case 1:
            imageTypes.add(ImageTypeSpecifier
                    .createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
            break;
        case 2:
            if (JpegTypeChecks.isCmyk(jpeg)) {
                imageTypes.add(ImageTypeFactory.createCmyk(jpeg.getSourceProfile(), jpeg.getDestinationProfile()));
            }
            else{
                imageTypes.add(ImageTypeSpecifier
                        .createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
            }
            
            break;
        case 3:
            if (JpegTypeChecks.isYcck(jpeg)) {
                imageTypes.add(ImageTypeFactory.createYcck());
            }
            else{
                imageTypes.add(ImageTypeSpecifier
                        .createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
            }

            break;
        case 4:
            imageTypes.add(ImageTypeSpecifier
                    .createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));

            break;
        default:
            throw new ArgumentException(StringUtils.format(
                    "Jpeg Compression {0} is not supported",
                    new Object[]{Integer.valueOf(jpeg.getEncodeParams().getCompression())}));
        }

        return imageTypes.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        ensureDecoded();

        // The metadata wraps the parsed JpegImage2, which JpegStreamWriter reuses when it receives
        // this metadata back.
        return new JpegMetadata(jpeg);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param)
            throws IOException {
        checkImageIndex(imageIndex);

        ensureDecoded();

        // getDestination uses the param's destination settings when present; otherwise it uses the
        // first type from getImageTypes at the parsed width and height.
        BufferedImage image = getDestination(param, getImageTypes(imageIndex),
                getWidth(imageIndex), getHeight(imageIndex));

        // CMYK and YCCK images render in the image's own color format and all others in
        // ColorSpaceDefs.standardFormat(). Either way, the new ImageRenderer inherits the current
        // renderer's source and settings and writes into image.
        if (JpegTypeChecks.isCmyk(jpeg) || JpegTypeChecks.isYcck(jpeg))
        {
            jpeg.setRenderer(new ImageRenderer((PageRenderer)jpeg.getRenderer(), jpeg.getColorFormat(), image));    
        }
        else
        { 
            jpeg.setRenderer(new ImageRenderer((PageRenderer)jpeg.getRenderer(), ColorSpaceDefs.standardFormat(), image));    
        }
        

        // Decoding over the full bounds fills image through the renderer, and postProcess may
        // return a different object, which is what read returns.
        jpeg.decodeRegion(jpeg.getBounds());

        image = JpegTypeChecks.postProcess(image, jpeg);

        return image;
    }

    /**
     * The stream holds a single image, so only index 0 is accepted.
     */
    private void checkImageIndex(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
        if (index > 0) {
            throw new IndexOutOfBoundsException("imageIndex > 0!");
        }
    }

    /**
     * For CMYK and YCCK, each packed int is split high byte first into four bytes, each stored as
     * 255 minus its value: 0x00FF8040 becomes 255, 0, 127, 191. This requires a byte-backed image
     * with four bytes per pixel in row order. Other images go through ImageDrawer.drawPixels.
     */
    private void fillPixels(BufferedImage image, int[] pixels) {
        int width = image.getWidth();
        int height = image.getHeight();

        int index = 0, byteIndex = 0;

        if (JpegTypeChecks.isCmyk(jpeg)) {
            byte[] bytes = ((DataBufferByte) (image.getRaster()
                    .getDataBuffer())).getData();

            for (int k = 0; k < height; k++) {
                for (int t = 0; t < width; t++) {
                    int pixel = pixels[index++];

                    int c = (pixel >> 24) & 0xFF;
                    int m = (pixel >> 16) & 0xFF;
                    int y = (pixel >> 8) & 0xFF;
                    int k1 = (pixel >> 0) & 0xFF;

                    bytes[byteIndex++] = (byte)(255 - c);
                    bytes[byteIndex++] = (byte)(255 - m);
                    bytes[byteIndex++] = (byte)(255 - y);
                    bytes[byteIndex++] = (byte)(255 - k1);
                }
            }

            return;
        }
        else if (JpegTypeChecks.isYcck(jpeg)) {
            byte[] bytes = ((DataBufferByte) (image.getRaster()
                    .getDataBuffer())).getData();

            for (int k = 0; k < height; k++) {
                for (int t = 0; t < width; t++) {
                    int pixel = pixels[index++];

                    int y = (pixel >> 24) & 0xFF;
                    int cb = (pixel >> 16) & 0xFF;
                    int cr = (pixel >> 8) & 0xFF;
                    int k1 = (pixel >> 0) & 0xFF;

                    bytes[byteIndex++] = (byte)(255 - y);
                    bytes[byteIndex++] = (byte)(255 - cb);
                    bytes[byteIndex++] = (byte)(255 - cr);
                    bytes[byteIndex++] = (byte)(255 - k1);
                }
            }

            return;
        }

        ImageDrawer.drawPixels(pixels, image);
    }
}
