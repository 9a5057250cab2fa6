/*
 * Writes a JPEG stream in a fixed order: the start marker, then resolution stored in either the
 * EXIF table or the JFIF density, then the JFIF header and the EXIF block. Sampling modes 3 and 4
 * add an Adobe marker, and mode 3 puts ICC profile chunks before it. Pixel data then goes through
 * a BlockRowWriter, followed by the end marker. Mode 3 also writes the chosen profile streams back
 * into options, which are shared with the coefficient buffer and row writer. The context is cast
 * to JpegImage2 for the format checks, so callers must pass one.
 */
package com.belvovio.parser.internal.imagewriter.internal.codec;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ValueReplacer;
import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.AdobeMarker;
import com.belvovio.parser.internal.c.a.e.internal.tiling.BlockRowWriter;
import com.belvovio.parser.internal.c.a.e.internal.tiling.IccProfileWriter;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegEncoderBase;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JfifHeader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImage2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.BigEndianWriter;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.Rational;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.JpegOptions2;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.CoefficientBuffer;
import com.belvovio.parser.internal.c.a.e.internal.pdfobjects.TableSerializer;
import com.belvovio.parser.internal.c.a.e.internal.streamwrap.StreamWrapper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.Stream;

class ImageStreamWriter
{

    public static void writeImage( GraphicsContext context, Stream stream, JfifHeader jfif, TableSerializer tableSerializer,
                                   JpegOptions2 options )
    {
        // The ICC chunks and Adobe markers below go straight to stream, while the other segments
        // go through this writer.
        BigEndianWriter writer = new BigEndianWriter( stream );
        JpegImage2.writeSoi( writer );
        // When an EXIF table is given, resolution goes there; otherwise it goes into JFIF density,
        // and a header is created if none was passed so the values are not dropped.
        if ( options.getResolution() != null )
        {
            if ( tableSerializer != null )
            {
                // Each axis is scaled by TypeHelper with argument 14 and stored as a rational over
                // 1.
                tableSerializer.writeXResolution(
                    new Rational( TypeHelper.toScaledLong( options.getResolution().getHorizontal(), 14 ), 1L ) );
                tableSerializer.writeYResolution(
                    new Rational( TypeHelper.toScaledLong( options.getResolution().getVertical(), 14 ), 1L ) );
                tableSerializer.writeUnit( 2 );
            }
            else
            {
                jfif = jfif == null ? new JfifHeader() : jfif;
                jfif.setXDensity( TypeHelper.toScaledShort( options.getResolution().getHorizontal(), 14 ) );
                jfif.setYDensity( TypeHelper.toScaledShort( options.getResolution().getVertical(), 14 ) );
            }
        }

        // Null here means no header was passed and none was created for resolution, so no JFIF
        // segment is written.
        if ( jfif != null )
        {
            JfifHeader.writeHeader( jfif, writer );
        }

        JpegImage2.writeExif( writer, tableSerializer );
        // In mode 3 the profile comes from the options' fallback stream or, if that is absent, a
        // generated SWOP profile; it is written as chunks and followed by an Adobe marker with
        // transform 2.
        if ( options.getSampling() == 3 )
        {
            Stream fallbackStream = options.getFallbackStream() != null
                ? options.getFallbackStream().getStream()
                : IccProfiles.createSwopProfile().toStream();
            IccProfileWriter.writeChunks( fallbackStream, stream );
            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion( 100 );
            adobeMarker.setFlags0( 0 );
            adobeMarker.setFlags1( 0 );
            adobeMarker.setTransform( (byte) 2 );
            AdobeMarker.write( stream, adobeMarker );

            // The profile that was used is stored back, and a default CMYK profile fills the
            // stream slot when it is empty, so both are set for the encoding stages below.
            options.setFallbackStream( new StreamWrapper( fallbackStream ) );
            if ( options.getStream() == null )
            {
                options.setStream( IccProfiles.createDefaultCmykProfile() );
            }
        }

        // Mode 4 gets only an Adobe marker, with transform 0 and no ICC profile.
        if ( options.getSampling() == 4 )
        {
            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion( 100 );
            adobeMarker.setFlags0( 0 );
            adobeMarker.setFlags1( 0 );
            adobeMarker.setTransform( (byte) 0 );
            AdobeMarker.write( stream, adobeMarker );
        }

        RawDataSettings2 rawDataSettings = new RawDataSettings2();
        // The pixel format follows the sampling mode and is shared by the coefficient buffer, the
        // row writer and the raw data settings.
        PixelFormat2 pixelFormat2 = JpegImage2.toColorType( options.getSampling() );
        CoefficientBuffer buffer = new CoefficientBuffer( context.getCanvas().getClipBounds(), options, writer,
                                                          pixelFormat2 );
        BlockRowWriter rowWriter = new BlockRowWriter( writer, options, context, pixelFormat2, buffer );

        JpegEncoderBase encoder;
        rawDataSettings.setColor( pixelFormat2 );
        // Images on StreamImageWriter's RGBA or CMYK paths are unpacked byte by byte with a CMYK
        // or YCCK format; all others get the encoder chosen from options.
        if ( StreamImageWriter.isRgbaFormat( (JpegImage2) context ) )
        {
            encoder = new ArgbToBytesConverter( rowWriter, PixelFormat2.CMYK() );
        }
        else if ( StreamImageWriter.isCmykFormat( (JpegImage2) context ) )
        {
            encoder = new ArgbToBytesConverter( rowWriter, PixelFormat2.YCCK() );
        }
        else
        {
            encoder = JpegEncoderBase.createEncoder( rowWriter, options );
        }

        // A cached context outside mode 3 bypasses the encoder and feeds raw data straight to the
        // row writer; its height is scaled by the channel count, so 100 rows of a four-channel
        // format give 400.
        if ( context.isCached() && options.getSampling() != 3 )
        {
            rawDataSettings.setLookupTable( null );
            rawDataSettings.setColorModel( context.getCacheSettings() );
            rawDataSettings.setWidth( context.getBitsPerPixel() );
            rawDataSettings.setColor( context.getPixelFormat() );
            rawDataSettings.setHeight( context.getHeight() * rawDataSettings.getColor().getChannelCount() );
            context.fetchRawData( context.getCanvas().getClipBounds(), rawDataSettings, rowWriter );
        }
        else if ( context.isIndexed() )
        {
            // Indexed images are wrapped in a ValueReplacer built from the context's offset and
            // background colour, which then delegates to the chosen encoder.
            ValueReplacer valueReplacer = new ValueReplacer( context.getOffset(), context.getBackgroundColor(),
                                                             encoder );
            context.setEncoder( context.getCanvas().getClipBounds(), valueReplacer );
        }
        else
        {
            context.setEncoder( context.getCanvas().getClipBounds(), encoder );
        }

        // Written last, after the chosen branch has pushed the pixel data through the row writer.
        JpegImage2.writeEoi( writer );
    }
}
