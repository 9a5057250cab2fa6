/*
 * Builds a new preset shape geometry on each call, entirely from literal tables with no inputs. It
 * passes no adjust values and eight named guide formulas to ShapeGeometry. It also passes four
 * range values, a null argument, three outline paths and two handles.
 */
package com.belvovio.parser.internal.drawing5;

class PresetGeometryFactory5
{
	// Builds the preset geometry: guide formulas, connection sites, three path layers and the text rectangle corners.
	public static ShapeGeometry createPreset()
	{
		// All three paths share a 21600 by 21600 coordinate box, yet some points such as 23542
		// exceed it. The guides 3675, 20782, 9298 and 18595 over 21600 repeat numbers written
		// literally into the paths, so changing an outline point means checking the matching guide
		// too. The three paths differ in their command bytes, their points and their trailing byte
		// and boolean flags, which must stay paired with each path.
		return new ShapeGeometry(new AdjustValue[0], new FormulaNode[]{ new FormulaNode("y2", (byte)0, -27273042329603L, 3675, 21600, false), new FormulaNode("y8", (byte)0, -27273042329603L, 20782, 21600, false), new FormulaNode("x3", (byte)0, -27273042329602L, 9298, 21600, false), new FormulaNode("x4", (byte)0, -27273042329602L, 12286, 21600, false), new FormulaNode("x5", (byte)0, -27273042329602L, 18595, 21600, false), new FormulaNode("3cd4", (byte)0, -27273042329601L, 3, 4, true), new FormulaNode("cd2", (byte)0, -27273042329601L, 1, 2, true), new FormulaNode("cd4", (byte)0, -27273042329601L, 1, 4, true) }, new ShapeRangeValue[]{ new ShapeRangeValue(-27273042329615L, -27273042329609L, -27273042329617L), new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329618L), new ShapeRangeValue(-27273042329614L, -27273042329613L, -27273042329619L), new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L) }, null, new SvgPathData[]{ new SvgPathData(new byte[]{ 1, 5, 2, 2, 0, 1, 2, 2, 2, 5, 2, 0, 1, 2, 2, 2, 5, 2, 0 }, new long[]{ 0L, 20782L, 9298L, 23542L, 9298L, 18022L, 18595L, 18022L, 18595L, 3675L, 0L, 3675L, 1532L, 3675L, 1532L, 1815L, 20000L, 1815L, 20000L, 16252L, 19298L, 16252L, 18595L, 16352L, 18595L, 16352L, 18595L, 3675L, 2972L, 1815L, 2972L, 0L, 21600L, 0L, 21600L, 14392L, 20800L, 14392L, 20000L, 14467L, 20000L, 14467L, 20000L, 1815L }, 21600L, 21600L, (byte)1, false, false), new SvgPathData(new byte[]{ 1, 2, 2, 5, 0, 1, 2, 2, 2, 5, 1, 2, 2, 2, 5 }, new long[]{ 0L, 3675L, 18595L, 3675L, 18595L, 18022L, 9298L, 18022L, 9298L, 23542L, 0L, 20782L, 1532L, 3675L, 1532L, 1815L, 20000L, 1815L, 20000L, 16252L, 19298L, 16252L, 18595L, 16352L, 18595L, 16352L, 2972L, 1815L, 2972L, 0L, 21600L, 0L, 21600L, 14392L, 20800L, 14392L, 20000L, 14467L, 20000L, 14467L }, 21600L, 21600L, (byte)0, true, false), new SvgPathData(new byte[]{ 1, 5, 2, 5, 2, 5, 2, 2, 2, 2, 2, 2, 0 }, new long[]{ 0L, 20782L, 9298L, 23542L, 9298L, 18022L, 18595L, 18022L, 18595L, 16352L, 18595L, 16352L, 19298L, 16252L, 20000L, 16252L, 20000L, 14467L, 20000L, 14467L, 20800L, 14392L, 21600L, 14392L, 21600L, 0L, 2972L, 0L, 2972L, 1815L, 1532L, 1815L, 1532L, 3675L, 0L, 3675L }, 21600L, 21600L, (byte)0, false, true) }, new PresetHandle(-27273042329608L, -27273042329612L), new PresetHandle(-27273042329616L, -27273042329613L));
	}
}
