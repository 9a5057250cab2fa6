/*
 * Base for converters that produce a BitmapLock holding a region of the image in a target pixel
 * format. createRaster validates the region and formats and allocates a stride * height byte
 * buffer. When source and target formats match, the subclass packs rows directly. Otherwise the
 * converter walks the region, reads each image pixel as ARGB, passes it through mapColor and
 * stores it with writeSample. Subclasses supply packRow, mapColor and writeSample.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.ImageDecoderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.RegionWalker;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 * Pixel format based row converter.
 */
public abstract class PixelRowConverter extends ImageDecoderBase implements RasterProducer
{
	protected PixelRowConverter(Bitmap2 bitmap, DecodeOptions decodeOptions)
	{
		super(bitmap, decodeOptions);
	}


	@Override
	public BitmapLock createRaster(boolean allocateOnly)
	{
		this.validateFormat();

		// The buffer is sized from the stride rather than from width times bytes per pixel, so any
		// row padding is included. With allocateOnly the caller receives the buffer zero-filled.
		byte[] bitmapLock = new byte[this.stride * this.height];
		if (!allocateOnly)
		{
			if (this.getSourceFormat() == this.getTargetFormat())
				this.packRow(bitmapLock);
			else
				this.fillFromImage(bitmapLock);
		}

		return new BitmapLock(this.width, this.height, this.getTargetFormat(), this.stride, 0, bitmapLock);
	}


	protected abstract void packRow(byte[] dstBytes);


	protected void fillFromImage(byte[] bitmapLock)
	{
		final BufferedImage image = this.getImage();
		final ColorModel colorModel = image.getColorModel();
		final WritableRaster raster = image.getRaster();
		// One pixel buffer is created before the walk and reused for every getDataElements call.
		Object pixelBuffer = this.createPixelBuffer(raster);

		this.createWalker(bitmapLock).walk(new RegionWalker.RegionCallback() {
			@Override
			public void accept(int srcX, int srcY, int dstX, int dstY, ByteSource colorSource)
			{
				// The image is read at the walker's destination coordinates, and getRGB turns the
				// raw elements into a default sRGB ARGB int through the image's color model.
				int color = colorModel.getRGB(raster.getDataElements(dstX, dstY, pixelBuffer));
				color = PixelRowConverter.this.mapColor(color);
				// writeSample receives the walker's ByteSource as the place to store the mapped
				// color in the output buffer.
				PixelRowConverter.this.writeSample(color, colorSource);
			}

		});
	}


	protected abstract void writeSample(int color, ByteSource byteSink);


	protected abstract int mapColor(int argb);


	protected void validateFormat()
	{
		// Example: on a 100-pixel-wide bitmap, x=90 with width 20 ends at 110 and is rejected.
		// Negative origins and zero-sized regions are rejected as well.
		if (this.x < 0 || this.y < 0 || this.width < 1 || this.height < 1 || this.x + this.width > this.bitmap.getWidth19()
				|| this.y + this.height > this.bitmap.getHeight14())
			this.throwInvalidFormat();

		int targetFormat = this.getTargetFormat();

		// The remaining checks compare numeric format codes, and each failing check throws an
		// ArgumentException through throwInvalidFormat.
		if (this.getSourceFormat() != 1052676 && targetFormat == 1052676 && this.isSupported(this.getBytesPerPixel()))
			this.throwInvalidFormat();

		// Any format with 4 bytes per pixel is rejected, whatever the other checks say.
		if (this.getBytesPerPixel() == 4)
			this.throwInvalidFormat();

		// Eight target format codes are rejected outright.
		if (targetFormat == 131072 || targetFormat == 2097152 || targetFormat == 262144 || targetFormat == 0 || targetFormat == 1048576 || targetFormat == 65536 || targetFormat == 15 || targetFormat == 524288)
			this.throwInvalidFormat();
	}


	private void throwInvalidFormat()
	{
		throw new ArgumentException("Parameter 'format' is not valid");
	}

}
