/*
 * Builds a fixed rectangle ShapeGeometry with no adjust values and two formula nodes, wd2 and hd2,
 * each taking arguments 1 and 2. It has one path of two command bytes over four coordinate pairs,
 * and two handles that reuse the first and last of those pairs.
 */
package com.belvovio.parser.internal.drawing5;

class RectanglePresetGeometry
{
	public static ShapeGeometry buildRectanglePreset()
	{
		return new ShapeGeometry
		(
			new AdjustValue[] {},
			new FormulaNode[] {new FormulaNode("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),new FormulaNode("hd2", (byte) 0, -27273042329603L, 1L, 2L, true)},
			null,
			null,
			new SvgPathData[] {new SvgPathData(new byte[] {1,5},new long[] {-27273042329608L,-27273042329609L,-27273042329612L,-27273042329609L,-27273042329610L,-27273042329613L,-27273042329610L,-27273042329611L},0L,0L,(byte)0,true,true)},
			new PresetHandle(-27273042329608L, -27273042329609L),
			new PresetHandle(-27273042329610L, -27273042329611L)
		);
	}
}
