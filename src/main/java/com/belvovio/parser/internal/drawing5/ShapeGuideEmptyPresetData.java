/*
 * Builds a preset geometry with no adjust values, five fixed formula nodes, four range values, no
 * geometry records, three paths and two handles.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Null, not an empty array, is passed for the geometry records.
 */
class ShapeGuideEmptyPresetData
{
	/**
	 * The first and third paths share the coordinates 0 and 1 with a 1-by-1 size and differ only
	 * in their flags. The second path uses an 8-by-8 size, has command bytes 1, 2, 1, 2 and four
	 * point pairs, including the values 1 and 7.
	 */
	public static ShapeGeometry create()
	{
		// Builds the preset geometry definition.
		return new ShapeGeometry(new AdjustValue[0], new FormulaNode[] {
			new FormulaNode("x2", (byte) 0, -27273042329602L, 7L, 8L, false),
			new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
			new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
			new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
			new FormulaNode("wd8", (byte) 0, -27273042329602L, 1L, 8L, true)
		}, new ShapeRangeValue[] {
			new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329613L),
			new ShapeRangeValue(-27273042329608L, -27273042329607L, -27273042329614L),
			new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329615L),
			new ShapeRangeValue(-27273042329610L, -27273042329607L, 0L)
		}, null, new SvgPathData[] {
			new SvgPathData(new byte[] {1, 2, 2, 2, 0}, new long[] {
				0L,
				0L,
				1L,
				0L,
				1L,
				1L,
				0L,
				1L
			}, 1L, 1L, (byte) 1, false, false),

			new SvgPathData(new byte[] {1, 2, 1, 2}, new long[] {
				1L,
				0L,
				1L,
				8L,
				7L,
				0L,
				7L,
				8L
			}, 8L, 8L, (byte) 0, true, false),

			new SvgPathData(new byte[] {1, 2, 2, 2, 0}, new long[] {
				0L,
				0L,
				1L,
				0L,
				1L,
				1L,
				0L,
				1L
			}, 1L, 1L, (byte) 0, true, true)
		}, new PresetHandle(-27273042329616L, -27273042329609L),
			new PresetHandle(-27273042329612L, -27273042329611L));
	}
}
