/*
 * Writes a BufferedImage to a Stream2 as PNG through the ImageIO writer interface. write reads the
 * optional properties bitspPixel, pixelFormat, dpiX and dpiY into fields. It then sends 48- and
 * 64-bit images to the platform PNG writer. Other images are converted when needsConversion says
 * so and go through PngImage2 with an ImageInfo built from the color model and DPI. setOutput must
 * supply a Stream2 first, and every metadata method returns null.
 */
package com.belvovio.parser.internal.imageio.raster;

import com.belvovio.parser.internal.c.a.n.internal.raster.Density;
import com.belvovio.parser.internal.c.a.n.internal.raster.IntArrayBuffer;
import com.belvovio.parser.internal.core.imaging.engine.internal.io.Stream2;
import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.png.PngImage2;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.ImageInfo;
import com.belvovio.parser.internal.core.imaging.engine.internal.conversion.ImageConverter;
import com.belvovio.parser.internal.core.imaging.engine.internal.color.ColorSpaceDetector;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class RasterImageWriter extends ImageWriter 
{
	public RasterImageWriter( ImageWriterSpi originator )
	{
		super( originator );
	}
	
	/**
	 * Set only by setOutput. The fields below are filled by write before any helper reads them,
	 * and dpiX and dpiY keep earlier values when an image lacks those properties.
	 */
	private Stream2 output = null;
	
	private int pixelFormat;
	private int bitsPerPixel;
	private float dpiX;
	private float dpiY;
	
	/**
	 * A null output is ignored and any earlier output stays in place; any object that is not a
	 * Stream2 is rejected.
	 */
	@Override
	public void setOutput( Object output )
	{
		if( output instanceof Stream2 )
			this.output = (Stream2)output;
		else if( output != null )
			throw new IllegalArgumentException( "Illegal output type!" );
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata( ImageWriteParam param )
	{
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(
		ImageTypeSpecifier imageType,
		ImageWriteParam param )
	{
		return null;
	}

	@Override
	public IIOMetadata convertStreamMetadata(
		IIOMetadata inData,
		ImageWriteParam param )
	{
		return null;
	}

	@Override
	public IIOMetadata convertImageMetadata(
		IIOMetadata inData,
		ImageTypeSpecifier imageType,
		ImageWriteParam param )
	{
		return null;
	}

	@Override
	public void write(
		IIOMetadata streamMetadata,
		IIOImage image,
		ImageWriteParam param ) throws IOException
	{
		if( output == null )
			throw new InvalidOperationException( "output == null!" );
		if( image == null )
			throw new IllegalArgumentException( "image == null!" );

		BufferedImage renderedImage = (BufferedImage)image.getRenderedImage( );

		// getProperty returns UndefinedProperty when the property is absent, so the color model's
		// pixel size is used instead, e.g. 24 for a TYPE_INT_RGB image.
		bitsPerPixel = renderedImage.getProperty("bitspPixel").equals( BufferedImage.UndefinedProperty ) 
				? renderedImage.getColorModel( ).getPixelSize( )
				: (Integer) renderedImage.getProperty("bitspPixel");

		// Without a pixelFormat property the fixed code 139273 is used, and needsConversion tests
		// for that code.
		pixelFormat = renderedImage.getProperty("pixelFormat").equals( BufferedImage.UndefinedProperty )
				? 139273
				: (Integer) renderedImage.getProperty("pixelFormat");

		Object property = renderedImage.getProperty( "dpiX" );
		if( property != BufferedImage.UndefinedProperty )
			dpiX = (Float)property;

		property = renderedImage.getProperty( "dpiY" );
		if( property != BufferedImage.UndefinedProperty )
			dpiY = (Float)property;
		
		// 48- and 64-bit images skip conversion and go unchanged to the platform PNG writer.
		if(bitsPerPixel == 48 || bitsPerPixel == 64){
		    writeAsPng(streamMetadata, image, param);
			
		}else{
			writeRaster( toCompatibleImage(renderedImage), image.getMetadata( ) );
		}
		
	}

	private void writeRaster(
		BufferedImage renderedImage,
		IIOMetadata metadata )
	{
		// The ImageInfo buffer is committed before pixels are loaded, and the image is written
		// only after loading.
		PngImage2 rasterImage = new PngImage2( renderedImage.getWidth( ), renderedImage.getHeight( ) );
		ImageInfo info = buildImageInfo( renderedImage, metadata );
		rasterImage.commitBuffer( info.getBuffer( ) );
		rasterImage.setIndexed( renderedImage.getColorModel( ).hasAlpha( ) );
		rasterImage.loadPixels( rasterImage.getRowBytes( ), ColorSpaceDetector.detect( renderedImage ) );
		PngImage2.writeImage( output, rasterImage, info );
	}

	private ImageInfo buildImageInfo( BufferedImage image, IIOMetadata metadata )
	{
		ImageInfo imageInfo = new ImageInfo( );

		// Color types follow PNG: 3 for indexed with the palette copied from getRGBs, 2 for color
		// without alpha, 6 with alpha. Bit depth is the pixel size for indexed models, e.g. 8 for
		// a 256-entry palette, and the first component's size otherwise.
		if( image.getColorModel( ) instanceof IndexColorModel )
		{
			imageInfo.setColorType(3);
			imageInfo.setBitDepth((byte) image.getColorModel( ).getPixelSize( ));

			IndexColorModel indexColorModel = (IndexColorModel)image.getColorModel( );
			int[] cmap = new int[indexColorModel.getMapSize( )];
			indexColorModel.getRGBs( cmap );

			imageInfo.setPalette(new IntArrayBuffer( cmap ));
		}
		else if( !image.getColorModel( ).hasAlpha( ) )
		{
			imageInfo.setColorType(2);
			imageInfo.setBitDepth((byte) image.getColorModel( ).getComponentSize( 0 ));
		}
		else
		{
			imageInfo.setColorType(6);
			imageInfo.setBitDepth((byte) image.getColorModel( ).getComponentSize( 0 ));
		}

		Density density = new Density( );
		density.setHorizontal( dpiX );
		density.setVertical( dpiY );

		// Density is attached only when at least one DPI value is nonzero.
		if( density.getHorizontal( ) != 0 || density.getVertical( ) != 0 )
			imageInfo.setDensity(density);

		return imageInfo;
	}

	private BufferedImage toCompatibleImage( BufferedImage image )
	{
		if( needsConversion( image ) )
			return ImageConverter.convert( image );

		return image;
	}

	private boolean needsConversion( BufferedImage image )
	{
		// && binds tighter than ||. So any 16-bit image converts, as does any image with
		// pixelFormat 8207, and any 32-bit image with three color components and the default
		// format, such as TYPE_INT_ARGB without a pixelFormat property.
		if( bitsPerPixel == 16
			|| bitsPerPixel == 32 && image.getColorModel( ).getNumColorComponents( ) == 3 && pixelFormat == 139273
			|| pixelFormat == 8207 )
			return true;

		return false;
	}
	
	private void writeAsPng(IIOMetadata streamMetadata,
			IIOImage image,
			ImageWriteParam param) throws IOException {
		
		// The output's underlying stream is wrapped in a memory-cached ImageOutputStream, and the
		// final flush pushes the cached bytes through to it.
		ImageOutputStream out = new MemoryCacheImageOutputStream(output.getStream( ));
		ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("PNG").next();
		writer.setOutput(out);
		writer.write(streamMetadata, image, param);
		out.flush();
	}


}
