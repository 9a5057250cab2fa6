/*
 * Plugs a JPEG encoder into the ImageIO ImageWriter API, writing one image to the SeekableStream
 * given by setOutput. write builds a JpegRasterImage from the image and any JpegMetadata and fills
 * it with converted bytes or raw pixels. It copies dpiX and dpiY properties into the JFIF header
 * and applies a quality from the encoderParameters property. PageRenderer then writes everything
 * through a DeflateStream over the output, and the stream and image are released even when writing
 * fails. Stream metadata and metadata conversion are not supported and return null.
 */
package com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpegio;

import com.belvovio.parser.internal.shaded.vendor.imaging.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.utils.StreamCleanup;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.codec.JpegRasterImage;
import com.belvovio.parser.internal.render.internal.page.PageRenderer;
import com.belvovio.parser.internal.c.a.s.internal.converters.ColorConverterFactory;
import com.belvovio.parser.internal.c.a.s.internal.converters.ImageConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.io.SeekableStream;
import com.belvovio.parser.internal.jpeg4.DeflateStream;
import com.belvovio.parser.internal.jpeg4.JfifHeader;
import com.belvovio.parser.internal.jpeg4.JpegImage2;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.pixels.PixelReader;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class JpegImageWriter extends ImageWriter {

    /**
     * Key compared with the first element of each encoderParameters entry; on a match, the second
     * element, an Integer, becomes the encoder quality.
     */
    private final String qualityGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private SeekableStream output;

    public JpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // A null output clears the current output; any other non-stream output is rejected.
        if (output == null || output instanceof SeekableStream) {
            this.output = (SeekableStream) output;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public void dispose() {
        // NOP
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Default metadata wraps fresh JpegEncoderOptions, which write uses as the header when the
        // metadata comes back inside an IIOImage.
        return new JpegMetadata(new JpegEncoderOptions());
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
        // These checks run before any resource is created, so nothing needs releasing when they
        // throw.
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        JpegImage2 jpegImage = null;
        DeflateStream deflateStream = null;
        try {
            jpegImage = buildJpegImage(image);
            // The quality is applied after buildJpegImage, so it overrides whatever the metadata
            // header carried.
            readEncoderParameters(image.getRenderedImage(), jpegImage.releaseSource());
            deflateStream = new DeflateStream(output);
            deflateStream.initialize();
            PageRenderer.renderPage(jpegImage, deflateStream.getOutputStream(), jpegImage.getJfif(), jpegImage.getExif(), jpegImage.getMetadata(), jpegImage.releaseSource(), jpegImage.getDataContext());
        } finally {
            if (deflateStream != null) {
                StreamCleanup.release(deflateStream);
            }
            if (jpegImage != null) {
                jpegImage.dispose();
            }
        }
    }

    private JpegImage2 buildJpegImage(IIOImage image)
    {

        // Both casts require the rendered image to be a BufferedImage; any other RenderedImage
        // fails with ClassCastException.
        RenderedImage im = image.getRenderedImage();
        IIOMetadata imdata = image.getMetadata();
        JpegRasterImage imageData = this.createImageInfo((BufferedImage) im, imdata);
        this.setPixelData((BufferedImage) im, imageData);
        imageData.setJfif(this.setJfifDensity(imageData, im));
        return imageData;
    }

    private JpegRasterImage createImageInfo(BufferedImage image, IIOMetadata imdata)
    {
        int width = image.getWidth();
        int height = image.getHeight();

        // A JpegMetadata header is used as given, including its color type; only without one is
        // the color type taken from the image type. The instanceof test also covers null.
        if (imdata != null && imdata instanceof JpegMetadata)
        {
            JpegEncoderOptions header =((JpegMetadata) imdata).getHeader();
            return new JpegRasterImage(header, width, height);
        }
        JpegEncoderOptions header = new JpegEncoderOptions();
        header.setColorType(getColorSpaceCode(image));
        return new JpegRasterImage(header, width, height);
    }

    private int getColorSpaceCode(BufferedImage bitmap) {
        // Gives 0 for the two gray types and 1 for every other type, listed or not.
        int res = 1;
        switch (bitmap.getType()) {
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
                res = 0;
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_INT_RGB:
                res = 1;
                break;
            default:
                res = 1;
                break;
        }
        return res;
    }


    private void setPixelData(BufferedImage srcbitmap, JpegRasterImage imageData)
    {
        int width = srcbitmap.getWidth();
        int height = srcbitmap.getHeight();

        // Converted bytes are preferred; only when the factory has no converter for this image and
        // header are int pixels read for the whole width by height rectangle.
        byte[] data = encodeImage(srcbitmap, imageData.releaseSource());

        if (data != null)
        {
            imageData.setImageData(data);
        }
        else
        {
            int[] rgbpixels = PixelReader.readPixels(srcbitmap);
            imageData.setPixels(new Rectangle2(0, 0, width, height), rgbpixels);

        }

    }

    private byte[] encodeImage(BufferedImage srcbitmap,JpegEncoderOptions header)
    {
        ImageConverter conv = ColorConverterFactory.createConverter(srcbitmap, header);

        if (conv != null)
            return conv.convert(srcbitmap);

        return null;
    }

    /**
     * Expects the property to be an Object[] of Object[] pairs; the last pair whose key matches
     * qualityGuid wins. Example: {{qualityGuid, 85}} sets quality 85. A BufferedImage without the
     * property returns UndefinedProperty, and nothing changes.
     */
    private void readEncoderParameters(RenderedImage im, JpegEncoderOptions header)
    {
        // check if writing parameters are defined and apply them

        Object parameters = im.getProperty("encoderParameters");
        if (parameters.equals(BufferedImage.UndefinedProperty))
            return;

        for (Object obj : (Object[]) parameters)
        {
            Object[] par = (Object[]) obj;
            if (par[0].toString().equals(qualityGuid))
                header.setQuality(((Integer) par[1]));
        }
    }

    /**
     * dpiX and dpiY must be Float values, as JpegDpiHelper stores them; they are cut to short, so
     * 299.72 becomes 299. Units 1 is set when either is present, and JpegDpiHelper reads that
     * value back as per inch.
     */
    private JfifHeader setJfifDensity(JpegImage2 imageData, RenderedImage im)
    {
        JfifHeader jfhead = imageData.getJfif();

        if (jfhead == null)
            jfhead = new JfifHeader();

        Object dpiX = im.getProperty("dpiX");
        Object dpiY = im.getProperty("dpiY");

        if (dpiX != BufferedImage.UndefinedProperty)
        {
            jfhead.setXDensity(((Float)dpiX).shortValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty)
        {
            jfhead.setYDensity(((Float)dpiY).shortValue());
        }

        if (dpiX != BufferedImage.UndefinedProperty || dpiY != BufferedImage.UndefinedProperty)
        {
            jfhead.setUnits((byte) 1);
        }

        return jfhead;
    }
}
