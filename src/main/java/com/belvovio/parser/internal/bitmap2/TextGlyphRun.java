package com.belvovio.parser.internal.bitmap2;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Text placed at an origin with a font, a color and an optional transform.
 */
public final class TextGlyphRun
{
	float originX;
	float originY;
	String text;
	Font font;
	Color color;
	AffineTransform transform;
	
	public TextGlyphRun(float originX, float originY, String text, Font font, Color color, AffineTransform transform)
	{
		this.originX = originX;
		this.originY = originY;
		this.text = text;
		this.font = font;
		this.color = color;
		this.transform = transform;
	}
	
	/**
	 * Gets the text string of this glyph run.
	 *
	 * @return text string
	 */
	public String getText()
	{
		return this.text;
	}
	
	/**
	 * Gets the location of glyph run origin.
	 *
	 * @return the location of glyph run
	 */
	public Point2D.Float getLocation()
	{
		// A new point is made on each call, so changing it does not move the run.
		return new Point2D.Float(this.originX, this.originY);
	}
	
	/**
	 * Gets the font.
	 *
	 * @return font
	 */
	public Font getFont()
	{
		return this.font;
	}
	
	/**
	 * Gets the color.
	 *
	 * @return color
	 */
	public Color getColor()
	{
		return this.color;
	}
	
	public AffineTransform getTransform()
	{
		// A clone is returned so that callers cannot change the stored transform; null means there
		// is no transform.
		if (this.transform != null)
			return (AffineTransform) this.transform.clone();
		else
			return null;
	}
}
