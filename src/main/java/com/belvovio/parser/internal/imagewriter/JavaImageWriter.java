/*
 * Acts as an ImageIO writer that turns an IIOImage backed by a BufferedImage into a JpegImage2 and
 * encodes it with ImageEncoder to an AbstractStream. setOutput must supply that stream before
 * write is called. write builds the bitmap, reuses the bitmap's own options or makes new ones,
 * takes quality and resolution from rendered-image properties, and brackets encoding with begin
 * and end on a JpegStreamWriter. With an environment that supports pure CMYK, images whose options
 * report color type 2 or 3 are unpacked from raw CMYK bytes.
 */
package com.belvovio.parser.internal.imagewriter;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.cache.lookup.base.internal.awt.BufferedImageHelper;
import com.belvovio.parser.internal.cache.lookup.base.internal.colors.ColorConverter;
import com.belvovio.parser.internal.cache.lookup.base.internal.errors.InvalidOperationException;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JfifHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImage2;
import com.belvovio.parser.internal.cache.lookup.base.internal.jpeg6.JpegStreamWriter;
import com.belvovio.parser.internal.cache.lookup.base.internal.options.FilterParams;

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

@Deprecated
public class JavaImageWriter extends ImageWriter
{
	/**
	 * Compared with the first element of each encoderParameters entry; the second element of a
	 * matching entry is taken as the quality.
	 */
	private final String encoderParamId = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
	/**
	 * Stays null until setOutput receives an AbstractStream; write throws while it is null.
	 */
	private AbstractStream output = null;

	public JavaImageWriter( ImageWriterSpi originatingProvider )
	{
		super( originatingProvider );
	}

	@Override
	public void setOutput( Object output )
	{
		// A non-stream value, including null, is silently ignored while no output is set, but
		// throws once an output exists; a new AbstractStream always replaces the current one.
		if ( output instanceof AbstractStream )
			this.output = (AbstractStream) output;
		else if ( this.output != null )
			throw new IllegalArgumentException( "Illegal output type!" );
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata( ImageWriteParam param )
	{
		// Stream metadata and metadata conversion are not supported, so these methods return null;
		// only getDefaultImageMetadata builds an object.
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata( ImageTypeSpecifier imageType, ImageWriteParam param )
	{
		return new JpegImageMetadata( null );
	}

	@Override
	public IIOMetadata convertStreamMetadata( IIOMetadata inData, ImageWriteParam param )
	{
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
		if ( this.output == null )
			throw new InvalidOperationException( "output == null!" );

		if ( image == null )
			throw new IllegalArgumentException( "image == null!" );

		// The bitmap is built before the stream writer is created or begun, so a failure here
		// happens before encoding starts.
		JpegImage2 jpegBitmap = toBitmap( image );
		JpegStreamWriter encoder = new JpegStreamWriter( output );

		try
		{
			encoder.begin();

			FilterParams jpegOptions = null;
			// Options from the bitmap are reused as the same object, so the profiles set here and
			// the quality set below change the bitmap's own info.
			if ( jpegBitmap.getInfo() == null )
				jpegOptions = new FilterParams();
			else
			{
				jpegOptions = jpegBitmap.getInfo();
				jpegOptions.setCmykProfile( jpegBitmap.getSecondaryProfile() );
				jpegOptions.setRgbProfile( jpegBitmap.getPrimaryProfile() );
			}

			// Quality is read after the options are chosen, so a matching encoderParameters entry
			// overrides any quality already in them.
			readQualityParam( image.getRenderedImage(), jpegOptions );
			ImageEncoder.encode( jpegBitmap, encoder.getStream(), jpegBitmap.getJfif(), jpegBitmap.getExif(), jpegOptions );
		}
		finally
		{
			// end runs even when encoding throws.
			encoder.end();
		}
	}

	private JpegImage2 toBitmap( IIOImage image )
	{
		RenderedImage renderedImage = image.getRenderedImage();
		IIOMetadata metadata = image.getMetadata();
		int width = renderedImage.getWidth();
		int height = renderedImage.getHeight();

		JpegImage2 jpegBitmap = null;

		// When the metadata carries a JpegImage2, that object is reused and its full
		// width-by-height area is overwritten with pixels decoded according to its own color type.
		// The rendered image must be a BufferedImage in both branches.
		if ( metadata instanceof JpegImageMetadata && ( (JpegImageMetadata) metadata ).getImage() != null )
		{
			jpegBitmap = ( (JpegImageMetadata) metadata ).getImage();
			int[] pixels = toPixels( (BufferedImage) renderedImage, jpegBitmap );
			jpegBitmap.setPixels( new Rectangle2( 0, 0, width, height ), pixels );
		}
		else
		{
			int[] pixels = BufferedImageHelper.getPixels( (BufferedImage) renderedImage );
			jpegBitmap = new JpegImage2( width, height, pixels );
		}

		// Any existing JFIF header is kept and only its density fields are updated from
		// properties.
		jpegBitmap.setJfif( readResolution( jpegBitmap, renderedImage ) );

		return jpegBitmap;
	}

	private void readQualityParam( RenderedImage renderedImage, FilterParams jpegOptions )
	{
		// encoderParameters must be an array of Object arrays, each holding a key then an Integer;
		// when several keys match, the last one wins.
		Object propertyValue = renderedImage.getProperty( "encoderParameters" );
		if ( !propertyValue.equals( BufferedImage.UndefinedProperty ) )
		{
			Object[] params = (Object[]) propertyValue;
			for ( Object param : params )
			{
				Object[] paramsArray = (Object[]) param;
				String currentParamKey = paramsArray[0].toString();
				if ( currentParamKey.equals( encoderParamId ) )
				{
					jpegOptions.setQuality((Integer) paramsArray[1]);
				}
			}
		}
	}

	private JfifHeader readResolution( JpegImage2 jpegBitmap, RenderedImage renderedImage )
	{
		JfifHeader jfifHeader = jpegBitmap.getJfif();
		if ( jfifHeader == null )
			jfifHeader = new JfifHeader();

		Object propXproperty = renderedImage.getProperty( "dpiX" );
		Object propYproperty = renderedImage.getProperty( "dpiY" );

		// The property must be a Float; the cast to short drops the fraction, so 96.7 becomes 96.
		if ( propXproperty != BufferedImage.UndefinedProperty )
			jfifHeader.setXDensity( (short) (float) (Float) propXproperty );

		if ( propYproperty != BufferedImage.UndefinedProperty )
			jfifHeader.setYDensity( (short) (float) (Float) propYproperty );

		// The density unit is set when either property exists, even if only one density was
		// updated.
		if ( propXproperty != BufferedImage.UndefinedProperty || propYproperty != BufferedImage.UndefinedProperty )
			jfifHeader.setDensityUnit( (byte) 1 );

		return jfifHeader;
	}

	private int[] toPixels( BufferedImage bitmap, JpegImage2 jpegBitmap )
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if ( isPureCmykImage( jpegBitmap ) )
		{
			// Each pixel takes four consecutive bytes, read with no row padding skipped, each
			// inverted as 255 minus the byte and packed first byte highest; bytes 0x00, 0xFF,
			// 0x10, 0x20 become 0xFFFFEFDF after… (see below)
			int[] pixels = new int[ width * height ];
			byte[] bytes = ( (DataBufferByte) bitmap.getRaster().getDataBuffer() ).getData();
			int lineData = 0;
			int linePixels = 0;
			for ( int index = 0; index < height; index++ ) // Y line
			{
				for ( int x = 0; x < width; x++ ) // X Line
				{
					// Read existing pixels into buffers, but they're in inverted CMYK colorSpace
					int A = 255 - ( bytes[lineData++] & 0xff );
					int B = 255 - ( bytes[lineData++] & 0xff );
					int C = 255 - ( bytes[lineData++] & 0xff );
					int M = 255 - ( bytes[lineData++] & 0xff );
					// Merging pixels into line
					pixels[linePixels++] = A << 24 | B << 16 | C << 8 | M;
				}
			}
			return pixels;
		}

		// Same four-byte inverted reading as the branch above, but each pixel is passed through
		// ColorConverter and its four output bytes are packed instead.
		if ( isPureCmykAlphaImage( jpegBitmap ) )
		{
			ColorConverter converter = new ColorConverter();
			int[] pixels = new int[ width * height ];
			// Fields for extracting current pixel
			byte[] bytes = ( (DataBufferByte) bitmap.getRaster().getDataBuffer() ).getData();
			int lineData = 0;
			int linePixels = 0;
			byte[] packedCmyk = new byte[4];
			byte[] rgba = new byte[4];
			for ( int index = 0; index < height; index++ ) // Y line
			{
				for ( int x = 0; x < width; x++ ) // X Line
				{
					packedCmyk[0] = (byte) (255 - ( bytes[lineData++] & 0xff ));
					packedCmyk[1] = (byte) (255 - ( bytes[lineData++] & 0xff ));
					packedCmyk[2] = (byte) (255 - ( bytes[lineData++] & 0xff ));
					packedCmyk[3] = (byte) (0xff - (bytes[lineData++] & 0xff));
					converter.convert( packedCmyk, 0, rgba, 0 );
					// Merging pixels into line
					pixels[linePixels++] = ( rgba[0] & 0xFF ) << 24 | ( rgba[1] & 0xFF ) << 16 | ( rgba[2] & 0xFF ) << 8 | ( rgba[3] & 0xFF );
					// Runs once per pixel, but the value never changes. After this, the options
					// report color type 2 instead of 3, so later pure-CMYK checks treat the image
					// as color type 2.
					jpegBitmap.getInfo().setColorType( 2 );
				}
			}

			return pixels;
		}

		return BufferedImageHelper.getPixels( bitmap );
	}

	/**
	 * Requires both environment support and color type 2; getInfo must not be null here.
	 */
	protected static boolean isPureCmykImage( JpegImage2 jpeg )
	{
		if ( JavaImageHelper.isEnvSupportPureCmyk() && ( jpeg.getInfo().getColorType() == 2 ) )
			return true;
		return false;
	}

	/**
	 * Like isPureCmykImage, but matches color type 3.
	 */
	protected static boolean isPureCmykAlphaImage( JpegImage2 jpeg )
	{
		if ( JavaImageHelper.isEnvSupportPureCmyk() && ( jpeg.getInfo().getColorType() == 3 ) )
			return true;
		return false;
	}
}
