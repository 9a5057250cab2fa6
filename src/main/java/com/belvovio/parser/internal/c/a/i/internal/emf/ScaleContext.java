package com.belvovio.parser.internal.c.a.i.internal.emf;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.internal.iY.a;
import com.belvovio.parser.internal.c.a.i.internal.ji.bB;
import com.belvovio.parser.internal.c.a.i.internal.om.d;

/**
 * 
 *  A Scale Context contains information about pixel size and scale.
 * 
 */
public class ScaleContext
{
	/**
	 * This constant splits into the high word 0x9ac6 and low word 0xcdd7 that computeChecksum
	 * starts from.
	 */
	public static final long signature = 0x9ac6cdd7l;

	private int checksum;
	private int originX;
	private int scaleFrom;
	private int scaleTo;
	private Rectangle bounds;
	private Size pixelSize;
	private int resolution;

	// constructors:

	/**
	 * Initializes a new instance of the <see cref="ScaleContext"/> class.
	 */
	public ScaleContext()
	{
		this.pixelSize = new Size();
		this.bounds = new Rectangle();
	}

	// PROPERTIES:

	/**
	 * Gets the checksum.
	 */
	public int getChecksum()
	{
		return checksum;
	}

	/**
	 * Sets the checksum.
	 */
	public void setChecksum(int value)
	{
		 checksum = value;
	}
	/**
	 * Gets the origin X.
	 * 
	 * Origin of X coordinate.
	 */
	public int getOriginX()
	{
		return originX;
	}

	/**
	 * Sets the origin X.
	 *
	 * Origin of X coordinate.
	 */
	public void setOriginX(int value)
	{
		originX = value;
	}

	/**
	 * Gets the scale from.
	 * 
	 * The scale context value which needed to compute original units=actual logical units:
	 */
	public int getScaleFrom()
	{
		return scaleFrom;
	}

	/**
	 * Sets the scale from.
	 *
	 * The scale context value which needed to compute original units=actual logical units:
	 */
	public void setScaleFrom(int value)
	{
		scaleFrom = value;
	}

	/**
	 * Gets the scale to.
	 * 
	 * The scale context value which needed to compute original units=actual logical units:
	 */
	public int getScaleTo()
	{
		return scaleTo;
	}

	/**
	 * Sets the scale to.
	 *
	 * The scale context value which needed to compute original units=actual logical units:
	 */
	public void setScaleTo(int value)
	{
		scaleTo = value;
	}

	/**
	 * Gets the bounds.
	 * 
	 * The scale context bound in scale units
	 */
	public Rectangle getBounds()
	{
		return bounds;
	}

	/**
	 * Sets the bounds.
	 *
	 * The scale context bound in scale units
	 */
	public void setBounds(Rectangle value)
	{
		// The value is copied into the existing bounds instead of replacing the reference, so
		// callers keep no alias to internal state.
		value.CloneTo(bounds);
	}

	/**
	 * Gets the scaled bounds.
	 * 
	 * The scale context bound in logical units.
	 */
	public RectangleF getScaledBounds()
	{
		return this.toRectangleF(this.bounds);
	}

	/**
	 * Gets the size of the pixel.
	 * 
	 * Screen-device pixel size:
	 */
	public Size getPixelSize()
	{
		return pixelSize;
	}

	/**
	 * Sets the size of the pixel.
	 *
	 * Screen-device pixel size:
	 */
	public void setPixelSize(Size value)
	{
		value.CloneTo(pixelSize);
	}

	/**
	 * Gets the scaled size of the pixel.
	 * 
	 * Pixels computed based on scale context (for screen device)
	 */
	public Size getScaledPixelSize()
	{
		return new Size(this.toPixels(this.pixelSize.getWidth()), this.toPixels(this.pixelSize.getHeight()));
	}

	/**
	 * Gets the resolution.
	 */
	public int getResolution()
	{
		return resolution;
	}

	/**
	 * Sets the resolution.
	 */
	public void setResolution(int value)
	{
		resolution = value;
	}

	// methods:

	/**
	 * Computes the checksum.
	 *
	 */
	public long computeChecksum()
	{
		// The checksum XORs the signature halves, originX, the low 16 bits of each bounds edge,
		// the full scaleFrom, and both 16-bit halves of scaleTo folded into the low word.
		long checkSum = 0x00000000l;

		long low = 0xcdd7;


		checkSum ^= low;

        long hight = 0x9ac6;
		hight ^= originX;

		checkSum ^= hight;

		long dimL = this.bounds.getLeft();
		dimL &= 0x0000ffff;
		checkSum ^= dimL;

		long dimT = this.bounds.getTop();
		dimT &= 0x0000ffff;
		checkSum ^= dimT;

		long dimR = this.bounds.getRight();
		dimR &= 0x0000ffff;
		checkSum ^= dimR;

		long dimB = this.bounds.getBottom();
		dimB &= 0x0000ffff;
		checkSum ^= dimB;

		// scaleFrom is not masked, so it can set bits above 16 in the result; a negative value
		// sign-extends across the whole long.
		checkSum ^= (long) scaleFrom;

		long scaleTo1 = (long) scaleTo;
		scaleTo1 &= 0x000000000000ffff;
		checkSum ^= scaleTo1;

		long scaleTo2 = (long) scaleTo;
		scaleTo2 &= 0x00000000ffff0000l;
		checkSum ^= scaleTo2 >> 16;

		return checkSum;
	}

	/**
	 * Determines whether checksum is valid.
	 *
	 */
	public boolean isChecksumValid()
	{
		// The stored int is widened with sign extension before the comparison, so a checksum with
		// bits above 31 set can never match.
		return (this.computeChecksum() == this.checksum);
	}

	/**
	 * Converts file units to pixels.
	 *
	 */
	public int toPixels(int units)
	{
		return a.b(toLogicalUnits(units));
	}

	/**
	 * Converts file units to logical units.
	 *
	 */
	public float toLogicalUnits(int units)
	{
		// A scaleFrom of 0 means no scaling. Otherwise units × resolution / scaleFrom, so with
		// resolution 96 and scaleFrom 1440, 1440 units become 96.
		return (scaleFrom != 0) ? (float)units * (float)this.resolution / (float)this.scaleFrom : (float)units;
	}

	/**
	 * Converts logical units to file units.
	 *
	 */
	public int toScaledUnits(int range)
	{
		// This is the inverse of toLogicalUnits: 96 with resolution 96 and scaleFrom 1440 gives
		// 1440. A resolution of 0 with a nonzero scaleFrom divides by zero.
		return (this.scaleFrom != 0) ? a.c((double)range * this.scaleFrom / this.resolution) : range;
	}

	/**
	 * Converts logical units to rounded file units.
	 *
	 */
	public final int roundToPixels(float range)
	{
		// The product range × scaleFrom is computed in float before it is widened to double, so
		// large values lose precision before the division.
		return d.e((scaleFrom != 0) ? bB.d((double)(range * scaleFrom) / resolution) : (double)range);
	}

	/**
	 * Converts rectangle units to file units.
	 *
	 */
	public Rectangle toScaledRectangle(Rectangle rectangle)
	{
		return new Rectangle(this.toScaledUnits(rectangle.getLeft()), this.toScaledUnits(rectangle.getTop()), this.toScaledUnits(rectangle.getWidth()),
				this.toScaledUnits(rectangle.getHeight()));
	}

	/**
	 * Converts logical rectangle units to rounded file units.
	 *
	 */
	public final Rectangle toRectangle(RectangleF rectangle)
	{
		return new Rectangle(this.roundToPixels(rectangle.getLeft()), this.roundToPixels(rectangle.getTop()), this.roundToPixels(rectangle.getWidth()),
				this.roundToPixels(rectangle.getHeight()));
	}

	/**
	 * Converts rectangle units to logical units.
	 *
	 */
	public RectangleF toRectangleF(Rectangle rectangle)
	{
		return new RectangleF(this.toLogicalUnits(rectangle.getLeft()), this.toLogicalUnits(rectangle.getTop()), this.toLogicalUnits(rectangle.getWidth()),
				this.toLogicalUnits(rectangle.getHeight()));
	}

	/**
	 * Converts file rectangle units to pixel units.
	 *
	 */
	public Rectangle toPixelRectangle(Rectangle scaledRectangle)
	{
		return new Rectangle(this.toPixels(scaledRectangle.getLeft()), this.toPixels(scaledRectangle.getTop()), this.toPixels(scaledRectangle.getWidth()),
				this.toPixels(scaledRectangle.getHeight()));
	}
}
