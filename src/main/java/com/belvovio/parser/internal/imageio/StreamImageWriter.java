/*
 * An Image I/O writer that encodes an IIOImage as JPEG into a Stream supplied through setOutput.
 * write builds a JpegImage2 frame carrying DPI header metadata, and takes its options from the
 * frame or from fresh defaults. It then applies a quality value found in the image's
 * encoderParameters property and hands everything to ImageEncoder.encode through an EncoderStream
 * that is disposed even when encoding fails. Of the metadata methods, only getDefaultImageMetadata
 * returns a non-null value. ImageEncoder also calls hasAlphaFormat and hasCmykFormat to choose its
 * pixel packer.
 */
package com.belvovio.parser.internal.imageio;

import com.belvovio.parser.internal.bundled.imaging.port.internal.color.ColorConverter;
import com.belvovio.parser.internal.bundled.imaging.port.internal.features.FeatureGate;
import com.belvovio.parser.internal.jpeg.core.EncoderStream;
import com.belvovio.parser.internal.jpeg.core.ImageMetadata;
import com.belvovio.parser.internal.jpeg.core.JpegImage2;
import com.belvovio.parser.internal.bundled.imaging.port.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.bundled.imaging.port.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.options.JpegOptions2;
import com.belvovio.parser.internal.bundled.imaging.port.internal.pixels.PixelReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class StreamImageWriter extends ImageWriter
{

    /**
     * This is matched against the string form of the first element of each encoderParameters entry
     * to find the quality setting.
     */
    private final String qualityGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    /**
     * This stays null until setOutput receives a Stream, and write refuses to run while it is
     * null.
     */
    private Stream output;

    public StreamImageWriter(ImageWriterSpi originatingProvider) {
        
        super(originatingProvider);
    }

    
    /**
     * Sets output device 
     */
    @Override
    public void setOutput(Object output) 
    {
        // Only a Stream is stored. Any other object, null included, is ignored while no Stream is
        // set, but once one is set it throws IllegalArgumentException and the earlier Stream is
        // kept.
        if(output instanceof Stream)
        {
            this.output = (Stream)output;
        }
        else
        {
            if(this.output != null)
            {
                throw new IllegalArgumentException("Illegal output type!");
            }
        }
    }    
    /**
     * Returns default stream metadata.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) 
    {
        return null;
    }
    
    @Override
    public IIOMetadata getDefaultImageMetadata(
        ImageTypeSpecifier imageType, ImageWriteParam param){
        return new GlyphInfo(null);
    }
    
    @Override
    public IIOMetadata convertStreamMetadata(
       IIOMetadata inData, ImageWriteParam param) 
    {
        return null;
    }
    
    @Override
    public IIOMetadata convertImageMetadata(
       IIOMetadata inData,
       ImageTypeSpecifier imageType, 
       ImageWriteParam param) 
       {
       return null;
    }
    
    @Override
    public void write(IIOMetadata streamMetadata,
        IIOImage image, ImageWriteParam param) 
        throws IOException
    {

        // Both checks run before any frame is built, so a missing output or image fails without
        // touching the stream.
        if(this.output == null){
            throw new ArgumentException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        
        final JpegImage2 frame = createFrame(image);
        final EncoderStream encoderStream = new EncoderStream(this.output);
        
        try
        {    
            encoderStream.beginWrite();
            JpegOptions2 options = null;
            // A frame without image info gets default options. Otherwise its options are reused,
            // with the frame's ICC profile set as the quantisation table and its thumbnail
            // attached.
            if(frame.getImageInfo() == null){
                options = new JpegOptions2();
            }else{
                options = frame.getImageInfo();
                options.setQuantTable(frame.getIccProfile());
                options.setThumbnail(frame.getThumbnail());
            }
            // Quality is applied after the options are chosen, so it overrides any quality the
            // frame's options carried.
            applyEncoderParams(image.getRenderedImage(), options);
            ImageEncoder.encode(frame, encoderStream.getStream(), frame.getJfif(), frame.getExifData(), options);
        }
        finally
        {
            // Disposing in finally releases the encoder stream even when encoding throws.
            encoderStream.dispose();
        }
    }
    
    /**
     * Only the rendered image and its size shape the frame, and buildMetadata fills its header
     * metadata from the image's DPI properties.
     */
    private JpegImage2 createFrame(IIOImage image) 
    {
        final RenderedImage renderedImage = image.getRenderedImage();
        final IIOMetadata metadata = image.getMetadata();
        final int width = renderedImage.getWidth();
        final int height = renderedImage.getHeight();

        IIOMetadata dctMetaData = null;

        JpegImage2 jpegImage = new JpegImage2(width, height, renderedImage);
        jpegImage.setJfif(buildMetadata(jpegImage, renderedImage));
        return jpegImage;
    }

    /**
     * encoderParameters is read as an array of arrays holding a key and then an Integer value. A
     * matching quality above 100 is clamped, so 150 becomes 100, while lower values pass
     * unchanged. A later matching entry overwrites an earlier one.
     */
    private void applyEncoderParams(RenderedImage image, JpegOptions2 opts){
        Object obb = image.getProperty("encoderParameters");
        if(!obb.equals(BufferedImage.UndefinedProperty)){
            Object[] oarray = (Object[])obb;
            for (Object oo : oarray){
                Object[] buble = (Object[])oo;
                if(buble[0].toString().equals(qualityGuid)){
                    int quality = ((Integer)buble[1]).intValue();
                    opts.setQualityValue(quality > 100 ? 100 : quality);
                }
            }
        }
    }
    /**
     * The frame's existing header metadata is reused or a new one is created. The Float dpiX and
     * dpiY properties are truncated to short, so 72.9 becomes 72, and resolution unit 1 is set
     * when either property is present.
     */
    private ImageMetadata buildMetadata(JpegImage2 image, RenderedImage imageInput) {
        ImageMetadata metadata = image.getJfif();
        if (metadata == null) {
            metadata = new ImageMetadata();
        }

        Object dpiX = imageInput.getProperty("dpiX");
        Object dpiY = imageInput.getProperty("dpiY");

        if (dpiX != BufferedImage.UndefinedProperty) {
            metadata.setHorizontalDpi(((Float) dpiX).shortValue());
        }

        if (dpiY != BufferedImage.UndefinedProperty) {
            metadata.setVerticalDpi(((Float) dpiY).shortValue());
        }

        if (dpiX != BufferedImage.UndefinedProperty || dpiY != BufferedImage.UndefinedProperty) {
            metadata.setResolutionUnit((byte)1);
        }

        return metadata;
    }

    /**
     * Reads the raster as interleaved bytes, four per pixel, row by row, and returns one int per
     * pixel. The data buffer must be a DataBufferByte, or the cast fails.
     */
    private int[] convertPixels(BufferedImage input, JpegImage2 image) {
        int width = input.getWidth();
        int height = input.getHeight();

        // Each of the four bytes is inverted as 255 - v and packed with the first byte highest.
        // For example, bytes 0, 255, 16, 128 give 0xFF00EF7F.
        if (hasAlphaFormat(image)) {
            int[] pixels = new int[width * height];
            int r, g, b, a;
            byte[] arr = ((DataBufferByte) input.getRaster().getDataBuffer()).getData();

            int pos = 0;
            int currentdata = 0;
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    r = arr[pos++] & 0xFF;
                    g = arr[pos++] & 0xFF;
                    b = arr[pos++] & 0xFF;
                    a = arr[pos++] & 0xFF;
                    
                    r = 255 - r;
                    g = 255 - g;
                    b = 255 - b;
                    a = 255 - a;
                    
                    pixels[currentdata++] =
                        (r << 24) |
                            (g << 16) |
                            (b << 8) |
                            (a << 0);
                }
            }
            return pixels;
            
        } else if (hasCmykFormat(image)) {
            ColorConverter converter = new ColorConverter();

            int[] pixels = new int[width * height];
            byte c, m, y, k;
            byte[] arr = ((DataBufferByte) input.getRaster().getDataBuffer()).getData();

            int pos = 0;
            int currentdata = 0;
            byte[] source = new byte[4];
            byte[] converted = new byte[4];

            for (int py = 0; py < height; ++py) {
                for (int x = 0; x < width; ++x) {
                    c = (byte) (arr[pos++] & 0xFF);
                    m = (byte) (arr[pos++] & 0xFF);
                    y = (byte) (arr[pos++] & 0xFF);
                    k = (byte) (arr[pos++] & 0xFF);

                    source[0] = (byte)(255 -c );
                    source[1] = (byte)(255 -m );
                    source[2] = (byte)(255 -y );
                    source[3] = (byte)(255 -k );

                    converter.convert(source, 0, converted, 0);
                    pixels[currentdata++] = (converted[0] & 0xFF) << 24 | (converted[1] & 0xFF) << 16 | (converted[2] & 0xFF) << 8 | (converted[3] & 0xFF) << 0;
                    image.getImageInfo().setColorSpace(2);
                }
            }
            return pixels;
        }

        // Any other image falls back to PixelReader.readPixels.
        return PixelReader.readPixels(input);
    }

    /**
     * FeatureGate must be enabled and the image info must be non-null. Colour space 2 counts as a
     * match here.
     */
    protected static boolean hasAlphaFormat(JpegImage2 image) {
        boolean extJpegFeaturesAvailable = FeatureGate.isEnabled();
        return extJpegFeaturesAvailable && image.getImageInfo().getColorSpace() == 2;
    }

    /**
     * This is the same check as hasAlphaFormat, but it matches colour space 3.
     */
    protected static boolean hasCmykFormat(JpegImage2 image) {
        boolean extJpegFeaturesAvailable = FeatureGate.isEnabled();
        return extJpegFeaturesAvailable && image.getImageInfo().getColorSpace() == 3;
    }
}
