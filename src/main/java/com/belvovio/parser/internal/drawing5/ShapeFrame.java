/*
 * Stores a shape's position, size, flips and rotation, set only through a constructor, and derives
 * the center and rectangle from them. Two frames are equal when their flips match exactly and the
 * summed differences of position, size and normalized rotation stay under 0.001.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.awt.geom.Rectangle2D;

/**
 Contains the position information of the shape within the slide.
*/
public class ShapeFrame implements IShapeFrame
{
	public ShapeFrame(float x, float y, float width, float height, byte flipH, byte flipV, float rotationAngle)
	{
		this.setValues(x, y, width, height, flipH, flipV, rotationAngle);
	}

	ShapeFrame(double x, double y, double width, double height, byte flipH, byte flipV, float rotationAngle)
	{
		// The double values are narrowed to float, so any precision beyond float is lost.
		this.setValues((float)x, (float)y, (float)width, (float)height, flipH, flipV, rotationAngle);
	}

	ShapeFrame()
	{
	}

	/** 
	 X-coordinate of the layout, in points.
	 
	*/
	private float x;
	@Override
	public final float getX()
	{
		return this.x;
	}

	/** 
	 Y-coordinate of the layout, in points.
	 
	*/
	private float y;
	@Override
	public final float getY()
	{
		return this.y;
	}

	/** 
	 Width of the layout, in points.
	 
	*/
	private float width;
	@Override
	public final float getWidth()
	{
		return this.width;
	}

	/** 
	 Height of the layout, in points.
	 
	*/
	private float height;
	@Override
	public final float getHeight()
	{
		return this.height;
	}

	private float rotation;

	/**
	 * The rotation of the shape around the center (in degrees).
	 */
	@Override
	public final float getRotation()
	{
		return this.rotation;
	}
	
	@Override
	public final float getCenterX()
	{
		// The center is the left edge plus half the width, so x 10 and width 40 give 30.
		return this.x + this.width / 2f;
	}
	
	@Override
	public final float getCenterY()
	{
		return this.y + this.height / 2f;
	}

	/**
	 * Is the shape flipped horizontal.
	 */
	private byte flipH;
	@Override
	public final byte getFlipH()
	{
		return this.flipH;
	}

	/**
	 * Is the shape flipped vertical.
	 */
	private byte flipV;
	@Override
	public final byte getFlipV()
	{
		return this.flipV;
	}

	@Override
	public final Rectangle2D.Float getRectangle()
	{
		return RectangleF2.toRectangle2D(toRectangleF2());
	}

	RectangleF2 toRectangleF2()
	{
		return new RectangleF2(this.x, this.y, this.width, this.height);
	}
	
	public final Object deepClone()
	{
		return this.cloneT();
	}
	
	@Override
	public final IShapeFrame cloneT()
	{
		// The copy carries the same seven values, with rotation as stored rather than normalized.
		return new ShapeFrame(x, y, width, height, flipH, flipV, rotation);
	}

	private void setValues(float x, float y, float width, float height, byte flipH, byte flipV, float rotation)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		this.flipH = flipH;
		this.flipV = flipV;
	}

	/**
	 * Maps any angle into the range 0 up to but not including 360. A negative angle is first
	 * raised by whole turns: -30 becomes -30 + 360 + 360 = 690, and 690 % 360 = 330, while -720
	 * becomes 360, which gives 0.
	 */
	static float normalizeAngle(double angle)
	{
		if (angle < 0)
		{
			angle += 360 + MathHelper.ceiling(-angle / 360) * 360;
		}
		return (float)(angle % 360);
	}

	
	@Override
	public int hashCode()
	{
		return HashUtils.combine(this.x, this.y, this.width, this.height, this.rotation, this.flipH, this.flipV);
	}
	
	
	@Override
	public boolean equals(Object obj)
	{
		{
			// Objects that are not ShapeFrame instances compare unequal.
			ShapeFrame frame = ObjectCasts.castTo(obj, ShapeFrame.class);
			if (frame != null)
			{
				return equals(frame);
			}
		}
		return false;
	}
	
	public final boolean equals(ShapeFrame value)
	{
		// Rotations are normalized first, so 370 and 10 degrees match. The 0.001 tolerance applies
		// to the sum of all five differences, not to each one.
		return this.flipH == value.flipH && this.flipV == value.flipV &&
				(MathHelper.abs(this.x - value.x) + MathHelper.abs(this.y - value.y)
				+ MathHelper.abs(this.width - value.width) + MathHelper.abs(this.height - value.height)
				+ MathHelper.abs(normalizeAngle(this.rotation) - normalizeAngle(value.rotation))) < 0.001;
	}
}
