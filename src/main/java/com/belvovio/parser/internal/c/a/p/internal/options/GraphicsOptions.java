package com.belvovio.parser.internal.c.a.p.internal.options;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.SizeF;

import java.awt.Color;

/**
 * Base class for drawing primitive options.
 */
public abstract class GraphicsOptions
{
	/**
	 * Start Position X.
	 */
	private float x;
	/**
	 * Start Position Y.
	 */
	private float y;
	/**
	 * Enable fixed start position.
	 */
	private boolean fixed;
	/**
	 * The width of a drawing primitive.
	 */
	private float width;
	/**
	 * The height of a drawing primitive.
	 */
	private float height;
	/**
	 * The fill color of a drawing primitive.
	 */
	private int fillColor = Color.WHITE.getRGB();
	/**
	 * The stroke color of a drawing primitive.
	 */
	private int strokeColor = Color.BLACK.getRGB();

	/** 
	 Gets the start position X.
	 
	*/
	public float getX()
	{
		return this.x;
	}
	
	/** 
	 Sets the start position X.
	*/
	public void setX(float value)
	{
		this.x = value;
	}

	/** 
	 Gets the start position Y.
	*/
	public float getY()
	{
		return this.y;
	}
	
	/** 
	 Sets the start position Y.
	*/
	public void setY(float value)
	{
		this.y = value;
	}

	/** 
	 Gets a value indicating whether the start position is fixed.
	 
	*/
	public boolean isFixed()
	{
		return this.fixed;
	}

	public void setFixed(boolean value)
	{
		this.fixed = value;
	}

	/** 
	 Gets the primitive's width property.
	 Width of a drawing primitive.
	*/
	public float getWidth()
	{
		return this.width;
	}
	
	
	public void setWidth(float value)
	{
		this.width = value;
	}

	/** 
	 Gets the primitive's size.
	 Size of a drawing primitive.
	*/
	public SizeF getSize()
	{
		// Builds a new SizeF on every call, so changing the returned object leaves these options
		// untouched; use setSize to change the size.
		return new SizeF(this.width, this.height);
	}
	
	/** 
	 Sets the primitive's size.
	 Size of a drawing primitive.
	*/
	public void setSize(SizeF value)
	{
		// A null value throws NullPointerException here, before width is written, so neither
		// dimension changes. Neither dimension is range-checked; zero or negative sizes are stored
		// as given.
		width = value.getWidth();
		height = value.getHeight();
	}

	/** 
	 Gets the primitive's height property.
	 Height of a drawing primitive.
	*/
	public float getHeight()
	{
		return this.height;
	}
	
	
	public void setHeight(float value)
	{
		this.height = value;
	}

	/** 
	 Gets the primitive's fill color property.
	 Fill color of a drawing primitive.
	*/
	public int getFillColor()
	{
		// Packed ARGB int as from Color.getRGB; fill defaults to opaque white and stroke to opaque
		// black.
		return this.fillColor;
	}
	

	public void setFillColor(int value)
	{
		this.fillColor = value;
	}

	/** 
	 Gets the primitive's stroke color property.
	 Stroke color of a drawing primitive.
	*/
	public int getStrokeColor()
	{
		return this.strokeColor;
	}
	

	public void setStrokeColor(int value)
	{
		this.strokeColor = value;
	}
}
