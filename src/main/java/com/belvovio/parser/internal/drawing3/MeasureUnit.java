package com.belvovio.parser.internal.drawing3;

/**
 * Defines values that are used to specify a unit of measure.
 */
public final class MeasureUnit extends com.belvovio.parser.internal.c.a.ms.System.Enum {
	static {
		// Registers a name for each int constant below so the enum helper can map names to values;
		// each registered value must stay equal to its constant.
		com.belvovio.parser.internal.c.a.ms.System.Enum.register(new com.belvovio.parser.internal.c.a.ms.System.Enum.SimpleEnum(MeasureUnit.class, Integer.class) {
		{
			addConstant("World", 0L);
			addConstant("Display", 1L);
			addConstant("Pixel", 2L);
			addConstant("Point", 3L);
			addConstant("Inch", 4L);
			addConstant("Document", 5L);
			addConstant("Millimeter", 6L);
		}});
	}

	/**
	 * World coordinate unit.
	 */
	public static final int WORLD = 0;
	/**
	 * Display device unit.
	 */
	public static final int DISPLAY = 1;
	/**
	 * Coordinate unit of measure is pixel.
	 */
	public static final int PIXEL = 2;
	/**
	 * Coordinate unit of measure is printer's point.
	 */
	public static final int POINT = 3;
	/**
	 * Coordinate unit of measure is inch.
	 */
	public static final int INCH = 4;
	/**
	 * Coordinate unit of measure is document unit.
	 */
	public static final int DOCUMENT = 5;
	/**
	 * Coordinate unit of measure is millimeter.
	 */
	public static final int MILLIMETER = 6;
}
