/*
 * Encodes one BufferedImage as JPEG into an internal stream through the Image I/O writer API.
 * write builds image data from the image. The options come from JpegMetadata when the image
 * carries it, and otherwise from a color space read from the image type. The pixels come from a
 * line encoder or an ARGB fill, and the image's dpi properties become the resolution. An
 * encoder-parameters property may then override the quality before RasterPainter draws the page
 * through a scan writer opened on the output, so setOutput must receive a stream before write.
 */
package com.belvovio.parser.internal.ported.graphics.engine.internal.jpegio;

import com.belvovio.parser.internal.imaging.jpeg.ByteDecodingBitmap;
import com.belvovio.parser.internal.imaging.jpeg.RasterPainter;
import com.belvovio.parser.internal.ported.graphics.engine.internal.conversion.PixelConverter;
import com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions;
import com.belvovio.parser.internal.ported.graphics.engine.internal.encoding.LineFilter;
import com.belvovio.parser.internal.ported.graphics.engine.internal.encoding.SegmentMode;
import com.belvovio.parser.internal.ported.graphics.engine.internal.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.ported.graphics.engine.internal.geometry.Rectangle;
import com.belvovio.parser.internal.ported.graphics.engine.internal.jpeg.ImageData;
import com.belvovio.parser.internal.ported.graphics.engine.internal.jpeg.RenderContext2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanBitWriter;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.vendor.engine.render.internal.support.Disposer;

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

/**
 * Implementation of <code>ImageWriter</code> for JPEG format.
 */
public class JpegWriter extends ImageWriter
{
	public JpegWriter( ImageWriterSpi provider )
	{
		super( provider );
	}

	// identifier of the encoding parameters
	private final String encoderParamsId = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

	/**
	 * Target stream from setOutput; write throws while it is null.
	 */
	private AbstractStream output;

	@Override
	public void setOutput( Object output )
	{
		// A non-stream object is ignored while no output has been set and throws once one has; in
		// both cases the current output is kept.
		if ( output instanceof AbstractStream )
		{
			this.output = ( AbstractStream ) output;
		}
		else if ( this.output != null )
		{
			throw new IllegalArgumentException( "Illegal output type!" );
		}
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata( ImageWriteParam param )
	{
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata( ImageTypeSpecifier imageType, ImageWriteParam param )
	{
		// Default metadata wraps new options, so passing it back to write uses those options
		// instead of a color space taken from the image type.
		return new JpegMetadata( new ImageOptions() );
	}

	@Override
	public IIOMetadata convertStreamMetadata( IIOMetadata inData, ImageWriteParam param )
	{
		// Metadata conversion is not supported; both converters return null.
		return null;
	}

	@Override
	public IIOMetadata convertImageMetadata( IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param )
	{
		return null;
	}

	@Override
	public void write( IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param ) throws IOException
	{
		if ( output == null )
		{
			throw new InvalidOperationException( "output == null!" );
		}
		if ( image == null )
		{
			throw new IllegalArgumentException( "image == null!" );
		}

		ImageData imageData = null;
		ScanBitWriter scanWriter = null;

		try
		{
			imageData = createImageData( image );
			// This runs after createImageData, so a quality found in the encoder parameters is
			// applied last, over any quality from metadata.
			readEncoderParams( image.getRenderedImage(), imageData.getOptions() );

			scanWriter = new ScanBitWriter( output );
			// The scan writer is opened on the output before the page is drawn into its stream
			// with the data's resolution, directory, settings, options and region.
			scanWriter.open();
			RasterPainter.drawPage( imageData, scanWriter.getStream(), imageData.getResolution(),
					imageData.getTiffDirectory(), imageData.getSettings(), imageData.getOptions(),
					imageData.getRegion() );
		}
		finally
		{
			// Both resources are released even when drawing fails; the null checks cover an
			// exception thrown before either was created.
			if ( scanWriter != null )
				Disposer.disposeSource( scanWriter );
			if ( imageData != null )
				imageData.dispose();
		}
	}

	private ImageData createImageData( IIOImage image )
	{
		RenderedImage renderedImage = image.getRenderedImage();
		IIOMetadata metadata = image.getMetadata();

		// The rendered image is cast to BufferedImage, so any other RenderedImage throws
		// ClassCastException here.
		ByteDecodingBitmap bitmap = createBitmap( ( BufferedImage ) renderedImage, metadata );
		fillPixelData( ( BufferedImage ) renderedImage, bitmap );
		// Resolution is built last, from the bitmap's current resolution plus the image's dpi
		// properties.
		bitmap.setResolution( buildResolution( bitmap, renderedImage ) );

		return bitmap;
	}

	private ByteDecodingBitmap createBitmap( BufferedImage image, IIOMetadata metadata )
	{
		int width = image.getWidth();
		int height = image.getHeight();

		// With JpegMetadata, for example from the reader's getImageMetadata, the wrapped options
		// are used as they stand; otherwise only the color-space id is set, from the image type.
		if ( metadata != null && metadata instanceof JpegMetadata )
		{
			ImageOptions imageOptions = ( ( JpegMetadata ) metadata ).getWrapped();
			return new ByteDecodingBitmap( imageOptions, width, height );
		}
		else
		{
			ImageOptions imageOptions = new ImageOptions();
			imageOptions.setDensity( getColorSpace( image ) );
			return new ByteDecodingBitmap( imageOptions, width, height );
		}
		
	}

	// 1 is RGB, 0 is greyscale
	private int getColorSpace( BufferedImage image )
	{
		// Only the two grey types give 0; the listed RGB types and every other type, such as
		// indexed or custom, give 1.
		switch ( image.getType() )
		{
			case BufferedImage.TYPE_INT_RGB:
			case BufferedImage.TYPE_INT_ARGB:
			case BufferedImage.TYPE_INT_ARGB_PRE:
			case BufferedImage.TYPE_INT_BGR:
			case BufferedImage.TYPE_3BYTE_BGR:
			case BufferedImage.TYPE_4BYTE_ABGR:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
			case BufferedImage.TYPE_USHORT_565_RGB:
			case BufferedImage.TYPE_USHORT_555_RGB:
				return 1;
			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_USHORT_GRAY:
				return 0;
			default:
				return 1;
		}
	}

	private void fillPixelData( BufferedImage image, ByteDecodingBitmap bitmap )
	{
		int width = image.getWidth();
		int height = image.getHeight();
		// A line encoder from LineFilter is tried first; when none applies to this image and these
		// options, the whole rectangle is filled from ARGB ints instead.
		byte[] pixels = encodePixels( image, bitmap.getOptions() );
		if ( pixels != null )
		{
			bitmap.decode( pixels );
		}
		else
		{
			int[] argbPixels = toArgbPixels( image, bitmap.getOptions() );
			bitmap.fillRegion( new Rectangle( 0, 0, width, height ), argbPixels );
		}
	}

	private byte[] encodePixels( BufferedImage image, ImageOptions imageOptions )
	{
		SegmentMode encoder = LineFilter.getEncoder( image, imageOptions );
		// A null encoder signals that no line encoder matches, and fillPixelData takes the ARGB
		// path.
		return encoder != null ? encoder.encode( image ) : null;
	}

	private void readEncoderParams( RenderedImage image, ImageOptions imageOptions )
	{
		// A present property is read as an array of two-element arrays, a key and then an integer
		// quality. Only tuples whose key matches encoderParamsId set the quality, and a later
		// match overrides an earlier one.
		Object params = image.getProperty( "encoderParameters" );
		if ( !params.equals( BufferedImage.UndefinedProperty ) )
		{
			Object[] parameters = ( Object[] ) params;

			for ( Object item : parameters )
			{
				Object[] tuple = ( Object[] ) item;
				if ( tuple[0].toString().equals( encoderParamsId ) )
				{
					imageOptions.setQuality( ( int ) tuple[1] );
				}
			}
		}
	}

	private RenderContext2 buildResolution( ImageData imageData, RenderedImage image )
	{
		// Starting from the data's resolution keeps its values when the image has no dpi
		// properties.
		RenderContext2 resolution = imageData.getResolution();
		if ( resolution == null )
		{
			resolution = new RenderContext2();
		}
		Object dpiXProperty = image.getProperty( "dpiX" );
		Object dpiYProperty = image.getProperty( "dpiY" );

		if ( dpiXProperty != BufferedImage.UndefinedProperty )
		{
			// The float dpi is truncated to a short: 299.9 becomes 299.
			resolution.setDpiX( ( ( Float ) dpiXProperty ).shortValue() );
		}
		if ( dpiYProperty != BufferedImage.UndefinedProperty )
		{
			resolution.setDpiY( ( ( Float ) dpiYProperty ).shortValue() );
		}
		// The unit changes only when at least one dpi property exists; with a single property, the
		// other axis keeps its earlier value.
		if ( dpiXProperty != BufferedImage.UndefinedProperty || dpiYProperty != BufferedImage.UndefinedProperty )
		{
			// as we get resolution in inches (dpi)
			resolution.setUnit( ( byte ) 1 );
		}
		return resolution;
	}

	private int[] toArgbPixels( BufferedImage image, ImageOptions imageOptions )
	{
		int width = image.getWidth();
		int height = image.getHeight();

		// For CMYK output each pixel is four inverted bytes, with the first in the top bits: bytes
		// 0x00, 0x40, 0xFF, 0x10 give 0xFFBF00EF.
		if ( RasterPainter.isCmykOutput( imageOptions ) )
		{
			int[] argbPixels = new int[width * height];
			// The raster must be byte-backed with four bytes per pixel; otherwise the cast or the
			// indexing throws.
			byte[] pixelData = ( ( DataBufferByte ) image.getRaster().getDataBuffer() ).getData();
			int pixelIndex = 0;
			int byteIndex = 0;

			for ( int y = 0; y < height; y++ )
			{
				for ( int x = 0; x < width; x++ )
				{
					int channel0 = 0xff - ( pixelData[byteIndex++] & 0xff );
					int channel1 = 0xff - ( pixelData[byteIndex++] & 0xff );
					int channel2 = 0xff - ( pixelData[byteIndex++] & 0xff );
					int channel3 = 0xff - ( pixelData[byteIndex++] & 0xff );
					argbPixels[pixelIndex++] = channel0 << 24 | channel1 << 16 | channel2 << 8 | channel3;
				}
			}
			return argbPixels;
		}

		// YCCK output is unpacked the same way, four inverted bytes per pixel.
		if ( RasterPainter.isYcckOutput( imageOptions ) )
		{
			int[] argbPixels = new int[width * height];
			byte[] pixelData = ( ( DataBufferByte ) image.getRaster().getDataBuffer() ).getData();
			int pixelIndex = 0;
			int byteIndex = 0;

			for ( int y = 0; y < height; y++ )
			{
				for ( int x = 0; x < width; x++ )
				{
					int channel0 = 0xff - ( pixelData[byteIndex++] & 0xff );
					int channel1 = 0xff - ( pixelData[byteIndex++] & 0xff );
					int channel2 = 0xff - ( pixelData[byteIndex++] & 0xff );
					int channel3 = 0xff - ( pixelData[byteIndex++] & 0xff );
					argbPixels[pixelIndex++] = channel0 << 24 | channel1 << 16 | channel2 << 8 | channel3;
				}
			}
			return argbPixels;
		}

		// Every other output takes the plain ARGB pixel conversion.
		return PixelConverter.toIntArray( image );
	}

}
