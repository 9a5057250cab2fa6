package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;

class ShapeHandle
{
	//Resulting shape instance
	private Shape shape;
	//Shape selection buffer
	private ShapeEffectRenderer selection;

	/**
	* Creates the ShapeHandle object for the specified shape.
	*
	* @param shape The shape to store the Selection for.
	* @param precision The precision for shape interpolation.
	*/
	public ShapeHandle(Shape shape, float precision)
	{
		// The shape is required; the selection buffer is created before the shape is stored.
		if (shape == null)
			throw new ArgumentNullException("shape");

		// Initialize the selection buffer
		this.setSelection(new ShapeEffectRenderer(precision, true));

		// Set the target shape
		this.setShape(shape);
	}

	/**
	* Releases the selection buffer when the specified shape is the stored one.
	*
	* @param shape The shape to release.
	* @return true if the selection buffer was released; otherwise false.
	*/
	public final boolean releaseShape(Shape shape)
	{
		// Release only for the stored shape with a live selection
		if (shape == this.getShape() && this.getSelection() != null)
		{
			// Pending callback work is flushed before the buffer is dropped, so it is not lost.
			this.getSelection().flushPendingCallback();
			// After release, getSelection returns null and a second release for the same shape
			// returns false.
			this.setSelection(null);
			return true;
		}

		return false;
	}

	/**
	* Gets selected shape instance.
	*/
	public final Shape getShape()
	{
		return this.shape;
	}

	/** @type void */
	private void setShape(Shape value)
	{
		this.shape = value;
	}

	/**
	* Gets the handle selection instance.
	*/
	public final ShapeEffectRenderer getSelection()
	{
		return this.selection;
	}

	/** @type void */
	private void setSelection(ShapeEffectRenderer value)
	{
		this.selection = value;
	}
}
