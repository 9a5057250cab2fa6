/*
 * Represents a color as an eight-character ARGB hex string and keeps isBlack, isWhite and
 * isTransparent flags that setColor derives from that string. A color can be built from a string,
 * from an int formatted as hex, or through the black, white and transparent factories, which use
 * the hex constants. The dynamic runtime reaches the same members through string-keyed property
 * and invoke hooks.
 */
package com.belvovio.parser.internal.core.style;

import com.belvovio.parser.internal.shaded.engine.conversion.internal.collections.ItemList;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.Context;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.Convert2;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.StringUtil;

public class Color2 extends ObjectBase
{
	/**
	 * Integer and hex forms of the fixed colors; the factories read only the hex strings.
	 */
	public static int blackARGB = -16777216;
	public static int whiteARGB = -1;
	public static String blackHex = "FF000000";
	public static String whiteHex = "FFFFFFFF";
	public static String transparentHex = "00FFFFFF";

	/**
	 * Reset to false only by initFields and by setObjectProperty under the name IsTransparent.
	 */
	public boolean isTransparent;

	public Color2(Context context)
	{
	}

	/**
	 * Each call builds a new instance, so a caller can change the result without affecting other
	 * black colors.
	 */
	public static Color2 black()
	{
		return new Color2(Convert2.toText(blackHex), null);
	}

	public static Color2 white()
	{
		return new Color2(Convert2.toText(whiteHex), null);
	}

	public static Color2 transparent()
	{
		return new Color2(Convert2.toText(transparentHex), null);
	}

	public String colorARGB;

	public String getARGBString()
	{
		return colorARGB;
	}

	public String getRGBString()
	{
		return StringUtil.substring(colorARGB, 2, null);
	}

	public boolean isBlack;
	public boolean isWhite;

	public boolean getIsBlackColor()
	{
		return isBlack;
	}

	public boolean getIsWhiteColor()
	{
		return isWhite;
	}

	/**
	 * The comparisons are exact and case-sensitive. isTransparent is only ever set to true here
	 * and is never cleared, so after a change from a transparent color to an opaque one it stays
	 * true. The black branch also clears isWhite.
	 */
	public String setColor(String value)
	{
		colorARGB = value;
		if (Convert2.areEqual(colorARGB, "FF000000"))
		{
			isBlack = true;
			isWhite = false;
		}
		else
		{
			isBlack = false;
			if (Convert2.areEqual(colorARGB, "FFFFFFFF"))
				isWhite = true;
			else
			{
				// Any string other than the exact black and white ones that starts with "00", such
				// as "00123456", is marked transparent.
				if (Convert2.areEqual(StringUtil.substring(colorARGB, 0, 2), "00"))
					isTransparent = true;
				isWhite = false;
			}
		}

		return value;
	}

	/**
	 * %08X writes eight uppercase hex digits, using two's complement for negatives: whiteARGB, -1,
	 * becomes "FFFFFFFF" and sets isWhite, while 255 becomes "000000FF" and, starting with "00",
	 * sets isTransparent.
	 */
	public String setColorInt(int value)
	{
		colorARGB = setColor(String.format("%08X", value));
		return colorARGB;
	}

	public Color2(String value, Object valueObject)
	{
		initFields(this, value, valueObject);
	}

	/**
	 * isTransparent is cleared before setColor runs so each new instance starts opaque; a null
	 * string makes valueObject the source, converted with Convert2.toInt.
	 */
	protected static void initFields(Color2 color2, String value, Object valueObject)
	{
		color2.isTransparent = false;

		if (value != null)
			color2.colorARGB = color2.setColor(value);
		else
			color2.colorARGB = color2.setColorInt(Convert2.toInt(valueObject));
	}

	/**
	 * These write fields directly without going through setColor, so setting colorARGB here leaves
	 * isBlack, isWhite and isTransparent as they were.
	 */
	@Override
	public Object setObjectProperty(String name, Object value, boolean throwOnError)
	{
		if (name != null)
		{
			switch(name)
			{
				case "IsTransparent":
					isTransparent = Convert2.toBoolean((Boolean)value);
					return value;
				case "colorARGB":
					colorARGB = Convert2.toText(value);
					return value;
				case "isBlack":
					isBlack = Convert2.toBoolean((Boolean)value);
					return value;
				case "isWhite":
					isWhite = Convert2.toBoolean((Boolean)value);
					return value;
			}
		}
		return super.setObjectProperty(name, value, throwOnError);
	}

	/**
	 * IsBlack and isBlack return the same stored flag, as do IsWhite and isWhite; get_ and method
	 * names return DynamicMember wrappers for invokeMethod.
	 */
	@Override
	public Object getObjectProperty(String name, boolean includeBaseCall, boolean excludeStaticType, boolean addState)
	{
		if (name != null)
		{
			switch(name)
			{
				case "IsTransparent":
					return isTransparent;
				case "colorARGB":
					return colorARGB;
				case "get_IsBlack":
					return new DynamicMember(this, "get_IsBlack");
				case "IsBlack":
					return getIsBlackColor();
				case "isBlack":
					return isBlack;
				case "get_IsWhite":
					return new DynamicMember(this, "get_IsWhite");
				case "IsWhite":
					return getIsWhiteColor();
				case "isWhite":
					return isWhite;
				case "getARGBString":
					return new DynamicMember(this, "getARGBString");
				case "getRGBString":
					return new DynamicMember(this, "getRGBString");
				case "setColor":
					return new DynamicMember(this, "setColor");
				case "setColorInt":
					return new DynamicMember(this, "setColorInt");
			}
		}
		return super.getObjectProperty(name, includeBaseCall, excludeStaticType, addState);
	}

	/**
	 * setColor and setColorInt convert their single argument with Convert2 first, so they update
	 * the flags just as direct calls do.
	 */
	@Override
	public Object invokeMethod(String name, Object[] args)
	{
		if (name != null)
		{
			switch(name)
			{
				case "get_IsBlack":
					return getIsBlackColor();
				case "get_IsWhite":
					return getIsWhiteColor();
				case "getARGBString":
					return getARGBString();
				case "getRGBString":
					return getRGBString();
				case "setColor":
					return setColor(Convert2.toText(args[0]));
				case "setColorInt":
					return setColorInt(Convert2.toInt(args[0]));
			}
		}
		return super.invokeMethod(name, args);
	}

	@Override
	public void collectPropertyNames(ItemList<String> baseNames)
	{
		((ItemList) baseNames).add((Object) "isWhite");
		((ItemList) baseNames).add((Object) "isBlack");
		((ItemList) baseNames).add((Object) "colorARGB");
		((ItemList) baseNames).add((Object) "IsTransparent");
		((ItemList) baseNames).add((Object) "IsWhite");
		((ItemList) baseNames).add((Object) "IsBlack");
		super.collectPropertyNames(baseNames);
	}
}
