package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.bundled.layout.core.internal.drawing2d.ArrowCap;
import com.belvovio.parser.internal.drawing.caps.DashCap;
import com.belvovio.parser.internal.drawing.caps.DashStyle;
import com.belvovio.parser.internal.bundled.layout.core.internal.drawing2d.HatchStyle;
import com.belvovio.parser.internal.drawing.caps.LineCap;
import com.belvovio.parser.internal.drawing.caps.LineJoin;
import com.belvovio.parser.internal.bundled.layout.core.internal.drawing2d.WrapMode;
import com.belvovio.parser.internal.c.a.p.internal.graphics.FontStyle2;
import com.belvovio.parser.internal.bundled.layout.core.internal.enums.FlagsEnumHelper;
import com.belvovio.parser.internal.bundled.layout.core.internal.enums.GenericEnumHelper;
import com.belvovio.parser.internal.bundled.layout.core.internal.enums.NamedEnumHelper;
import com.belvovio.parser.internal.bundled.layout.core.internal.enums.ValueEnumHelper;
import com.belvovio.parser.internal.bundled.layout.core.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.bundled.layout.core.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.bundled.layout.core.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.bundled.layout.core.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.bundled.layout.core.internal.ms.System.TypeInfo2;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Enum helper.
/// </summary>
public abstract class EnumHelper
{
	/// <summary>
	/// Enum helpers mapped by enum type.
	/// </summary>
	private static volatile Map<TypeInfo2, EnumHelper> helpers;

	/**
	 * Guards the one-time build of helpers; readers after that go through the volatile field
	 * without locking.
	 */
	private static Object lock = new Object();

	/// <summary>
	/// Converts the string value to the enumeration.
	/// </summary>
	/// <param name="type">Enum type.</param>
	/// <param name="value">String value</param>
	/// <returns>Enum value.</returns>
	public static int parseEnum(TypeInfo2 type, String value)
	{
		return helperFor(type).parse(value);
	}

	/// <summary>
	/// Convert the enumeration value to string.
	/// </summary>
	/// <param name="type">Enumuration type.</param>
	/// <param name="value">Value of the enumeration.</param>
	/// <returns>String representation of the enumeration value.</returns>
	public static String formatEnum(TypeInfo2 type, int value)
	{
		return helperFor(type).format(value);
	}

	/// <summary>
	/// Converts the string value to the enumeration.
	/// </summary>
	/// <param name="value">String value</param>
	/// <returns>Enum value.</returns>
	protected abstract int parse(String value);

	/// <summary>
	/// Convert the enumeration value to string.
	/// </summary>
	/// <param name="value">Value of the enumeration.</param>
	/// <returns>String representation of the enumeration value.</returns>
	protected abstract String format(int value);

	/// <returns>Enum helper</returns>
	/// <param name="type">Enum type</param>
	static EnumHelper helperFor(TypeInfo2 type)
	{
		// Double-checked initialisation: the volatile field plus building into a local map ensures
		// other threads never see a half-filled map.
		if (null == helpers)
		{
			synchronized (lock)
			{
				if (null == helpers)
				{
					// Filled completely before it is published to other threads.
					Map<TypeInfo2, EnumHelper> map = new HashMap<TypeInfo2, EnumHelper>();
					map.put(TypeHelper.typeOf(FontStyle2.class), new GenericEnumHelper<FontStyle2>(FontStyle2.class));
					map.put(TypeHelper.typeOf(ArrowCap.class), new GenericEnumHelper<ArrowCap>(ArrowCap.class));
					map.put(TypeHelper.typeOf(WrapMode.class), new GenericEnumHelper<WrapMode>(WrapMode.class));
					map.put(TypeHelper.typeOf(DashCap.class), new GenericEnumHelper<DashCap>(DashCap.class));
					map.put(TypeHelper.typeOf(DashStyle.class), new GenericEnumHelper<DashStyle>(DashStyle.class));
					map.put(TypeHelper.typeOf(LineCap.class), new GenericEnumHelper<LineCap>(LineCap.class));
					map.put(TypeHelper.typeOf(LineJoin.class), new GenericEnumHelper<LineJoin>(LineJoin.class));
					map.put(TypeHelper.typeOf(HatchStyle.class), new GenericEnumHelper<HatchStyle>(HatchStyle.class));
					// All three entries share the key typeAt(0), so each put replaces the previous
					// one and only ValueEnumHelper remains under that key.
					map.put(ObjectHelper.typeAt(0), new FlagsEnumHelper());
					map.put(ObjectHelper.typeAt(0), new NamedEnumHelper());
					map.put(ObjectHelper.typeAt(0), new ValueEnumHelper());
					helpers = map;
				}
			}
		}
		
		// Lookup is by exact TypeInfo2 key; any type not registered above throws rather than
		// returning null.
		if (!helpers.containsKey(type))
		{
			throw new ArgumentException3(StringHelper.format("Enum helper for type '{0}' is not found.", new Object[] {type}));  
		}

		return (helpers.get(type));
	}
}
