/*
 * Sets the renderer's fill color from the record's color when played; the color is read by
 * ColorRecord or given to the constructor.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import java.awt.Color;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Color record that sets the renderer's fill color.
 */
public final class SetBkColorRecord extends ColorRecord
{
	public SetBkColorRecord()
	{
		super();
	}

	/**
	 * Lets the record be built from a known color without reading any bytes.
	 */
	public SetBkColorRecord(Color color)
	{
		super(color);
	}

	@Override
	public int getType()
	{
		return 513;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The fill color is set before super.play runs; if the record was neither read nor built
		// with a color, the value passed here is null.
		renderer.setFillColor(color);
		super.play(renderer, metafile, dataLength);
	}
}
