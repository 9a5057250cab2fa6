/*
 * Holds the width, height and unscaled flag that subclasses read while converting a source byte
 * array into output samples.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

abstract class PixelTransform
{

	protected PixelTransform(int width, int height, boolean unscaled)
	{
		this.width = width;
		this.height = height;
		this.unscaled = unscaled;
	}
	protected final int width;

	protected final int height;

	protected final boolean unscaled;

	public abstract byte[] transform(byte[] source);
}
