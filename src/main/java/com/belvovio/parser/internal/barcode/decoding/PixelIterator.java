package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.IntPoint;

/**
 * Iterator that returns pixel values as they were filtered before.
 */
public class PixelIterator implements EntityConverter {

	/**
	 * Source image for extraction 
	 */
	protected ByteBitmap2 image;
	
	/**
	 * Points for iteration
	 */
	private final EntityBase points;

	public PixelIterator(EntityBase points, ByteBitmap2 image) {
		this.image = image;
		this.points = points;
	}

	@Override
	public int convert(IntPoint value) {
		// Masking gives the unsigned intensity 0 to 255.
		return image.getPixel( value.getX(),  value.getY()) & 0xff;
	}

	@Override
	public IntPoint nextPoint() {
		return points.nextPoint();
	}

	@Override
	public Object next() {
		// The Iterator view yields points, not the pixel values from convert.
		return nextPoint();
	}

	@Override
	public void remove() {
		throw new NotImplementedException2();
	}
	
	@Override
	public boolean hasNext() {
		return points.hasNext();
	}
	
	@Override
	public void advance() {
		this.points.advance();
	}

	/**
	 * Copies a pixel iterator.
	 * @return Pixel iterator with the same image and points.
	 */
	public PixelIterator copy() {
		// The copy shares the same points object, so advancing one advances the other.
		return new PixelIterator(points, image);
	}

	public Object nextAsObject() {
		return nextPoint();
	}

	public void reset() {		
	}
}
