/*
 * Lists the twenty preset shadow types as int constants on a class that cannot be instantiated,
 * and registers each one with its name through EnumBase in a static initializer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Represents a preset shadow type.
 */
public final class PresetShadowType extends EnumBase
{
	/**
	 * Default.
	 */
	public static final int TopLeftDropShadow = 0;
	/**
	 * Values run 0 through 19 in declaration order, not alphabetical order. Unlike PresetColor
	 * there is no negative NotDefined value, so 0 is both the first type and the default that
	 * PresetShadow's preset field starts with.
	 */
	public static final int TopLeftLargeDropShadow = 1;
	public static final int BackLeftLongPerspectiveShadow = 2;
	public static final int BackRightLongPerspectiveShadow = 3;
	public static final int TopLeftDoubleDropShadow = 4;
	public static final int BottomRightSmallDropShadow = 5;
	public static final int FrontLeftLongPerspectiveShadow = 6;
	public static final int FrontRightLongPerspectiveShadow = 7;
	public static final int OuterBoxShadow3D = 8;
	public static final int InnerBoxShadow3D = 9;
	public static final int BackCenterPerspectiveShadow = 10;
	public static final int TopRightDropShadow = 11;
	public static final int FrontBottomShadow = 12;
	public static final int BackLeftPerspectiveShadow = 13;
	public static final int BackRightPerspectiveShadow = 14;
	public static final int BottomLeftDropShadow = 15;
	public static final int BottomRightDropShadow = 16;
	public static final int FrontLeftPerspectiveShadow = 17;
	public static final int FrontRightPerspectiveShadow = 18;
	/**
	 * Last and highest value, so valid types lie in 0..19. New types appended after it keep
	 * existing numbers, whereas inserting one earlier would renumber the rest.
	 */
	public static final int TopLeftSmallDropShadow = 19;

	static
	{
		// An anonymous PlainEnumInfo subclass fills itself with all twenty addConstant calls in
		// its instance initializer before register receives it.
		EnumBase.register(new PlainEnumInfo(PresetShadowType.class, Integer.class)
		{{
				// Each string must match its field name exactly. The calls follow field order, so
				// the n-th call carries value n-1; for example, TopLeftSmallDropShadow is the 20th
				// call with value 19.
				addConstant("TopLeftDropShadow", PresetShadowType.TopLeftDropShadow);
				addConstant("TopLeftLargeDropShadow", PresetShadowType.TopLeftLargeDropShadow);
				addConstant("BackLeftLongPerspectiveShadow", PresetShadowType.BackLeftLongPerspectiveShadow);
				addConstant("BackRightLongPerspectiveShadow", PresetShadowType.BackRightLongPerspectiveShadow);
				addConstant("TopLeftDoubleDropShadow", PresetShadowType.TopLeftDoubleDropShadow);
				addConstant("BottomRightSmallDropShadow", PresetShadowType.BottomRightSmallDropShadow);
				addConstant("FrontLeftLongPerspectiveShadow", PresetShadowType.FrontLeftLongPerspectiveShadow);
				addConstant("FrontRightLongPerspectiveShadow", PresetShadowType.FrontRightLongPerspectiveShadow);
				addConstant("OuterBoxShadow3D", PresetShadowType.OuterBoxShadow3D);
				addConstant("InnerBoxShadow3D", PresetShadowType.InnerBoxShadow3D);
				addConstant("BackCenterPerspectiveShadow", PresetShadowType.BackCenterPerspectiveShadow);
				addConstant("TopRightDropShadow", PresetShadowType.TopRightDropShadow);
				addConstant("FrontBottomShadow", PresetShadowType.FrontBottomShadow);
				addConstant("BackLeftPerspectiveShadow", PresetShadowType.BackLeftPerspectiveShadow);
				addConstant("BackRightPerspectiveShadow", PresetShadowType.BackRightPerspectiveShadow);
				addConstant("BottomLeftDropShadow", PresetShadowType.BottomLeftDropShadow);
				addConstant("BottomRightDropShadow", PresetShadowType.BottomRightDropShadow);
				addConstant("FrontLeftPerspectiveShadow", PresetShadowType.FrontLeftPerspectiveShadow);
				addConstant("FrontRightPerspectiveShadow", PresetShadowType.FrontRightPerspectiveShadow);
				addConstant("TopLeftSmallDropShadow", PresetShadowType.TopLeftSmallDropShadow);
			}});
	}

	/**
	 * Private so that no instance is ever created; only the constants and the registration are
	 * used.
	 */
	private PresetShadowType()
	{
	}
}
