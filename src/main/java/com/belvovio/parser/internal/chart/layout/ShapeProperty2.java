/*
 * Formula value that yields one geometric quantity of the context's bounds rectangle, chosen by a
 * numeric property id that a name is mapped to case-insensitively.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.shared.collections.lookup.AttributeNameSet;
import com.belvovio.parser.internal.chart.layout.shared.system.StringHelper;
import com.belvovio.parser.internal.chart.layout.shared.system.drawing.RectangleF2;

class ShapeProperty2 extends FormulaValue {
	private int propertyId;
	/**
	 * Name positions 0 to 12 map to ids 1 to 13 in getPropertyId.
	 */
	private static final AttributeNameSet PROPERTY_NAMES =
			new AttributeNameSet("pi", "left",
					"top", "right", "bottom",
					"xstretch", "ystretch", "hasstroke",
					"hasfill", "width", "height",
					"logwidth", "logheight");

	ShapeProperty2(FormulaContext context, int name_id) {
		super(context);
		this.propertyId = name_id;
	}

	ShapeProperty2(FormulaContext context, String name) {
		this(context, getPropertyId(name));
	}

	@Override
	float getValue() {
		RectangleF2 dimensions = this.getContext().bounds;
		// Ids 6 to 9 and 0 fall to the default and yield 0.
		switch (this.propertyId) {
			case 1:
				return (float) Math.PI;
			case 2:
				return dimensions.getLeft();
			case 3:
				return dimensions.getTop();
			case 4:
				return dimensions.getRight();
			case 5:
				return dimensions.getBottom();
			case 10:
				return dimensions.getWidth();
			case 11:
				return dimensions.getHeight();
			case 12:
				// An empty bounds rectangle uses the context's logical size; otherwise the result
				// is the converted and rounded width times 100.
				return RectangleF2.areEqual(dimensions,
						RectangleF2.getEmpty())
						? this.getContext().logicalWidth : roundToMillimeters(dimensions.getWidth()) * 100.0F;
			case 13:
				return RectangleF2.areEqual(dimensions,
						RectangleF2.getEmpty())
						? this.getContext().logicalHeight : roundToMillimeters(dimensions.getHeight()) * 100.0F;
			default:
				return 0.0F;
		}
	}

	// converted value rounded down to four decimal places
	static float roundToMillimeters(float value) {
		// Width 10 converts to 3.5277715; times 10000 that is 35277.715, which floors to 35277 and
		// divides back to 3.5277.
		return (float) Math.floor((double) (toMillimeters(value) * 10000.0F)) / 10000.0F;
	}

	static float toMillimeters(float value) {
		return 0.35277715F * value;
	}

	// maps a property name to its id; 0 when empty or unknown
	static int getPropertyId(String name) {
		if (StringHelper.isNullOrEmpty(name)) {
			return 0;
		} else {
			// The name is lower-cased before lookup, so "Left" and "LEFT" both give 2.
			switch (PROPERTY_NAMES.indexOf(name.toLowerCase())) {
				case 0:
					return 1;
				case 1:
					return 2;
				case 2:
					return 3;
				case 3:
					return 4;
				case 4:
					return 5;
				case 5:
					return 6;
				case 6:
					return 7;
				case 7:
					return 8;
				case 8:
					return 9;
				case 9:
					return 10;
				case 10:
					return 11;
				case 11:
					return 12;
				case 12:
					return 13;
				default:
					return 0;
			}
		}
	}
}
