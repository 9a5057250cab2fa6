/*
 * Reads a single JPEG image through the Image I/O reader API. setInput accepts an internal stream,
 * or an ImageInputStream that it converts to an in-memory stream, and resets the decoding state.
 * The first query for size, types, metadata or pixels decodes lazily through ensureDecoded, and
 * later calls reuse the cached ImageData. read fills a destination chosen from the reported types
 * and attaches resolution properties; index 0 is the only index accepted.
 */
package com.belvovio.parser.internal.ported.graphics.engine.internal.jpegio;

import com.belvovio.parser.internal.imaging.jpeg.RegionRenderer;
import com.belvovio.parser.internal.ported.graphics.engine.internal.conversion.PixelConverter;
import com.belvovio.parser.internal.ported.graphics.engine.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.ported.graphics.engine.internal.jpeg.ImageData;
import com.belvovio.parser.internal.ported.graphics.engine.internal.loaders.JpegLoader;
import com.belvovio.parser.internal.ported.graphics.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.ported.graphics.engine.internal.text.StringHelper;
import com.belvovio.parser.internal.ported.graphics.engine.internal.types.TypeSpecifiers;
import com.belvovio.parser.internal.vendor.engine.render.internal.support.Disposer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Implementation of <code>ImageReader</code> for JPEG format.
 */
public class JpegReader extends ImageReader
{
	/**
	 * Stream stored by setInput; ensureDecoded refuses to run while it is null.
	 */
	private AbstractStream input = null;
	private BaseStream decoderStream = null;
	/**
	 * Decoded image, filled by ensureDecoded and released by dispose or by the next setInput.
	 */
	private ImageData image = null;
	/**
	 * True once the current input has been decoded, so each getter can call ensureDecoded cheaply.
	 */
	private boolean headerRead = false;

	/**
	 * Construct jpeg image reader using provider object.
	 * 
	 * @param provider
	 *            - image reader info provider.
	 */
	public JpegReader( ImageReaderSpi provider )
	{
		super( provider );
	}

	@Override
	public void setInput( Object input )
	{
		if ( input instanceof AbstractStream )
			this.input = ( AbstractStream ) input;
		else if ( input instanceof ImageInputStream )
		{
			try
			{
				// A read failure during conversion leaves input null, so the check below rejects
				// it.
				this.input = JavaImageHelper.imageInputStreamToMsMemoryStream( ( ImageInputStream ) input );
			}
			catch ( IOException e )
			{
				this.input = null;
			}
		}

		if ( this.input == null )
		{
			// Reached when an ImageInputStream could not be converted, or when no stream has been
			// stored yet.
			throw new IllegalArgumentException( "Incorrect input type!" );
		}

		// A new decoder stream is created for each input, and the decoded image is dropped.
		decoderStream = new BaseStream( this.input );
		// With the flag cleared, the next width, type, metadata or read call decodes the new
		// stream.
		headerRead = false;
		image = null;
	}

	@Override
	public void dispose()
	{
		// Both references are nulled after release, so a second dispose does nothing.
		if ( decoderStream != null )
		{
			Disposer.disposeStream( decoderStream );
			decoderStream = null;
		}

		if ( image != null )
		{
			image.dispose();
			image = null;
		}
	}

	/**
	 * Decode an JPEG file and prepare it for future processing.
	 */
	private void ensureDecoded() throws IOException
	{
		if ( !headerRead )
		{
			if ( this.input == null )
			{
				throw new IllegalArgumentException( "input object was not set" );
			}

			// The loader decodes from decoderStream; a null result becomes an IOException.
			image = ( ImageData ) new JpegLoader().create( decoderStream, null );
			if ( image == null )
			{
				throw new IOException( "Unable to read jpeg Image" );
			}

			// Quality 100 is set on the decoded options before getImageMetadata can wrap them.
			image.getOptions().setQuality( 100 );
			// color space 2 is CMYK
			if ( image.getOptions().getDensity() == 2 )
			{
				// getImageTypes reads the data of both profiles for the pure-CMYK type, so missing
				// ones are filled with defaults here.
				if ( image.getSwopProfile() == null )
				{
					image.setSwopProfile( IccProfiles.createSwopProfile() );
				}

				if ( image.getSrgbProfile() == null )
				{
					image.setSrgbProfile( IccProfiles.createDefaultProfile() );
				}
			}

			// color space 3 is YCCK
			if ( image.getOptions().getDensity() == 3 )
			{
				image.setInverted( true );
			}

			// Set only after every step succeeds, so an exception above leaves the next call to
			// decode again.
			headerRead = true;
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method always returns 1 as JPEG files only contain a single image.
	 */
	@Override
	public int getNumImages( boolean allowSearch ) throws IOException
	{
		// Decoding here makes an unreadable input fail at the count query.
		ensureDecoded();
		return 1;
	}

	@Override
	public int getWidth( int imageIndex ) throws IOException
	{
		// The index is checked before decoding, so an index other than 0 fails without touching
		// the stream.
		checkImageIndex( imageIndex );
		ensureDecoded();
		return image.getWidth();
	}

	@Override
	public int getHeight( int imageIndex ) throws IOException
	{
		checkImageIndex( imageIndex );
		ensureDecoded();
		return image.getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes( int imageIndex ) throws IOException
	{
		checkImageIndex( imageIndex );
		ensureDecoded();
		// The list always holds one specifier, chosen by the color-space id. For example, id 2
		// with pure-CMYK support yields an indexed type built from the SWOP and sRGB profile data,
		// while id 2 without that support falls back to 3-byte BGR, as RGB and id 4 do.
		List<ImageTypeSpecifier> specs = new ArrayList<ImageTypeSpecifier>( 1 );

		switch ( image.getOptions().getDensity() )
		{
			case 0: // greyscale
				specs.add( TypeSpecifiers.grayscale( 8 ) );
				break;
			case 1: // RGB
				specs.add( ImageTypeSpecifier.createFromBufferedImageType( BufferedImage.TYPE_3BYTE_BGR ) );
				break;
			case 2: // CMYK
				if ( ImageMetadataHelper.isPureCmykType( image.getOptions().getDensity() ) )
				{
					specs.add( TypeSpecifiers.indexed( image.getSwopProfile().getData(), image.getSrgbProfile().getData() ) );
				}
				else
				{
					specs.add( ImageTypeSpecifier.createFromBufferedImageType( BufferedImage.TYPE_3BYTE_BGR ) );
				}
				break;
			case 3: // YCCK
				if ( ImageMetadataHelper.isYcckType( image.getOptions().getDensity() ) )
				{
					specs.add( TypeSpecifiers.rgb() );
				}
				else
				{
					specs.add( ImageTypeSpecifier.createFromBufferedImageType( BufferedImage.TYPE_3BYTE_BGR ) );
				}
				break;
			case 4:
				specs.add( ImageTypeSpecifier.createFromBufferedImageType( BufferedImage.TYPE_3BYTE_BGR ) );
				break;
			default:
				// Any id outside 0 to 4 is rejected here, which also makes read fail, since read
				// asks for the types first.
				throw new ArgumentException( StringHelper.format( "Jpeg Compression {0} is not supported",
						new Object[] { Integer.valueOf( image.getOptions().getDensity() ) } ) );
		}

		return specs.iterator();
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException
	{
		// No stream-level metadata is offered.
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata( int imageIndex ) throws IOException
	{
		checkImageIndex( imageIndex );
		ensureDecoded();
		// Each call wraps the current decoded options in a new metadata object.
		return new JpegMetadata( image.getOptions() );
	}

	@Override
	public BufferedImage read( int imageIndex, ImageReadParam param ) throws IOException
	{
		checkImageIndex( imageIndex );
		ensureDecoded();

		// ImageReader.getDestination uses the param's destination or type when given, and
		// otherwise the first type from getImageTypes, sized to the decoded width and height.
		BufferedImage dest = getDestination( param, getImageTypes( imageIndex ), getWidth( imageIndex ),
				getHeight( imageIndex ) );

		ColorModel2 colorModel = image.getColorModel();
		// The image keeps its own color model only for CMYK or YCCK data when pure CMYK is
		// supported; every other case, greyscale included, renders with the 24-bit BGR model.
		if ( !ImageMetadataHelper.isPureCmykType( image.getOptions().getDensity() ) && !ImageMetadataHelper.isYcckType( image.getOptions().getDensity() ) )
		{
			colorModel = ColorModel2.getBgr24();
		}

		( ( RegionRenderer ) image.getRendering().getSource() ).render( colorModel, image, dest );
		image.setRegion( image.getRegion() );

		// The rendered image is returned with dpi and pixel-format properties added when
		// ImageMetadataHelper finds any.
		return ImageMetadataHelper.withResolution( dest, image );
	}

	private void writePixels( BufferedImage image, int[] argbPixels )
	{
		int width = image.getWidth();
		int height = image.getHeight();

		if ( ImageMetadataHelper.isPureCmykType( this.image.getOptions().getDensity() ) )
		{
			byte[] pixelData = ( ( DataBufferByte ) image.getRaster().getDataBuffer() ).getData();
			int pixelIndex = 0;
			int byteIndex = 0;
			for ( int y = 0; y < height; y++ )
			{
				for ( int x = 0; x < width; x++ )
				{
					int argb = argbPixels[pixelIndex++];
					pixelData[byteIndex++] = ( byte ) ( 0xff - ( argb >> 24 & 0xff ) );
					pixelData[byteIndex++] = ( byte ) ( 0xff - ( argb >> 16 & 0xff ) );
					pixelData[byteIndex++] = ( byte ) ( 0xff - ( argb >> 8 & 0xff ) );
					pixelData[byteIndex++] = ( byte ) ( 0xff - ( argb >> 0 & 0xff ) );
				}
			}
		}
		else if ( ImageMetadataHelper.isYcckType( this.image.getOptions().getDensity() ) )
		{
			byte[] pixelData = ( ( DataBufferByte ) image.getRaster().getDataBuffer() ).getData();
			int pixelIndex = 0;
			int byteIndex = 0;
			for ( int y = 0; y < height; y++ )
			{
				for ( int x = 0; x < width; x++ )
				{
					int argb = argbPixels[pixelIndex++];
					pixelData[byteIndex++] = ( byte ) ( 0xff - ( argb >> 24 & 0xff ) );
					pixelData[byteIndex++] = ( byte ) ( 0xff - ( argb >> 16 & 0xff ) );
					pixelData[byteIndex++] = ( byte ) ( 0xff - ( argb >> 8 & 0xff ) );
					pixelData[byteIndex++] = ( byte ) ( 0xff - ( argb >> 0 & 0xff ) );
				}
			}
		}
		else
		{
			PixelConverter.toBufferedImage( argbPixels, image );
		}
	}

	/**
	 * A JPEG is read here as one image, so 0 is the only index accepted.
	 */
	private void checkImageIndex( int imageIndex )
	{
		if ( imageIndex < 0 )
		{
			throw new IndexOutOfBoundsException( "imageIndex < 0!" );
		}
		if ( imageIndex > 0 )
		{
			throw new IndexOutOfBoundsException( "imageIndex > 0!" );
		}
	}
}
