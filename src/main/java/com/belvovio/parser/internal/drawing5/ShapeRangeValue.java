/*
 * Pairs a PresetHandle built from two coordinates with a third value that can be reassigned later.
 * The string constructor resolves all three through the guide dictionary and formula list, while
 * the long constructor stores them as given.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ShapeRangeValue
{
	private PresetHandle range;
	private long value;

	public ShapeRangeValue(String minX, String maxX, String minY, Dictionary<String, Integer> guideList,
						   List<FormulaNode> guides)
	{
		range = new PresetHandle(minX, maxX, guideList, guides);
		value = ShapeGeometry.parseFormulaReference(minY, guideList, guides);
	}

	public ShapeRangeValue(long minX, long maxX, long minY)
	{
		range = new PresetHandle(minX, maxX);
		value = minY;
	}

	public PresetHandle getRange()
	{
		return range;
	}

	public long getValue()
	{
		return value;
	}

	public void setValue(long value)
	{
		this.value = value;
	}
}
