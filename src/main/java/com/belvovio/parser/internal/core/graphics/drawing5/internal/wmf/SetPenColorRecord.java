/*
 * Sets the renderer's stroke color from the record's color when played; the color is read by
 * ColorRecord or given to the constructor.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import java.awt.Color;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Color record that sets the renderer's stroke color.
 */
public final class SetPenColorRecord extends ColorRecord
{
	public SetPenColorRecord()
	{
		super();
	}

	/**
	 * Lets the record be built from a known color without reading any bytes.
	 */
	public SetPenColorRecord(Color color)
	{
		super(color);
	}

	@Override
	public int getType()
	{
		return 521;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		// The stroke color is set before super.play; a record that was neither read nor built with
		// a color passes null here.
		renderer.setStrokeColor(color);
		super.play(renderer, metafile, dataLength);
	}
}
