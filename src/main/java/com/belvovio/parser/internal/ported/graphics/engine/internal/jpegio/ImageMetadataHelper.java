package com.belvovio.parser.internal.ported.graphics.engine.internal.jpegio;

import com.belvovio.parser.internal.ported.graphics.engine.internal.jpeg.ImageData;
import com.belvovio.parser.internal.ported.graphics.engine.internal.jpeg.RenderContext2;
import com.belvovio.parser.internal.ported.graphics.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Helper class for image metadata.
 */
public class ImageMetadataHelper
{
	/**
	 * Add resolution as meta information to image.
	 * 
	 * @param image
	 *            - source image.
	 * @param imageData
	 *            - image data that contains metadata.
	 * @return image with metadata built from source and additional metadata.
	 */
	public static BufferedImage withResolution( BufferedImage image, ImageData imageData )
	{
		// A missing axis borrows the other one, so dpiX 0 with dpiY 300 yields 300 for both.
		float dpiX = getDpiX( imageData );
		float dpiY = getDpiY( imageData );

		if ( dpiX == 0 && dpiY != 0 )
			dpiX = dpiY;
		if ( dpiY == 0 && dpiX != 0 )
			dpiY = dpiX;

		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		// Dpi is stored only when both axes are nonzero after that borrowing.
		if ( dpiX * dpiY != 0 )
		{
			hashtable.put( "dpiX", dpiX );
			hashtable.put( "dpiY", dpiY );
		}

		if ( isPureCmykType( imageData.getOptions().getDensity() ) || isYcckType( imageData.getOptions().getDensity() ) )
		{
			hashtable.put( "pixelFormat", 8207 );
		}

		// Existing image properties are copied last, so they override the computed dpi and
		// pixelFormat entries with the same name.
		if ( image.getPropertyNames() != null )
		{
			for ( String propertyName : image.getPropertyNames() )
			{
				hashtable.put( propertyName, image.getProperty( propertyName ) );
			}
		}

		// With nothing to attach the original image is returned unchanged; otherwise a new image
		// shares the same raster.
		if ( hashtable.isEmpty() )
		{
			return image;
		}

		return new BufferedImage( image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), hashtable );
	}

	/**
	 * Tiff resolution wins over the render context, but only when both tiff axes exist and the
	 * tiff unit is 2 or 3; any other unit falls back to the render context.
	 */
	public static float getDpiX( ImageData imageData )
	{
		TiffDirectory tiffDirectory = imageData.getTiffDirectory();
		if ( tiffDirectory != null && tiffDirectory.getXResolution() != null && imageData.getTiffDirectory().getYResolution() != null )
		{
			float value = imageData.getTiffDirectory().getXResolution().getValue();
			// unit 2 is inches, unit 3 is centimetres
			if ( tiffDirectory.getResolutionUnit() == 2 )
			{
				return value;
			}
			else if ( tiffDirectory.getResolutionUnit() == 3 )
			{
				// A value of 118.11 with the centimetre unit gives about 300.
				return value * 2.54F;
			}
		}

		RenderContext2 resolution = imageData.getResolution();
		if ( resolution != null )
		{
			float dpi = resolution.getDpiX();
			// unit 1 is inches, unit 2 is centimetres
			if ( resolution.getUnit() == 1 )
			{
				return dpi;
			}
			else if ( resolution.getUnit() == 2 )
			{
				return dpi * 2.54F;
			}
		}

		// Zero means no usable resolution was found.
		return 0;
	}

	public static float getDpiY( ImageData imageData )
	{
		TiffDirectory tiffDirectory = imageData.getTiffDirectory();
		if ( tiffDirectory != null && tiffDirectory.getXResolution() != null && imageData.getTiffDirectory().getYResolution() != null )
		{
			float value = imageData.getTiffDirectory().getYResolution().getValue();
			// unit 2 is inches, unit 3 is centimetres
			if ( tiffDirectory.getResolutionUnit() == 2 )
			{
				return value;
			}
			else if ( tiffDirectory.getResolutionUnit() == 3 )
			{
				return value * 2.54F;
			}
		}

		RenderContext2 resolution = imageData.getResolution();
		if ( resolution != null )
		{
			float dpi = resolution.getDpiY();
			// unit 1 is inches, unit 2 is centimetres
			if ( resolution.getUnit() == 1 )
			{
				return dpi;
			}
			else if ( resolution.getUnit() == 2 )
			{
				return dpi * 2.54F;
			}
		}

		return 0;
	}

	/**
	 * Check if image data has pure cmyk type of color space.
	 * 
	 * @param type
	 *            - color space id of image data.
	 * @return true if pure cmyk is supported and type is pure cmyk.
	 */
	public static boolean isPureCmykType( int type )
	{
		// Pure CMYK and YCCK handling both depend on the same environment check, so on
		// environments without it these always return false.
		return JavaImageHelper.isEnvSupportPureCmyk() && type == 2;
	}

	public static boolean isYcckType( int type )
	{
		return JavaImageHelper.isEnvSupportPureCmyk() && type == 3;
	}
}
