/*
 * An ImageIO writer that encodes a rendered image as JPEG into a Stream set through setOutput.
 * write builds a JpegImage2, reusing one carried in ImageWriterMetadata or else building a fresh
 * one, and fills its JFIF header from the dpiX and dpiY properties. It then takes options from the
 * image info or from defaults, reads a quality value from the encoderParameters property, and
 * passes everything to ImageStreamWriter.writeImage. isRgbaFormat and isCmykFormat, keyed on the
 * sampling mode, are shared with ImageStreamWriter, where they choose the byte-unpacking encoder.
 */
package com.belvovio.parser.internal.imagewriter.internal.codec;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.platform.StreamAdapter;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.JpegOptions2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.BigEndianWriter;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JfifHeader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImage2;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.conversion.ImageConverter;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.color.IccColorSpace;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.Stream;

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
     * Matched against the string form of each encoder parameter's first element; a match supplies
     * the quality value.
     */
    private final String encoderParamGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    /**
     * Set only by setOutput; write refuses to run while it is null.
     */
    private Stream output;

    public StreamImageWriter( final ImageWriterSpi originatingProvider )
    {
        super( originatingProvider );
    }

    @Override
    public void setOutput( final Object output )
    {
        // A Stream replaces the output. Any other value, null included, is ignored while no output
        // is set and throws once one is set, leaving the current output in place.
        if ( output instanceof Stream )
        {
            this.output = (Stream) output;
        }
        else if ( this.output != null )
        {
            throw new IllegalArgumentException( "Illegal output type!" );
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata( final ImageWriteParam param )
    {
        // No stream metadata is offered or converted; these methods return null.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata( final ImageTypeSpecifier imageType, final ImageWriteParam param )
    {
        return new ImageWriterMetadata( null );
    }

    @Override
    public IIOMetadata convertStreamMetadata( final IIOMetadata inData, final ImageWriteParam param )
    {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata( final IIOMetadata inData, final ImageTypeSpecifier imageType,
                                             final ImageWriteParam param )
    {
        return null;
    }

    @Override
    public void write( final IIOMetadata streamMetadata, final IIOImage image, final ImageWriteParam param )
        throws IOException
    {
        // Both checks run before any writing, so a rejected call leaves the output untouched.
        if ( this.output == null )
        {
            throw new InvalidOperationException( "output == null!" );
        }
        if ( image == null )
        {
            throw new IllegalArgumentException( "image == null!" );
        }
        JpegImage2 jpegImage = buildImageInfo( image );
        BigEndianWriter writer = new BigEndianWriter( this.output );
        try
        {
            // The writer is started before options are read and is disposed in finally, even when
            // encoding throws.
            writer.start();
            JpegOptions2 options;
            // Without image info, defaults are used; otherwise the image's own options object is
            // reused and changed, taking the preview as its fallback stream and the thumbnail as
            // its stream.
            if ( jpegImage.getImageInfo() == null )
            {
                options = new JpegOptions2();
            }
            else
            {
                options = jpegImage.getImageInfo();
                options.setFallbackStream( jpegImage.getPreview() );
                options.setStream( jpegImage.getThumbnail() );
            }

            // A quality found in the image's properties overrides any value already in the
            // options.
            readEncoderParameters( image.getRenderedImage(), options );
            // The JFIF header and EXIF data come from the built image, so the dpi values applied
            // in buildImageInfo reach the output.
            ImageStreamWriter.writeImage( jpegImage, writer.getStream(), jpegImage.getJfifHeader(), jpegImage.getExifData(), options );
        }
        finally
        {
            writer.dispose();
        }
    }

    /**
     * Both paths cast the rendered image to BufferedImage, so any other RenderedImage fails with a
     * ClassCastException.
     */
    private JpegImage2 buildImageInfo( final IIOImage image )
    {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        final int width = renderedImage.getWidth();
        final int height = renderedImage.getHeight();
        int[] pixels;
        JpegImage2 jpegImage;
        // Reader metadata that holds a JpegImage2 keeps it and only has its pixels replaced; any
        // other metadata is dropped and a fresh image is built from ARGB pixels.
        if ( metadata instanceof ImageWriterMetadata && ( (ImageWriterMetadata) metadata ).getJpegImage() != null )
        {
            ImageWriterMetadata imageWriterMetadata = (ImageWriterMetadata) metadata;
            jpegImage = imageWriterMetadata.getJpegImage();
            pixels = extractPixels( (BufferedImage) renderedImage, jpegImage );
            jpegImage.setPixels( new RectangleF2( 0, 0, width, height ), pixels );
        }
        else
        {
            pixels = ImageConverter.toArgbArray( (BufferedImage) renderedImage );
            jpegImage = new JpegImage2( width, height, pixels );
        }

        // applyResolution always returns a header, so from here on the image carries JFIF data
        // even without dpi properties.
        jpegImage.setJfifHeader( applyResolution( jpegImage, renderedImage ) );

        return jpegImage;
    }

    /**
     * When the property is defined, it must be an array of arrays, each holding a key and then an
     * Integer quality; a later matching entry overwrites an earlier one.
     */
    private void readEncoderParameters( RenderedImage image, JpegOptions2 options )
    {
        final Object encoderParameters = image.getProperty( "encoderParameters" );
        if ( !encoderParameters.equals( BufferedImage.UndefinedProperty ) )
        {
            Object[] encoderParametersArray = (Object[]) encoderParameters;
            for ( Object encoderParameterObj : encoderParametersArray )
            {
                Object[] encoderParameterArray = (Object[]) encoderParameterObj;
                if ( encoderParameterArray[ 0 ].toString().equals( encoderParamGuid ) )
                {
                    options.setQuality( (int) encoderParameterArray[ 1 ] );
                }
            }
        }
    }

    /**
     * Reuses the image's header or creates one. Each dpi property present sets its density,
     * truncated from Float to short (72.9 gives 72), and either one sets the density unit to 1.
     */
    private JfifHeader applyResolution( final JpegImage2 jpegImage, final RenderedImage image )
    {
        JfifHeader jfif = jpegImage.getJfifHeader();
        jfif = jfif == null ? new JfifHeader() : jfif;

        final Object dpiXObj = image.getProperty( "dpiX" );
        final Object dpiYObj = image.getProperty( "dpiY" );

        if ( dpiXObj != BufferedImage.UndefinedProperty )
        {
            jfif.setXDensity( ( (Float) dpiXObj ).shortValue() );
        }

        if ( dpiYObj != BufferedImage.UndefinedProperty )
        {
            jfif.setYDensity( ( (Float) dpiYObj ).shortValue() );
        }

        if ( dpiXObj != BufferedImage.UndefinedProperty || dpiYObj != BufferedImage.UndefinedProperty )
        {
            jfif.setDensityUnits( (byte) 1 );
        }

        return jfif;
    }

    /**
     * The raster is read directly as interleaved bytes, four per pixel, so it must be byte-backed
     * and hold at least 4 * width * height bytes.
     */
    private int[] extractPixels( final BufferedImage image, final JpegImage2 jpegImage )
    {
        final int width = image.getWidth();
        final int height = image.getHeight();

        if ( isRgbaFormat( jpegImage ) )
        {
            int[] pixels = new int[width * height];
            byte[] data = ( (DataBufferByte) image.getRaster().getDataBuffer() ).getData();
            int pixelsOffset = 0;
            int dataOffset = 0;
            for ( int y = 0; y < height; y++ )
            {
                for ( int x = 0; x < width; x++ )
                {
                    // the raster holds inverted components; undo the inversion while packing
                    final int r = ( 255 - ( data[ dataOffset++ ] & 0xff ) );
                    final int g = ( 255 - ( data[ dataOffset++ ] & 0xff ) );
                    final int b = ( 255 - ( data[ dataOffset++ ] & 0xff ) );
                    final int a = ( 255 - ( data[ dataOffset++ ] & 0xff ) );
                    // Packed with the first component in the top byte: bytes 0x00, 0x80, 0xFF,
                    // 0xFE become r=255, g=127, b=0, a=1, giving 0xFF7F0001.
                    pixels[ pixelsOffset++ ] = ( r << 24 | g << 16 | b << 8 | a );
                }
            }
            return pixels;
        }
        // CMYK bytes are inverted back the same way, converted to four bytes by IccColorSpace, and
        // packed with the first byte at the top.
        if ( isCmykFormat( jpegImage ) )
        {
            IccColorSpace colorSpace = new IccColorSpace();
            int[] pixels = new int[width * height];
            byte[] data = ( (DataBufferByte) image.getRaster().getDataBuffer() ).getData();
            int pixelsOffset = 0;
            int dataOffset = 0;

            // Both scratch arrays are reused for every pixel, and rgbElements is read after each
            // convert call.
            final byte[] cmykElements = new byte[4];
            final byte[] rgbElements = new byte[4];

            for ( int y = 0; y < height; y++ )
            {
                for ( int x = 0; x < width; x++ )
                {
                    cmykElements[ 0 ] = (byte) ( 255 - ( data[ dataOffset++ ] & 0xff ) );
                    cmykElements[ 1 ] = (byte) ( 255 - ( data[ dataOffset++ ] & 0xff ) );
                    cmykElements[ 2 ] = (byte) ( 255 - ( data[ dataOffset++ ] & 0xff ) );
                    cmykElements[ 3 ] = (byte) ( 255 - ( data[ dataOffset++ ] & 0xff ) );
                    colorSpace.convert( cmykElements, 0, rgbElements, 0 );
                    pixels[ pixelsOffset++ ] =
                        ( ( rgbElements[ 0 ] & 0xff ) << 24 | ( rgbElements[ 1 ] & 0xff ) << 16 | ( rgbElements[ 2 ] & 0xff ) << 8 |
                            ( rgbElements[ 3 ] & 0xff ) );
                    // Sets sampling to 2 on the image's options, so afterwards isRgbaFormat
                    // matches this image instead of isCmykFormat, which decides the encoder in
                    // ImageStreamWriter; this runs only when the image has at least one pixel.
                    jpegImage.getImageInfo().setSampling( 2 );
                }
            }
            return pixels;
        }
        // Any other format uses the same ARGB conversion as images built without carried metadata.
        return ImageConverter.toArgbArray( image );
    }

    /**
     * Both checks need StreamAdapter support and read sampling from the image info, so a null
     * getImageInfo() throws a NullPointerException.
     */
    protected static boolean isRgbaFormat( JpegImage2 jpegImage )
    {
        return StreamAdapter.isSupported() && jpegImage.getImageInfo().getSampling() == 2;
    }

    protected static boolean isCmykFormat( JpegImage2 jpegImage )
    {
        // Sampling 3 selects the CMYK path under the same conditions as isRgbaFormat.
        return StreamAdapter.isSupported() && jpegImage.getImageInfo().getSampling() == 3;
    }
}
