/*
 * Models a table cell as a rectangle with four edge coordinates, optional per-side borders, a
 * background color, a rendered flag and an element index, and exposes all of them through
 * string-keyed property access. Size and centre are derived from the edges on each call and are
 * not stored. The calculated top and bottom use a border's y in place of the edge when that border
 * is set. The get, set and invoke overrides map names onto the fields and getters and pass any
 * other name on to ObjectBase.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.core.style.Border2;
import com.belvovio.parser.internal.core.style.Color2;

public class TableCell2 extends ObjectBase {
	/**
	 * Edge coordinates: width is right minus left and height is top minus bottom, so both are
	 * positive only when right exceeds left and top exceeds bottom.
	 */
	public double top;
	public double right;
	public double left;
	public double bottom;
	public Border2 borderTop;
	public Border2 borderRight;
	public Border2 borderBottom;
	public Border2 borderLeft;
	public Color2 backgroundColor;
	public boolean isRendered;
	/**
	 * Is -1 after the no-argument constructor but 0 after the Context constructor, which skips
	 * _initDefaults.
	 */
	public int elementIndex;

	// Leaves every field at its Java default; no defaults are applied here.
	public TableCell2(Context context) {
	}

	public TableCell2() {
		_initDefaults(this);
	}

	/**
	 * Every value set here except elementIndex equals the Java field default, so -1 is the only
	 * visible effect.
	 */
	protected static void _initDefaults(TableCell2 holder) {
		holder.backgroundColor = null;
		holder.borderTop = null;
		holder.borderRight = null;
		holder.borderBottom = null;
		holder.borderLeft = null;
		holder.isRendered = false;
		holder.elementIndex = -1;
	}

	/**
	 * Example: left 10, right 40 gives 30; if right is less than left the result is negative.
	 */
	public double get_Width() {
		return this.right - this.left;
	}

	public double get_Height() {
		return this.top - this.bottom;
	}

	/**
	 * Example: left 10 and width 30 give 10 + 15 = 25.
	 */
	public double get_CenterX() {
		return this.left + this.get_Width() / 2;
	}

	/**
	 * Example: bottom 60 and top 100 give height 40, so the centre is 60 + 20 = 80.
	 */
	public double get_CenterY() {
		return this.bottom + this.get_Height() / 2;
	}

	public boolean get_HasTopBorder() {
		return this.borderTop != null;
	}

	public boolean get_HasRightBorder() {
		return this.borderRight != null;
	}

	public boolean get_HasBottomBorder() {
		return this.borderBottom != null;
	}

	public boolean get_HasLeftBorder() {
		return this.borderLeft != null;
	}

	/**
	 * Can differ from get_Height when a border is set: top 100 with borderTop.y 98, no bottom
	 * border and bottom 60 give 98 - 60 = 38.
	 */
	public double getCaculatedHeight() {
		return this.getCalculatedTop() - this.getCalculatedBottom();
	}

	public double getCalculatedTop() {
		// The border's y replaces the top edge only while borderTop is non-null; otherwise the
		// plain edge is used.
		return this.get_HasTopBorder() ? this.borderTop.y : this.top;
	}

	public double getCalculatedBottom() {
		return this.get_HasBottomBorder() ? this.borderBottom.y : this.bottom;
	}

	// Name-based property access; unknown or null names are passed on to the base class.
	@Override
	public double setDoubleProperty(String name, double value, boolean dynamicMode) {
		if (name != null) {
			switch (name) {
			case "Top":
				this.top = value;
				return value;
			case "Right":
				this.right = value;
				return value;
			case "Left":
				this.left = value;
				return value;
			case "Bottom":
				this.bottom = value;
				return value;
			case "ElementIndex":
				// The cast truncates toward zero, so 3.9 stores 3; NaN becomes 0 and values beyond
				// the int range clamp to its limits.
				this.elementIndex = (int) value;
				return value;
			}
		}
		return super.setDoubleProperty(name, value, dynamicMode);
	}

	@Override
	public Object setObjectProperty(String name, Object value, boolean dynamicMode) {
		if (name != null) {
			switch (name) {
			case "Top":
				this.top = Convert2.toDouble(value);
				// The caller gets back the original object, not the converted double.
				return value;
			case "Right":
				this.right = Convert2.toDouble(value);
				return value;
			case "Left":
				this.left = Convert2.toDouble(value);
				return value;
			case "Bottom":
				this.bottom = Convert2.toDouble(value);
				return value;
			case "BorderTop":
				// A null value clears the border, so HasTopBorder turns false; a value that is not
				// a Border2 throws ClassCastException.
				this.borderTop = (Border2) value;
				return value;
			case "BorderRight":
				this.borderRight = (Border2) value;
				return value;
			case "BorderBottom":
				this.borderBottom = (Border2) value;
				return value;
			case "BorderLeft":
				this.borderLeft = (Border2) value;
				return value;
			case "BackgroundColor":
				this.backgroundColor = (Color2) value;
				return value;
			case "IsRendered":
				// Throws ClassCastException unless the value is a Boolean.
				this.isRendered = Convert2.toBoolean((Boolean) value);
				return value;
			case "ElementIndex":
				this.elementIndex = Convert2.toInt32(value);
				return value;
			}
		}
		return super.setObjectProperty(name, value, dynamicMode);
	}

	@Override
	public Object getObjectProperty(String name, boolean forceStatic, boolean forceIndexer, boolean forceCaseSensitive) {
		if (name != null) {
			switch (name) {
			// Primitive fields and getter results are autoboxed on return.
			case "Top":
				return this.top;
			case "Right":
				return this.right;
			case "Left":
				return this.left;
			case "Bottom":
				return this.bottom;
			case "Width":
				return this.get_Width();
			case "Height":
				return this.get_Height();
			case "CenterX":
				return this.get_CenterX();
			case "CenterY":
				return this.get_CenterY();
			case "HasTopBorder":
				return this.get_HasTopBorder();
			case "HasRightBorder":
				return this.get_HasRightBorder();
			case "HasBottomBorder":
				return this.get_HasBottomBorder();
			case "HasLeftBorder":
				return this.get_HasLeftBorder();
			case "BorderTop":
				return this.borderTop;
			case "BorderRight":
				return this.borderRight;
			case "BorderBottom":
				return this.borderBottom;
			case "BorderLeft":
				return this.borderLeft;
			case "BackgroundColor":
				return this.backgroundColor;
			case "IsRendered":
				return this.isRendered;
			case "ElementIndex":
				return this.elementIndex;
			// Names spelled as getter methods return a DynamicMember bound to this cell instead of
			// calling the method, so the caller gets something it can invoke later.
			case "get_Width":
				return new DynamicMember(this, "get_Width");
			case "get_Height":
				return new DynamicMember(this, "get_Height");
			case "get_CenterX":
				return new DynamicMember(this, "get_CenterX");
			case "get_CenterY":
				return new DynamicMember(this, "get_CenterY");
			case "get_HasTopBorder":
				return new DynamicMember(this, "get_HasTopBorder");
			case "get_HasRightBorder":
				return new DynamicMember(this, "get_HasRightBorder");
			case "get_HasBottomBorder":
				return new DynamicMember(this, "get_HasBottomBorder");
			case "get_HasLeftBorder":
				return new DynamicMember(this, "get_HasLeftBorder");
			case "getCaculatedHeight":
				return new DynamicMember(this, "getCaculatedHeight");
			case "getCalculatedTop":
				return new DynamicMember(this, "getCalculatedTop");
			case "getCalculatedBottom":
				return new DynamicMember(this, "getCalculatedBottom");
			}
		}
		return super.getObjectProperty(name, forceStatic, forceIndexer, forceCaseSensitive);
	}

	@Override
	public double getDoubleProperty(String name, boolean forceStatic, boolean forceCaseSensitive) {
		if (name != null) {
			switch (name) {
			case "Top":
				return this.top;
			case "Right":
				return this.right;
			case "Left":
				return this.left;
			case "Bottom":
				return this.bottom;
			case "Width":
				return this.get_Width();
			case "Height":
				return this.get_Height();
			case "CenterX":
				return this.get_CenterX();
			case "CenterY":
				return this.get_CenterY();
			case "ElementIndex":
				return this.elementIndex;
			}
		}
		return super.getDoubleProperty(name, forceStatic, forceCaseSensitive);
	}

	@Override
	public Object invokeMethod(String name, Object[] args) {
		if (name != null) {
			switch (name) {
			case "get_Width":
				return this.get_Width();
			case "get_Height":
				return this.get_Height();
			case "get_CenterX":
				return this.get_CenterX();
			case "get_CenterY":
				return this.get_CenterY();
			case "get_HasTopBorder":
				return this.get_HasTopBorder();
			case "get_HasRightBorder":
				return this.get_HasRightBorder();
			case "get_HasBottomBorder":
				return this.get_HasBottomBorder();
			case "get_HasLeftBorder":
				return this.get_HasLeftBorder();
			case "getCaculatedHeight":
				return this.getCaculatedHeight();
			case "getCalculatedTop":
				return this.getCalculatedTop();
			case "getCalculatedBottom":
				return this.getCalculatedBottom();
			}
		}
		return super.invokeMethod(name, args);
	}

	@Override
	public void collectPropertyNames(ItemList<String> propertyNames) {
		// Only property names are listed, not the getter-method names that getObjectProperty also
		// answers; the base class then appends its own names.
		propertyNames.addItem("ElementIndex");
		propertyNames.addItem("IsRendered");
		propertyNames.addItem("HasLeftBorder");
		propertyNames.addItem("HasBottomBorder");
		propertyNames.addItem("HasRightBorder");
		propertyNames.addItem("HasTopBorder");
		propertyNames.addItem("BorderLeft");
		propertyNames.addItem("BorderBottom");
		propertyNames.addItem("BorderRight");
		propertyNames.addItem("BorderTop");
		propertyNames.addItem("BackgroundColor");
		propertyNames.addItem("CenterY");
		propertyNames.addItem("CenterX");
		propertyNames.addItem("Height");
		propertyNames.addItem("Width");
		propertyNames.addItem("Bottom");
		propertyNames.addItem("Top");
		propertyNames.addItem("Left");
		propertyNames.addItem("Right");
		super.collectPropertyNames(propertyNames);
	}
}
