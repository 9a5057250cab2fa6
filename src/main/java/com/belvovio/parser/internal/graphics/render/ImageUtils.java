package com.belvovio.parser.internal.graphics.render;

import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.c.a.b.internal.imaging.PixelFormat2;
import com.belvovio.parser.internal.lib.imaging.core.internal.images.ImageFactory;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Contains utility methods for manipulating images.
 */
public class ImageUtils {
	/**
	 * Creates a copy of {@code image} with the specified image type.
	 *
	 * @param image the {@link Bitmap2} object to create a clone of
	 * @param drawableType the image type of the copy
	 * @return a newly created copy
	 */
	public static Bitmap2 cloneImage(Bitmap2 image, int drawableType) {
		return cloneImageRegion(image, drawableType, new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
	}

	/**
	 * Clones a portion of {@code image} to a Bitmap object of the specified drawable type.
	 *
	 * @param image the {@link Bitmap2} object to create a clone of
	 * @param drawableType the image type of the copy
	 * @param region the {@link Rectangle2} region in {@code image} to extract
	 * @return a newly created copy
	 */
	public static Bitmap2 cloneImageRegion(Bitmap2 image, int drawableType, Rectangle2 region) {
		// The source region is read before the target exists; the region-sized target is then
		// locked at its own origin with the region's size so that validate can copy the raster
		// into it.
		Context raster = image.getRaster4(region, 1, drawableType);
		
		BufferedImage result = ImageFactory.createImage(region.getWidth(), region.getHeight(), drawableType);

		// The copy keeps the pixel format of the source even though its buffer uses drawableType.
		Bitmap2 bmp = new Bitmap2(result, image.getPixelFormat());
		
		bmp.getRaster4(new Rectangle2(0, 0, region.getWidth(), region.getHeight()), 1, drawableType);
		
		bmp.validate(raster);
		
		return bmp;
	}

	/**
	 * Wraps an image of any type in an {@link ImageBase}, first drawing it into a new
	 * buffered image of the specified type if it is not a {@link BufferedImage}.
	 *
	 * @param image the image to convert
	 * @param pixelFormat the pixel format of the result
	 * @param drawableType the image type used when a new buffered image is created
	 * @return the wrapped image
	 */
	public static ImageBase toBufferedImage(java.awt.Image image, PixelFormat2 pixelFormat, int drawableType) {
		if (image instanceof BufferedImage) {
			return new Bitmap2(image, pixelFormat);
		}

		// Non-buffered images are drawn into a new buffer of the requested type; the size comes
		// from getWidth(null) and getHeight(null), which return -1 while the image is not yet
		// loaded, so the image is fully loaded first.
		image = new ImageIcon(image).getImage();
		BufferedImage bImage = ImageFactory.createImage(image.getWidth(null), image.getHeight(null), drawableType);
		Graphics2D bg = bImage.createGraphics();
		bg.drawImage(image, 0, 0, null);
		// The graphics context is disposed once drawing is done, to free its resources.
		bg.dispose();

		return new Bitmap2(bImage, pixelFormat);
	}
}
