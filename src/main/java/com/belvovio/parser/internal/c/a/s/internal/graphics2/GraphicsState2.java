/*
 * Holds a pen together with the brush it was made from, and exposes the pen's width, caps, join,
 * miter limit, dash settings and transform through getters and setters that pass straight through
 * to it. Every style accessor reads or writes the one Pen2 in matrix, so a change made here is
 * seen by anyone holding the object returned by getMatrix. Both public constructors and
 * setGeometry derive the pen and the brush from the same colour, so the two start out matching.
 * deepClone copies both, dispose releases both, and equality and hashing cover all four fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.ms.System.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

public final class GraphicsState2 implements IDisposable, ErrorLogger
{
	/**
	 * The pen that every style accessor delegates to; set by both public constructors, and set on
	 * the copy by deepClone.
	 */
	private Pen2 matrix;

	/**
	 * The brush paired with the pen, returned by getClip.
	 */
	private GraphicsObject clip;

	private Bounds fillPaint;

	private Bounds strokePaint;

	/**
	 * Used only by deepClone, which sets the pen and brush on the new instance itself.
	 */
	private GraphicsState2()
	{
	}

	/**
	 * clipObject must not be null, since its paint source is read at once to build the pen.
	 */
	public GraphicsState2(GraphicsObject clipObject)
	{
		this.clip = clipObject;
		// The pen is built from the brush's paint source. The brush is kept as clip, so the state
		// holds both.
		this.matrix = new Pen2(clipObject.getPaintSource());
	}

	public GraphicsState2(Color2 paint)
	{
		// The same colour feeds both a new ImageHolder brush and a new pen, so fill and stroke
		// start with matching paint; paint must not be null.
		this.clip = new ImageHolder(paint.getColor());
		this.matrix = new Pen2(paint.getColor());
	}

	/**
	 * Gets the pen.
	 *
	 * @return pen
	 */
	public final Pen2 getMatrix()
	{
		return this.matrix;
	}

	/**
	 * Gets the alignment of the pen.
	 *
	 * @return alignment
	 */
	public final int getAlignment()
	{
		return this.matrix.getAlignment();
	}

	/**
	 * Gets clip.
	 *
	 * @return clip
	 */
	public final GraphicsObject getClip()
	{
		return this.clip;
	}

	/**
	 * Gets the paint color of the pen.
	 *
	 * @return paint color
	 */
	public final Color2 getClipBounds()
	{
		return this.matrix.getPaint();
	}

	/**
	 * Sets the pen's paint in place but replaces the brush object, so a GraphicsObject taken
	 * earlier from getClip keeps the old colour.
	 */
	public final void setGeometry(Color2 paint)
	{
		this.matrix.setPaint(paint.getColor());
		this.clip = new ImageHolder(paint.getColor());
	}

	public final float[] getMatrixValues()
	{
		return this.matrix.getCompoundArray();
	}

	/**
	 * Gets the fillPaint value.
	 */
	public final Bounds getFillPaint()
	{
		return this.fillPaint;
	}

	/**
	 * Gets the strokePaint value.
	 */
	public final Bounds getStrokePaint()
	{
		return this.strokePaint;
	}

	/**
	 * Gets the dash cap.
	 */
	public final int getCapacity()
	{
		return this.matrix.getDashCap();
	}

	/**
	 * This pair passes through to the pen's dash offset; the pairs below map to pen properties by
	 * the call they make, not by their name: Values to dash pattern, Count to end cap, Depth to
	 * line join, Opacity to miter limit, Length to start cap, Offset to width.
	 */
	public final float getScale()
	{
		return this.matrix.getDashOffset();
	}

	public final void setScale(float value)
	{
		this.matrix.setDashOffset(value);
	}

	public final float[] getValues()
	{
		return this.matrix.getDashPattern();
	}

	public final void setValues(float[] values)
	{
		this.matrix.setDashPattern(values);
	}

	/**
	 * Gets the dash style.
	 */
	public final int getSize()
	{
		return this.matrix.getDashStyle();
	}

	public final int getCount()
	{
		return this.matrix.getEndCap();
	}

	public final void setCount(int value)
	{
		this.matrix.setEndCap(value);
	}

	/**
	 * Gets the join style.
	 */
	public final int getDepth()
	{
		return this.matrix.getLineJoin();
	}

	public final void setDepth(int value)
	{
		this.matrix.setLineJoin(value);
	}

	/**
	 * Gets the limit of the thickness of the join on a mitered corner.
	 */
	public final float getOpacity()
	{
		return this.matrix.getMiterLimit();
	}

	public final void setOpacity(float value)
	{
		this.matrix.setMiterLimit(value);
	}

	public final int getLength()
	{
		return this.matrix.getStartCap();
	}

	public final void setLength(int value)
	{
		this.matrix.setStartCap(value);
	}

	public final Matrix2 getTransform()
	{
		return this.matrix.getTransform();
	}

	/**
	 * Gets the width of this pen.
	 */
	public final float getOffset()
	{
		return this.matrix.getWidth();
	}

	public final void setOffset(float value)
	{
		this.matrix.setWidth(value);
	}

	/**
	 * Copies the pen and the brush through their own deepClone, so the copy does not share those
	 * two objects with this state.
	 */
	@Override
	public final Object deepClone()
	{
		GraphicsState2 copy = new GraphicsState2();
		copy.matrix = (Pen2)this.matrix.deepClone();
		copy.clip = (GraphicsObject)this.clip.deepClone();

		return copy;
	}

	@Override
	public final void dispose()
	{
		// Releases the pen first, then the brush.
		this.matrix.dispose();
		this.clip.dispose();
	}

	private boolean isSameAs(GraphicsState2 other)
	{
		// Each field matches when both are the same reference or equal by their own equals, so the
		// result depends on how Pen2 and the brush class define equality.
		return ObjectUtils.referenceOrEquals(this.matrix, other.matrix) && ObjectUtils.referenceOrEquals(this.clip, other.clip)
			&& ObjectUtils.referenceOrEquals(this.getFillPaint(), other.getFillPaint()) && ObjectUtils.referenceOrEquals(this.getStrokePaint(), other.getStrokePaint());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		return ObjectCasts.isInstanceOf(obj, GraphicsState2.class) && isSameAs((GraphicsState2)obj);
	}

	@Override
	public int hashCode()
	{
		// Multiplies by 397 and XORs in the next field, in the same field order isSameAs compares;
		// a null field adds 0 and overflow wraps. Example: pen hash 1 and all others 0 gives 397 *
		// 397 * 397 = 62,570,773.
		return (((((((matrix != null ? matrix.hashCode() : 0) * 397)
			^ (clip != null ? clip.hashCode() : 0)) * 397)
			^ (this.getFillPaint() != null ? this.getFillPaint().hashCode() : 0)) * 397)
			^ (this.getStrokePaint() != null ? this.getStrokePaint().hashCode() : 0));
	}
}
