package com.belvovio.parser.internal.rendering2;

public final class DropCapPosition 
{
	public static final int NONE = 0;
	
	public static final int NORMAL = 1;
	
	public static final int MARGIN = 2;
	
	/**
	 * Number of positions; values run from 0 to 2.
	 */
	public static final int length = 3;
	
	private DropCapPosition() 
	{
		// hide constructor for static methods class
	}
	
	/**
	 * Gets name of the specified DropCapPosition value.
	 *
	 * @param dropCapPosition A DropCapPosition value.
	 * @return String representation of value.
	 */
	public static String getName(int dropCapPosition) 
	{
		switch (dropCapPosition) 
		{
		case DropCapPosition.NONE:
			return "NONE";
		case DropCapPosition.NORMAL:
			return "NORMAL";
		case DropCapPosition.MARGIN:
			return "MARGIN";
		default:
			return "Unknown DropCapPosition value.";
		}
	}
	
	/**
	 * Gets string representation of the specified DropCapPosition value.
	 *
	 * @param dropCapPosition A DropCapPosition value.
	 * @return String representation of value.
	 */
	public static String toString(int dropCapPosition) 
	{
		switch (dropCapPosition) 
		{
		case DropCapPosition.NONE:
			return "None";
		case DropCapPosition.NORMAL:
			return "Normal";
		case DropCapPosition.MARGIN:
			return "Margin";
		default:
			// Unlike the flag classes, no combination is tried; any other value gives this text.
			return "Unknown DropCapPosition value.";
		}
	}
	
	/**
	 * Converts name to corresponding DropCapPosition value.
	 *
	 * @param dropCapPositionName String representation of a value name.
	 * @return DropCapPosition value.
	 */
	public static int fromName(String dropCapPositionName) 
	{
		if ("NONE".equals(dropCapPositionName)) 
		{
			return DropCapPosition.NONE;
		}
		if ("NORMAL".equals(dropCapPositionName)) 
		{
			return DropCapPosition.NORMAL;
		}
		if ("MARGIN".equals(dropCapPositionName)) 
		{
			return DropCapPosition.MARGIN;
		}
		
		// Exact, case-sensitive match; null or other text throws.
		throw new IllegalArgumentException("Unknown DropCapPosition name.");
	}
	
	public static int[] getValues() 
	{
		return new int[] {
				DropCapPosition.NONE,
				DropCapPosition.NORMAL,
				DropCapPosition.MARGIN
		};
	}
}
