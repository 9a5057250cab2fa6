/*
 * Holds per-axis scale factors and a width and height, which Segmenter uses for grid sizing and
 * peak counts. The copy constructor copies all four primitive fields, so a copy changes
 * independently of its source.
 */
package com.belvovio.parser.internal.imaging.segment;

/**
 * Represents scale and dimensions of an image.
 */
public class Geometry
{
	public double scaleX = 1.0;
	public double scaleY = 1.0;
	public int width = 1;
	public int height = 1;

	public Geometry(double moduleX, double moduleY, int width, int height)
	{
		this.scaleX = moduleX;
		this.scaleY = moduleY;
		this.width = width;
		this.height = height;
	}

	public Geometry(Geometry value)
	{
		this.scaleX = value.scaleX;
		this.scaleY = value.scaleY;
		this.width = value.width;
		this.height = value.height;
	}
}
