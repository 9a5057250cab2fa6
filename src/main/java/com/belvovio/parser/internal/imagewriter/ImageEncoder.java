/*
 * Writes one complete JPEG stream from a raster image in a fixed order: start-of-image, then an
 * optional JFIF header and EXIF, then color-type-specific ICC chunks and Adobe marker, then the
 * image data, then end-of-image. Before any header is written, the resolution from the options is
 * placed into the EXIF block or the JFIF header. The image data goes through a JpegBlockSink fed
 * by a JpegWriter. Depending on the image, the sink is fed directly by raw decoding or through a
 * chosen PixelConverter. For color type 3 the options object passed in is changed in place.
 */
package com.belvovio.parser.internal.imagewriter;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImageBase;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArgbToCmykConverter;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.events.JpegWriter;
import com.belvovio.parser.internal.cache.lookup.base.internal.exif.ExifData;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.AdobeMarker;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.IccProfileWriter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JfifHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegBlockSink;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImage2;
import com.belvovio.parser.internal.cache.lookup.base.internal.jpeg6.JpegStreamWriter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.PixelConverter;
import com.belvovio.parser.internal.cache.lookup.base.internal.options.FilterParams;

@Deprecated
class ImageEncoder
{
	public static void encode( RasterImageBase image, AbstractStream output, JfifHeader jfifHeader, ExifData exif, FilterParams jpegOptions )
	{
		// Create new encoder and bind it to output stream
		JpegStreamWriter encoder = new JpegStreamWriter( output );
		JpegImage2.writeStartOfImage( encoder );

		JfifHeader header = jfifHeader;

		// With a resolution set, it goes into EXIF (marked by unit 2) when an EXIF block exists;
		// only without EXIF is it written as JFIF density.
		if ( jpegOptions.getResolution() != null )
		{
			if ( exif != null )
			{
				exif.setXResolution( new com.belvovio.parser.internal.c.a.b.internal.tiff.LongRational( com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.toInt64( ( jpegOptions.getResolution().getDpiX() ), 14 ), 1L ) );
				exif.setYResolution( new com.belvovio.parser.internal.c.a.b.internal.tiff.LongRational( com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.toInt64( ( jpegOptions.getResolution().getDpiY() ), 14 ), 1L ) );
				exif.setResolutionUnit( 2 ); // inch
			}
			else
			{
				// A JFIF header is created only to carry resolution when there is no EXIF block;
				// with no caller header and no resolution, no JFIF segment is written.
				if( header == null )
					header = new JfifHeader();

				header.setXDensity( ( com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.toInt16( ( jpegOptions.getResolution().getDpiX() ), 14 ) ) );
				header.setYDensity( ( com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.toInt16( ( jpegOptions.getResolution().getDpiY() ), 14 ) ) );
			}
		}

		if ( header != null )
		{
			// Write header to output stream
			JfifHeader.writeJfif( header, encoder );
		}

		// Try to write EXIF header
		JpegImage2.writeExif( encoder, exif );

		// Color type 3 embeds ICC chunks, taken from the caller's CMYK profile or else the default
		// one, and then writes an Adobe marker with transform 2. Both must precede the frame data
		// written below.
		if ( jpegOptions.getColorType() == 3 ){

			AbstractStream sourceStream = null;

			if ( jpegOptions.getCmykProfile() != null ){
				sourceStream = jpegOptions.getCmykProfile().getStream();
			}
			else{
				sourceStream = IccProfileHelper.getDefaultCmykProfile().getStream();
			}
			// Write ICCProfile.
			IccProfileWriter.writeIccChunks( sourceStream, output );
			// Write Adobe Marker info.

			AdobeMarker adobeMarker = new AdobeMarker();
			adobeMarker.setVersion( 100 );
			adobeMarker.setFlags0( 0 );
			adobeMarker.setFlags1( 0 );
			adobeMarker.setTransform( ( byte ) 2 );

			AdobeMarker.writeAdobeMarker( output, adobeMarker );

			// The options now hold a profile built from the same stream that was written as ICC
			// chunks. The RGB profile is filled with the default only when the caller left it
			// null.
			jpegOptions.setCmykProfile( new com.belvovio.parser.internal.shaded.barcode.engine.internal.imaging.PixelSourceFactory( sourceStream ) );
			if ( jpegOptions.getRgbProfile() == null )
				jpegOptions.setRgbProfile( IccProfileHelper.getDefaultRGBProfile() );

		}

		// Color type 4 writes only an Adobe marker, with transform 0, and no ICC chunks.
		if ( jpegOptions.getColorType() == 4 ){
			// Write Adobe Marker info.
			AdobeMarker adobeMarker = new AdobeMarker();
			adobeMarker.setVersion( 100 );
			adobeMarker.setFlags0( 0 );
			adobeMarker.setFlags1( 0 );
			adobeMarker.setTransform( (byte) 0 );
			AdobeMarker.writeAdobeMarker( output, adobeMarker );
		}

		FrameFormat frameFormat = new FrameFormat() ;
		ByteBuffer2 nativeColorSpace = JpegImage2.getColorType( jpegOptions.getColorType() );

		// Create encoder
		JpegWriter jpegWriter = new JpegWriter(  image.getBounds().copy(), jpegOptions, encoder, nativeColorSpace );

		// Create pipeline constructor
		JpegBlockSink jpegBlockSink = new JpegBlockSink( encoder, jpegOptions, image, nativeColorSpace, jpegWriter );

		PixelConverter pixelConverter;

		frameFormat.setPixelFormat( nativeColorSpace );
		// Images detected as pure CMYK or pure CMYK with alpha pass their packed int pixels
		// straight to ArgbByteConverter, which splits them into four bytes each. Any other image
		// gets the converter that PixelConverter builds from the options.
		if( JavaImageWriter.isPureCmykImage( (JpegImage2)image ) )
			pixelConverter = new ArgbByteConverter( jpegBlockSink, ByteBuffer2.getCmykFormat() );
		else if (JavaImageWriter.isPureCmykAlphaImage((JpegImage2) image)) {
			pixelConverter = new ArgbByteConverter(jpegBlockSink, ByteBuffer2.getCmykAlphaFormat());
		}
		else
			pixelConverter = PixelConverter.createConverter( jpegBlockSink, jpegOptions );
		// Detect if image already encoded
		if ( image.hasRawData() && jpegOptions.getColorType() != 3 )
		{
			// No palette is needed for raw data
			frameFormat.setPalette( (com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette) (null) );
			// Taken when the image has raw data and the color type is not 3. The image's own
			// converters and dithering are passed on, and decoding writes straight into
			// jpegBlockSink, so pixelConverter plays no part here.
			frameFormat.setIndexedConverter( image.getRawIndexedConverter() );
			frameFormat.setCustomConverter( image.getRawCustomConverter() );
			frameFormat.setDithering( image.getRawDithering() );
			// Row size is the width times the pixel size of the native color space set above; for
			// example, width 100 with pixel size 3 gives 300.
			frameFormat.setRowSize( image.getWidth() * frameFormat.getPixelFormat().getPixelSize() );

			// Decode raw data directly into the block sink
			image.decode( image.getBounds().copy(), frameFormat, jpegBlockSink );
		}
		else
		{
			// When CMYK conversion is needed, the image's output passes through
			// ArgbToCmykConverter, built from the image's CMYK and RGB profiles, before reaching
			// pixelConverter. Otherwise readInto feeds pixelConverter directly.
			if ( image.requiresCmykConversion() )
			{
				// Create Argb32 converter to write to JPEG encoder
				ArgbToCmykConverter argbToCmykConverter = new ArgbToCmykConverter( image.getCmykProfile(), image.getRgbProfile(), pixelConverter );

				// Decode image and write it into converter
				image.readInto( image.getBounds().copy(), argbToCmykConverter );
			}
			else
			{
				// Decode image and write it into converter
				image.readInto( image.getBounds().copy(), pixelConverter );
			}
		}

		// Close SOI section and complete everything.
		JpegImage2.writeEndOfImage( encoder );
	}
}
