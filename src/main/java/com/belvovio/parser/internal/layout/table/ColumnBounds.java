/*
 * Holds a table column's position and width as public double fields and exposes them to a
 * scripting layer by name. The Context constructor leaves every field at zero, while the
 * four-argument constructor runs init, which seeds the widths, the right edge and default values.
 * Each getter and setter maps one exact name to one field, and names they do not match, including
 * null, go to ObjectBase. Right is stored rather than computed, so later changes to Left or
 * MinWidth do not move it.
 */
package com.belvovio.parser.internal.layout.table;

import com.belvovio.parser.internal.core.engine.document.internal.collections.ItemList;
import com.belvovio.parser.internal.core.engine.document.internal.scripting.Context;
import com.belvovio.parser.internal.core.engine.document.internal.scripting.Convert2;
import com.belvovio.parser.internal.core.engine.document.internal.scripting.DynamicMember;
import com.belvovio.parser.internal.core.engine.document.internal.scripting.ObjectBase;

public class ColumnBounds extends ObjectBase
{
	/**
	 * Leaves every field at Java's default of zero, so isWidthSet is false and spaceBetweenColumns
	 * is 0 rather than the 720 that init sets; the context argument is unused.
	 */
	public ColumnBounds(Context context)
	{
	}

	public ColumnBounds(double left, double minWidth, double top, double bottom)
	{
		ColumnBounds.init(this, left, minWidth, top, bottom);
	}

	/**
	 * Takes the target instance as a parameter instead of using this, and the constructor passes
	 * itself in.
	 */
	protected static void init(ColumnBounds __this, double left, double minWidth, double top, double bottom)
	{
		__this.left = left;
		__this.top = top;
		__this.bottom = bottom;

		__this.minWidth = minWidth;
		// maxWidth starts equal to minWidth and is only changed later through the MaxWidth
		// property.
		__this.maxWidth = minWidth;

		// Right is derived once at this point: left 100 and minWidth 50 give right 150, and later
		// edits to left or minWidth leave it at 150.
		__this.right = left + __this.minWidth;

		// These two start at -1 here, but at 0 through the Context constructor.
		__this.rightBorderX = -1;

		__this.columnAtRightX = -1;

		__this.spaceBetweenColumns = 720;
	}

	public double minWidth;

	public boolean isWidthSet()
	{
		// Only exactly zero counts as unset, so a negative width reports true.
		return minWidth != 0;
	}

	public double maxWidth;
	public double left;
	public double top;
	public double bottom;

	public double rightBorderX;
	public double columnAtRightX;
	public double spaceBetweenColumns;
	public double right;

	// Property access by name; names not handled here go to the base class.
	@Override
	@SuppressWarnings("incomplete-switch")
	public double setDoubleProperty(String propertyName, double value, boolean fromScript)
	{
		// Matching is case-sensitive, and IsWidthSet has no case here, so it falls through to the
		// base class with any unknown name.
		if (propertyName != null)
		{
			switch (propertyName)
			{
				case "MinWidth":
					this.minWidth = value;
					return value;
				case "MaxWidth":
					this.maxWidth = value;
					return value;
				case "Left":
					this.left = value;
					return value;
				case "Top":
					this.top = value;
					return value;
				case "Bottom":
					this.bottom = value;
					return value;
				case "RightBorderX":
					this.rightBorderX = value;
					return value;
				case "ColumnAtRightX":
					this.columnAtRightX = value;
					return value;
				case "SpaceBetweenColumns":
					this.spaceBetweenColumns = value;
					return value;
				case "Right":
					this.right = value;
					return value;
			}
		}
		return super.setDoubleProperty(propertyName, value, fromScript);
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public Object setObjectProperty(String propertyName, Object value, boolean fromScript)
	{
		if (propertyName != null)
		{
			switch (propertyName)
			{
				case "MinWidth":
					this.minWidth = Convert2.toDouble(value);
					return value;
				case "MaxWidth":
					this.maxWidth = Convert2.toDouble(value);
					return value;
				case "Left":
					this.left = Convert2.toDouble(value);
					return value;
				case "Top":
					this.top = Convert2.toDouble(value);
					return value;
				case "Bottom":
					this.bottom = Convert2.toDouble(value);
					return value;
				case "RightBorderX":
					this.rightBorderX = Convert2.toDouble(value);
					return value;
				case "ColumnAtRightX":
					this.columnAtRightX = Convert2.toDouble(value);
					return value;
				case "SpaceBetweenColumns":
					this.spaceBetweenColumns = Convert2.toDouble(value);
					return value;
				case "Right":
					this.right = Convert2.toDouble(value);
					return value;
			}
		}
		return super.setObjectProperty(propertyName, value, fromScript);
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public Object getObjectProperty(String memberName, boolean throwOnError, boolean bindingAttr, boolean ignoreCase)
	{
		if (memberName != null)
		{
			switch (memberName)
			{
				// The get_ name yields a DynamicMember bound to this object, and calling it
				// reaches the get_IsWidthSet case in invokeMethod; the plain name returns the
				// boolean itself.
				case "get_IsWidthSet":
					return new DynamicMember(this, "get_IsWidthSet");
				case "IsWidthSet":
					return this.isWidthSet();
				// Doubles come back boxed as Double objects.
				case "MinWidth":
					return this.minWidth;
				case "MaxWidth":
					return this.maxWidth;
				case "Left":
					return this.left;
				case "Top":
					return this.top;
				case "Bottom":
					return this.bottom;
				case "RightBorderX":
					return this.rightBorderX;
				case "ColumnAtRightX":
					return this.columnAtRightX;
				case "SpaceBetweenColumns":
					return this.spaceBetweenColumns;
				case "Right":
					return this.right;
			}
		}
		return super.getObjectProperty(memberName, throwOnError, bindingAttr, ignoreCase);
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public double getDoubleProperty(String memberName, boolean throwOnError, boolean ignoreCase)
	{
		if (memberName != null)
		{
			// There is no IsWidthSet case, so that name is passed on to the base class.
			switch (memberName)
			{
				case "MinWidth":
					return this.minWidth;
				case "MaxWidth":
					return this.maxWidth;
				case "Left":
					return this.left;
				case "Top":
					return this.top;
				case "Bottom":
					return this.bottom;
				case "RightBorderX":
					return this.rightBorderX;
				case "ColumnAtRightX":
					return this.columnAtRightX;
				case "SpaceBetweenColumns":
					return this.spaceBetweenColumns;
				case "Right":
					return this.right;
			}
		}
		return super.getDoubleProperty(memberName, throwOnError, ignoreCase);
	}

	@Override
	public Object invokeMethod(String methodName, Object[] args)
	{
		if (methodName != null)
		{
			switch (methodName)
			{
				// Any args are ignored for this name.
				case "get_IsWidthSet":
					return this.isWidthSet();
			}
		}
		return super.invokeMethod(methodName, args);
	}

	@Override
	public void collectPropertyNames(ItemList<String> names)
	{
		// Adds this class's property names before the base class adds its own; get_IsWidthSet is
		// not listed.
		names.add("IsWidthSet");
		names.add("Right");
		names.add("SpaceBetweenColumns");
		names.add("ColumnAtRightX");
		names.add("RightBorderX");
		names.add("Bottom");
		names.add("Top");
		names.add("Left");
		names.add("MaxWidth");
		names.add("MinWidth");

		super.collectPropertyNames(names);
	}
}
