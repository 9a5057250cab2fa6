/*
 * Holds one border's width, position and ARGB color text, with defaults from initFields, and
 * exposes them to the dynamic runtime through string-keyed get, set and invoke hooks.
 */
package com.belvovio.parser.internal.core.style;

import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.Context;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.Convert2;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.StringUtil;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.collections.ItemList;

public class Border2 extends ObjectBase
{

	public Border2(Context context)
	{
	}

	/**
	 * Defaults are width 1, x and y of -1, and the color "00000000", which getIsBlack also counts
	 * as black.
	 */
	protected static void initFields(Border2 border)
	{
		border.width = 1;
		border.x = -1;
		border.y = -1;
		border.color = "00000000";
	}

	public double width;
	public double x;
	public double y;
	public String color;
	/**
	 * Only these two exact strings match, so a lowercase or six-digit color returns false.
	 */
	public boolean getIsBlack()
	{
		//works for 8 symbol hex number where first 2 symbols is alpha
		return Convert2.areEqual(color, "00000000") || Convert2.areEqual(color, "FF000000");
	}

	/**
	 * Drops the first two characters, so "FF112233" gives "112233".
	 */
	public String getColorRGB()
	{
		return StringUtil.substring(color, 2, null);
	}

	public Border2()
	{
		initFields(this);
	}

	/**
	 * The numeric path covers X, Y and Width only; Color is text and can be set only through
	 * setObjectProperty.
	 */
	@Override
	public double setDoubleProperty(String name, double value, boolean throwOnError)
	{
		if (name != null)
		{
			switch(name)
			{
				case "X":
					x = value;
					return value;
				case "Y":
					y = value;
					return value;
				case "Width":
					width = value;
					return value;
			}
		}
		return super.setDoubleProperty(name, value, throwOnError);
	}

	/**
	 * Values are converted with Convert2 rather than cast, and each branch returns the value as
	 * passed in, not the converted one.
	 */
	@Override
	public Object setObjectProperty(String name, Object value, boolean throwOnError)
	{
		if (name != null)
		{
			switch(name)
			{
				case "X":
					x = Convert2.toDouble(value);
					return value;
				case "Y":
					y = Convert2.toDouble(value);
					return value;
				case "Color":
					color = Convert2.toText(value);
					return value;
				case "Width":
					width = Convert2.toDouble(value);
					return value;
			}
		}
		return super.setObjectProperty(name, value, throwOnError);
	}

	@Override
	public double getDoubleProperty(String name, boolean includeBaseCall, boolean excludeStaticType)
	{
		if (name != null)
		{
			switch(name)
			{
				case "X":
					return x;
				case "Y":
					return y;
				case "Width":
					return width;
			}
		}
		return super.getDoubleProperty(name, includeBaseCall, excludeStaticType);
	}

	/**
	 * IsBlack returns the computed result at once, while get_IsBlack returns a DynamicMember that
	 * invokeMethod later resolves to the same check.
	 */
	@Override
	public Object getObjectProperty(String name, boolean includeBaseCall, boolean excludeStaticType, boolean addState)
	{
		if (name != null)
		{
			switch(name)
			{
				case "X":
					return x;
				case "Y":
					return y;
				case "Color":
					return color;
				case "Width":
					return width;
				case "get_IsBlack":
					return new DynamicMember(this, "get_IsBlack");
				case "IsBlack":
					return getIsBlack();
				case "getColorRGB":
					return new DynamicMember(this, "getColorRGB");
			}
		}
		return super.getObjectProperty(name, includeBaseCall, excludeStaticType, addState);
	}

	@Override
	public Object invokeMethod(String name, Object[] args)
	{
		if (name != null)
		{
			switch(name)
			{
				case "get_IsBlack":
					return getIsBlack();
				case "getColorRGB":
					return getColorRGB();
			}
		}
		return super.invokeMethod(name, args);
	}

	/**
	 * Lists the readable names, including the computed IsBlack, before the base class adds its
	 * own.
	 */
	@Override
	public void collectPropertyNames(ItemList<String> baseNames)
	{
		((ItemList) baseNames).add((Object) "Y");
		((ItemList) baseNames).add((Object) "X");
		((ItemList) baseNames).add((Object) "IsBlack");
		((ItemList) baseNames).add((Object) "Color");
		((ItemList) baseNames).add((Object) "Width");
		super.collectPropertyNames(baseNames);
	}
}
