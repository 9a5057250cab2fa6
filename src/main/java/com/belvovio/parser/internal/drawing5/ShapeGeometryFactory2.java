/*
 * Builds a fixed default shape geometry with empty adjust-value and formula arrays and two path
 * records, each over coordinates from 0 to 10; each call returns a new instance.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeGeometryFactory2 {
	public static ShapeGeometry createDefaultGeometry() {
		return new ShapeGeometry(new com.belvovio.parser.internal.drawing5.AdjustValue[0], new com.belvovio.parser.internal.drawing5.FormulaNode[0], null, null, new com.belvovio.parser.internal.drawing5.SvgPathData[] { new com.belvovio.parser.internal.drawing5.SvgPathData(new byte[] { 1, 2, 1, 2 }, new long[] { 0, 0, 10, 10, 0, 10, 10, 0 }, 10, 10, (byte) 0, true, false), new com.belvovio.parser.internal.drawing5.SvgPathData(new byte[] { 1, 2, 2, 2, 0 }, new long[] { 0, 0, 0, 10, 10, 10, 10, 0 }, 10, 10, (byte) 1, false, true) }, null, null);
	}
}
