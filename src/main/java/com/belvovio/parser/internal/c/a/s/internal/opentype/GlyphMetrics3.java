/*
 * Plain mutable holder for one glyph's advance, side bearing and bounding box.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

/** 
 Metrics for the character

*/
class GlyphMetrics3
{
	public int advanceWidth;
	public int leftSideBearing;
	public int xMin;
	public int yMin;
	public int xMax;
	public int yMax;
}
