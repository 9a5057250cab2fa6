package com.belvovio.parser.legacy;

/**
 * Line break properties, created with the flag set to true.
 */
public final class LineBreakProperties extends StructuredElementProperties
{
	public LineBreakProperties()
	{
		super(13,true);
	}
}
