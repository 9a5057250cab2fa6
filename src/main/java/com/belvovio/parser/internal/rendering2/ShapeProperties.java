/*
 * Sorts integer element-type codes into fixed sets (body elements, groups, pictures, text-wrap
 * codes) with static switch lookups. Instances hold layout settings for one Shape: size, fixed
 * position, wrap type, distances, relative height and overlap flags. These are plain fields with
 * getters and setters. hasTextWrap joins the two halves by testing the stored wrapType against the
 * private text-wrap set.
 */
package com.belvovio.parser.internal.rendering2;

final class ShapeProperties
{
	/**
	 * Returns true only for the listed codes. 87 and 88 also appear in the text-wrap set.
	 */
	static boolean isBodyElementType(int type)
	{
		switch (type)
		{
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 12:
			case 18:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 56:
			case 58:
			case 59:
			case 60:
			case 71:
			case 72:
			case 73:
			case 87:
			case 88:
			case 92:
			case 110:
			case 111:
			case 114:
			case 117:
			case 118:
			case 119:
			case 121:
			case 122:
			case 127:
			case 128:
			case 130:
			case 134:
			case 177:
			case 178:
			case 179:
			case 180:
			case 181:
			case 187:
				return true;
		}
		return false;
	}

	/**
	 * True only for the eight listed codes; none of them is in the body or picture sets.
	 */
	static boolean isGroupType(int type)
	{
		switch (type)
		{
			case 3:
			case 23:
			case 57:
			case 63:
			case 96:
			case 120:
			case 123:
			case 124:
				return true;
		}

		return false;
	}

	/**
	 * True only for codes 20, 32 and 222.
	 */
	static boolean isPictureType(int type)
	{
		switch (type)
		{
			case 20:
			case 32:
			case 222:
				return true;
		}

		return false;
	}

	/**
	 * The text-wrap set checked by hasTextWrap: 19, 85 to 88, 185 and 186.
	 */
	private static boolean isTextWrapCode(int type)
	{
		switch (type)
		{
			case 19:
			case 85:
			case 86:
			case 87:
			case 88:
			case 185:
			case 186:
				return true;
		}
		return false;
	}

	private Shape shape;
	final Shape getShape()
	{
		return shape;
	}
	final void setShape(Shape value)
	{
		shape = value;
	}

	private boolean fixedPosition;
	final boolean getFixedPosition()
	{
		return fixedPosition;
	}
	final void setFixedPosition(boolean value)
	{
		fixedPosition = value;
	}

	private double width;
	final double getWidth()
	{
		return width;
	}
	final void setWidth(double value)
	{
		width = value;
	}

	private double height;
	final double getHeight()
	{
		return height;
	}
	final void setHeight(double value)
	{
		height = value;
	}

	private boolean behindText;
	final boolean getBehindText()
	{
		return behindText;
	}
	final void setBehindText(boolean value)
	{
		behindText = value;
	}

	private float distanceTop;
	final float getDistanceTop()
	{
		return distanceTop;
	}
	final void setDistanceTop(float value)
	{
		distanceTop = value;
	}

	private float distanceBottom;
	final float getDistanceBottom()
	{
		return distanceBottom;
	}
	final void setDistanceBottom(float value)
	{
		distanceBottom = value;
	}

	/**
	 * The value hasTextWrap tests; its default of 0 is not in the text-wrap set.
	 */
	private int wrapType;
	final int getWrapType()
	{
		return wrapType;
	}
	final void setWrapType(int value)
	{
		wrapType = value;
	}

	private boolean layoutInCell;
	final boolean getLayoutInCell()
	{
		return layoutInCell;
	}
	final void setLayoutInCell(boolean value)
	{
		layoutInCell = value;
	}

	/**
	 * Any int is stored as given; nothing here checks its range.
	 */
	private int relativeHeight;
	final int getRelativeHeight()
	{
		return relativeHeight;
	}
	final void setRelativeHeight(int value)
	{
		relativeHeight = value;
	}

	private boolean allowOverlap;
	final boolean getAllowOverlap()
	{
		return allowOverlap;
	}
	final void setAllowOverlap(boolean value)
	{
		allowOverlap = value;
	}

	/**
	 * The check is made against wrapType.
	 */
	final boolean hasTextWrap()
	{
		// A wrapType of 19, for example, reports true and a default 0 reports false.
		return isTextWrapCode(wrapType);
	}
}
