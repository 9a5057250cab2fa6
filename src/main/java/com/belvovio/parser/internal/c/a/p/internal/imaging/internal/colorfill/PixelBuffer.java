/*
 * Holds an int pixel array with its width and height; nothing checks that the array length equals
 * width times height. deepClone copies both sizes and a clone of the array, so edits to one
 * buffer's pixels leave the other unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DeepCloneable;

public class PixelBuffer implements DeepCloneable 
{
	private int[] _pixels;
	private int _width;
	private int _height; 

	public int[] getPixels() 
	{
		return _pixels;
	}

	public void setPixels(int[] pixels) 
	{
		this._pixels = pixels;
	}

	public int getWidth() 
	{
		return _width;
	}

	public void setWidth(int width) 
	{
		this._width = width;
	}

	public int getHeight() 
	{
		return _height;
	}

	public void setHeight(int height) 
	{
		this._height = height;
	}

	@Override
	public Object deepClone()
	{
		PixelBuffer clone = new PixelBuffer();
		clone.setWidth(this.getWidth());
		clone.setHeight(this.getHeight());
		clone.setPixels(this.getPixels().clone());
		return clone;
	}
}
