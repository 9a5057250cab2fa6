/*
 * Static tests on shapes: hasGeometry holds when a shape has a non-empty brush or an entry
 * collection with a nonzero count, and hasText holds when a text path has a location or a brush.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

public class GeometryChecks
{
	public static boolean hasGeometry(Shaped element)
	{
		return hasBrush(element) || hasEntries(element);
	}

	public static boolean hasBrush(Shaped element)
	{
		return element.getBrush() != null && !element.getBrush().isEmpty();
	}

	public static boolean hasEntries(Shaped element)
	{
		return element.getEntries() != null && element.getEntries().getCount() != 0;
	}

	public static boolean hasText(TextPath element)
	{
		return element.getLocation() != null || element.getBrush() != null;
	}
}
