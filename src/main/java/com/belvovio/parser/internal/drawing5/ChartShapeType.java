/*
 * Defines integer codes for the shapes of 3D chart elements, from -1 (NotDefined) to 5, as
 * constants that are not instances.
 */
package com.belvovio.parser.internal.drawing5;

public final class ChartShapeType extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase
{
	public static final int NotDefined = -1;
	public static final int Box = 0;
	public static final int Cone = 1;
	public static final int ConeToMax = 2;
	public static final int Cylinder = 3;
	public static final int Pyramid = 4;
	public static final int PyramidToMaximum = 5;

	static
	{
		// Registers each constant's name with its value so that EnumBase lookups by name or value
		// can resolve them.
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.EnumDefinition(ChartShapeType.class,
			Integer.class)
		{
			{
				addConstant("NotDefined", -1L);
				addConstant("Box", 0L);
				addConstant("Cone", 1L);
				addConstant("ConeToMax", 2L);
				addConstant("Cylinder", 3L);
				addConstant("Pyramid", 4L);
				addConstant("PyramidToMaximum", 5L);
			}
		});
	}

	/**
	 * Private, so the class is never instantiated.
	 */
	private ChartShapeType()
	{
	}
}
