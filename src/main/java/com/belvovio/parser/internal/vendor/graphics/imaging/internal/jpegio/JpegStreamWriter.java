/*
 * Encodes a BufferedImage as JPEG into a Stream for the javax.imageio ImageWriter API, and
 * setOutput must supply that Stream before write. write turns the image into a JpegImage2, either
 * reusing the one carried by JpegMetadata or building one from the pixels. It chooses encode
 * parameters and applies an optional quality property. Everything is then passed to
 * JpegWriterHelper through a JpegStreamSink, which is started first and disposed even on failure.
 */
package com.belvovio.parser.internal.vendor.graphics.imaging.internal.jpegio;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.iohelpers.ImageIOHelper;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.pixels.ImageDrawer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.colorspaces.YcckConverter;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JfifHeader;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JpegImage2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JpegStreamSink;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.Stream;
import com.belvovio.parser.internal.tiff.options.JpegEncodeParams;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

/**
 * ImageWriter that writes JPEG images to a Stream.
 */
public class JpegStreamWriter extends ImageWriter {
		 
	/**
	 * Key searched for in the image's encoderParameters property; the value of a matching pair
	 * becomes the quality.
	 */
	private final String encoderParamKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
	
	private Stream output;

    public JpegStreamWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // A null output clears the current output; any other non-Stream output is rejected.
        if (output == null || output instanceof Stream) {
            this.output = (Stream) output;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(
            javax.imageio.ImageTypeSpecifier imageType,
            javax.imageio.ImageWriteParam param) {
        
        // Carries no image, so createJpegImage takes the path that builds a fresh JpegImage2.
        return new JpegMetadata(null);
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData,
            ImageWriteParam param) {

        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
            javax.imageio.ImageTypeSpecifier imageType,
            javax.imageio.ImageWriteParam param) {

        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image,
            ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        JpegImage2 jpeg = createJpegImage(image);

        JpegStreamSink sink = new JpegStreamSink(output);

        try {
            // The sink is started before anything is written and disposed in finally, even when
            // encoding throws.
            sink.start();

            JpegEncodeParams encodeParams;

            // A reused JpegImage2 keeps its own encode parameters, with its source and destination
            // profiles copied in; a fresh image gets defaults.
            if (jpeg.getEncodeParams() == null) {
                encodeParams = new JpegEncodeParams();
            } else {
                encodeParams = jpeg.getEncodeParams();
                encodeParams.setSourceProfile(jpeg.getSourceProfile());
                encodeParams.setDestinationProfile(jpeg.getDestinationProfile());
            }
            
            RenderedImage colorImage = image.getRenderedImage();        
            // Runs after the parameters are chosen, so a quality property overrides any value the
            // image carried.
            applyEncoderParams(colorImage, encodeParams);

            JpegWriterHelper.write(jpeg, sink.getStream(),
                    jpeg.getJfifHeader(),
                    jpeg.getExtraMetadata(), encodeParams);
        } finally {
            sink.dispose();
        }
    }
    
    private JpegImage2 createJpegImage(IIOImage image) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();

        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();

        JpegImage2 jpeg = null;
        int[] pixels = null;

        // Reusing the metadata's JpegImage2 keeps its encode settings, profiles and headers; only
        // its pixels are replaced, over the full width and height.
        if (metadata instanceof JpegMetadata && ((JpegMetadata) metadata).getImage() != null) {
            JpegMetadata jpegMetadata = (JpegMetadata) metadata;

            jpeg = jpegMetadata.getImage();

            pixels = extractPixels((BufferedImage) renderedImage, jpeg);

            jpeg.setPixels(new Rectangle2(0, 0, width, height), pixels);
        } else {
            // Both paths cast to BufferedImage, so any other RenderedImage fails here.
            pixels = ImageDrawer.getPixels((BufferedImage) renderedImage);

            jpeg = new JpegImage2(width, height, pixels);
        }

        // An existing JFIF header is kept and updated with any density properties.
        jpeg.setJfifHeader(createJfifHeader(jpeg, renderedImage));

        return jpeg;
    }
    
    /**
     * Scans the encoderParameters property, an array of two-element arrays, for the key. The
     * matching value is an Integer used as is, so 75 sets quality 75. When several pairs match,
     * the last one wins. Without the property, nothing changes.
     */
    private void applyEncoderParams(RenderedImage colorImage,JpegEncodeParams encodeParams)
    {
 		Object encoderParametersObject = colorImage.getProperty("encoderParameters");
		if (!encoderParametersObject.equals(java.awt.image.BufferedImage.UndefinedProperty))
		{
			Object[] encoderParameters = (Object[])encoderParametersObject;	
		 	for (Object encoderParameter : encoderParameters)
		 	{
				Object[] encoderParameterKV = (Object[])encoderParameter;
				if (encoderParameterKV[0].toString().equals(encoderParamKey))
				{
					//Key found, set compression
					encodeParams.setQuality((int)encoderParameterKV[1]);
				}
		 	}
		 }
    }

    private JfifHeader createJfifHeader(JpegImage2 jpeg, RenderedImage image) {
    	JfifHeader jfif = jpeg.getJfifHeader();
        if (jfif == null) {
            jfif = new JfifHeader();
        }

        Object xDPIProperty = image.getProperty("dpiX");
        Object yDPIProperty = image.getProperty("dpiY");

        // Densities come from Float dpiX and dpiY properties, truncated by shortValue: 96.7 gives
        // 96.
        if (xDPIProperty != BufferedImage.UndefinedProperty) {
            jfif.setXDensity(((Float) xDPIProperty).shortValue());
        }

        if (yDPIProperty != BufferedImage.UndefinedProperty) {
            jfif.setYDensity(((Float) yDPIProperty).shortValue());
        }

        // Units are set to 1 when either density was given; otherwise the header's units stay as
        // they were.
        if (xDPIProperty != BufferedImage.UndefinedProperty
                || yDPIProperty != BufferedImage.UndefinedProperty) {
            jfif.setDensityUnits((byte) 1);
        }

        return jfif;
    }

    /**
     * For CMYK and YCCK, packs pixels row by row from a buffer with four bytes per pixel; other
     * images go through ImageDrawer.getPixels.
     */
    private int[] extractPixels(BufferedImage bufferedImage, JpegImage2 jpeg) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();

        if (isCmyk(jpeg)) {
            int[] pixels = new int[width * height];

            int index = 0, byteIndex = 0;

            byte[] bytes = ((DataBufferByte) (bufferedImage.getRaster()
                    .getDataBuffer())).getData();

            for (int k = 0; k < height; k++) {
                for (int t = 0; t < width; t++) {
                    // Each byte is inverted, the reverse of JpegImageReader2.fillPixels: bytes
                    // 255, 0, 127, 191 give c 0, m 255, y 128 and k 64, packed as 0x00FF8040.
                    int c = 255 - (bytes[byteIndex++] & 0xFF);
                    int m = 255 - (bytes[byteIndex++] & 0xFF);
                    int y = 255 - (bytes[byteIndex++] & 0xFF);
                    int k1 = 255 - (bytes[byteIndex++] & 0xFF);

                    pixels[index++] = (c << 24) | (m << 16) | (y << 8) | k1;
                }
            }

            return pixels;
        } else if (isYcck(jpeg)) {
            YcckConverter converter = new YcckConverter();

            int[] pixels = new int[width * height];

            int index = 0, byteIndex = 0;

            byte[] bytes = ((DataBufferByte) (bufferedImage.getRaster()
                    .getDataBuffer())).getData();

            byte[] ycck = new byte[4];
            byte[] cmyk = new byte[4];

            for (int k = 0; k < height; k++) {
                for (int t = 0; t < width; t++) {
                    // Samples are inverted, converted from YCCK to CMYK by YcckConverter and
                    // packed with C in the high byte.
                    ycck[0] = (byte) (255 - (bytes[byteIndex++] & 0xFF));
                    ycck[1] = (byte) (255 - (bytes[byteIndex++] & 0xFF));
                    ycck[2] = (byte) (255 - (bytes[byteIndex++] & 0xFF));
                    ycck[3] = (byte) (255 - (bytes[byteIndex++] & 0xFF));

                    converter.convert(ycck, 0, cmyk, 0);

                    pixels[index++] = ((cmyk[0] & 0xFF) << 24)
                            | ((cmyk[1] & 0xFF) << 16) | ((cmyk[2] & 0xFF) << 8)
                            | (cmyk[3] & 0xFF);
                            
                    // Compression becomes 2, the value isCmyk tests, so the image is then encoded
                    // as CMYK; the same value is set on each pixel.
                    jpeg.getEncodeParams().setCompression(2);
                }
            }

            return pixels;
        }

        return ImageDrawer.getPixels(bufferedImage);
    }

    /**
     * Both tests need CMYK support enabled in ImageIOHelper; with it off, extractPixels takes the
     * generic path.
     */
    protected static boolean isCmyk(JpegImage2 jpeg) {
        return ImageIOHelper.isCmykSupportEnabled()
                && jpeg.getEncodeParams().getCompression() == 2;
    }

    protected static boolean isYcck(JpegImage2 jpeg) {
        return ImageIOHelper.isCmykSupportEnabled()
                && jpeg.getEncodeParams().getCompression() == 3;
    }
}
