/*
 * Converts between edge-shape names and integer codes through one StringIndexTable. parseEdgeShape
 * maps any name the table lacks to 0, so "oval" yields 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class EdgeShapeMapper
{
	private static final StringIndexTable EDGE_SHAPES = new StringIndexTable(1,
		new String[] { "none", "round", "square", "angle", "curly" });

	public static int parseEdgeShape(final String value)
	{
		return EDGE_SHAPES.contains(value) ? EDGE_SHAPES.indexOf(value) : 0;
	}

	public static String edgeShapeName(final int value)
	{
		return EDGE_SHAPES.nameAt(value);
	}
}
