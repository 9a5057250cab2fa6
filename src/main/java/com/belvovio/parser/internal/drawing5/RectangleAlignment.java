package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/// <summary>
/// The RectangleAlignment enumeration represents the location of the element on the slide.
/// </summary>
public final class RectangleAlignment extends EnumBase
{
	/// <summary>
	/// Represents an undefined location.
	/// </summary>
	public static final byte NotDefined = -1;

	/// <summary>
	/// Represents top left location of object.
	/// </summary>
	public static final byte TopLeft = 0;

	/// <summary>
	/// Represents top location of object.
	/// </summary>
	public static final byte Top = 1;

	/// <summary>
	/// Represents top right location of object.
	/// </summary>
	public static final byte TopRight = 2;

	/// <summary>
	/// Represents left location of object.
	/// </summary>
	public static final byte Left = 3;

	/// <summary>
	/// Represents center location of object.
	/// </summary>
	public static final byte Center = 4;

	/// <summary>
	/// Represents right location of object.
	/// </summary>
	public static final byte Right = 5;

	/// <summary>
	/// Represents bottom left location of object.
	/// </summary>
	public static final byte BottomLeft = 6;

	/// <summary>
	/// Represents bottom location of object.
	/// </summary>
	public static final byte Bottom = 7;

	/// <summary>
	/// Represents bottom right location of object.
	/// </summary>
	public static final byte BottomRight = 8;

	// Prohibits the default instantiation of an object.
	private RectangleAlignment()
	{
	}

	/**
	 * Registers the names and values with EnumBase so they can be looked up by name; this list
	 * must stay in step with the constants above.
	 */
	static
	{
		register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(RectangleAlignment.class, Byte.class)
		{
			{
				// NotDefined is -1, so a signed byte is needed to hold it.
				addConstant("NotDefined", -1);
				addConstant("TopLeft", 0);
				addConstant("Top", 1);
				addConstant("TopRight", 2);
				addConstant("Left", 3);
				addConstant("Center", 4);
				addConstant("Right", 5);
				addConstant("BottomLeft", 6);
				addConstant("Bottom", 7);
				addConstant("BottomRight", 8);
			}
		});
	}
}
