/*
 * Maps the 54 texture pattern ids declared below to two text forms and back, and lists them all.
 * Ids are plain int constants, not an enum, so any int can reach these methods. getName and
 * toString turn an id into an upper-case or camel-case label, and return a fixed "Unknown
 * TextureIndex value." text for an id they don't know. fromName reverses getName only, and throws
 * on anything else. getValues and length must stay in step with the constants by hand, since
 * nothing derives one from the other.
 */
package com.belvovio.parser.internal.rendering2;

/**
 * Holds only static members, so callers use the constants and methods directly through the class
 * name.
 */
public final class TextureIndex {

	/**
	 * Ids run without a gap from 0 to 25: none, solid, twelve whole-number percentages, six dark
	 * line patterns and six light line patterns. The percent names don't follow id order against
	 * the later block; for example 5% is 2 while 2.5% is 35.
	 */
	public static final int TEXTURE_NONE = 0;
	public static final int TEXTURE_SOLID = 1;
	public static final int TEXTURE_5_PERCENT = 2;
	public static final int TEXTURE_10_PERCENT = 3;
	public static final int TEXTURE_20_PERCENT = 4;
	public static final int TEXTURE_25_PERCENT = 5;
	public static final int TEXTURE_30_PERCENT = 6;
	public static final int TEXTURE_40_PERCENT = 7;
	public static final int TEXTURE_50_PERCENT = 8;
	public static final int TEXTURE_60_PERCENT = 9;
	public static final int TEXTURE_70_PERCENT = 10;
	public static final int TEXTURE_75_PERCENT = 11;
	public static final int TEXTURE_80_PERCENT = 12;
	public static final int TEXTURE_90_PERCENT = 13;
	public static final int TEXTURE_DARK_HORIZONTAL = 14;
	public static final int TEXTURE_DARK_VERTICAL = 15;
	public static final int TEXTURE_DARK_DIAGONAL_DOWN = 16;
	public static final int TEXTURE_DARK_DIAGONAL_UP = 17;
	public static final int TEXTURE_DARK_CROSS = 18;
	public static final int TEXTURE_DARK_DIAGONAL_CROSS = 19;
	public static final int TEXTURE_HORIZONTAL = 20;
	public static final int TEXTURE_VERTICAL = 21;
	public static final int TEXTURE_DIAGONAL_DOWN = 22;
	public static final int TEXTURE_DIAGONAL_UP = 23;
	public static final int TEXTURE_CROSS = 24;
	public static final int TEXTURE_DIAGONAL_CROSS = 25;
	/**
	 * Ids 26 to 34 are not declared. A value in that range falls to the default branch of getName
	 * and toString and is absent from getValues. The half-step and extra percentages then run
	 * without a gap from 35 to 61.
	 */
	public static final int TEXTURE_2_PT_5_PERCENT = 35;
	public static final int TEXTURE_7_PT_5_PERCENT = 36;
	public static final int TEXTURE_12_PT_5_PERCENT = 37;
	public static final int TEXTURE_15_PERCENT = 38;
	public static final int TEXTURE_17_PT_5_PERCENT = 39;
	public static final int TEXTURE_22_PT_5_PERCENT = 40;
	public static final int TEXTURE_27_PT_5_PERCENT = 41;
	public static final int TEXTURE_32_PT_5_PERCENT = 42;
	public static final int TEXTURE_35_PERCENT = 43;
	public static final int TEXTURE_37_PT_5_PERCENT = 44;
	public static final int TEXTURE_42_PT_5_PERCENT = 45;
	public static final int TEXTURE_45_PERCENT = 46;
	public static final int TEXTURE_47_PT_5_PERCENT = 47;
	public static final int TEXTURE_52_PT_5_PERCENT = 48;
	public static final int TEXTURE_55_PERCENT = 49;
	public static final int TEXTURE_57_PT_5_PERCENT = 50;
	public static final int TEXTURE_62_PT_5_PERCENT = 51;
	public static final int TEXTURE_65_PERCENT = 52;
	public static final int TEXTURE_67_PT_5_PERCENT = 53;
	public static final int TEXTURE_72_PT_5_PERCENT = 54;
	public static final int TEXTURE_77_PT_5_PERCENT = 55;
	public static final int TEXTURE_82_PT_5_PERCENT = 56;
	public static final int TEXTURE_85_PERCENT = 57;
	public static final int TEXTURE_87_PT_5_PERCENT = 58;
	public static final int TEXTURE_92_PT_5_PERCENT = 59;
	public static final int TEXTURE_95_PERCENT = 60;
	public static final int TEXTURE_97_PT_5_PERCENT = 61;
	/**
	 * Sits far outside both id blocks, so it can never collide with a pattern id. getName,
	 * toString, fromName and getValues each treat it as a normal member.
	 */
	public static final int TEXTURE_NIL = 65535;
	/**
	 * Hand-kept count of the declared ids: 26 in the first block, 27 in the second and 1 for
	 * TEXTURE_NIL make 54. This matches the size of the array getValues returns, so a new constant
	 * means updating this number as well.
	 */
	public static final int length = 54;

	/**
	 * Private and empty, so the class cannot be instantiated from outside.
	 */
	private TextureIndex() {
	}

	/**
	 * Returns the exact Java name of the constant whose value is textureIndex. This is the only
	 * form fromName accepts, so fromName(getName(v)) gives back v for each of the 54 ids.
	 */
	public static String getName(int textureIndex) {
		switch (textureIndex) {
		case TEXTURE_NONE: return "TEXTURE_NONE";
		case TEXTURE_SOLID: return "TEXTURE_SOLID";
		case TEXTURE_5_PERCENT: return "TEXTURE_5_PERCENT";
		case TEXTURE_10_PERCENT: return "TEXTURE_10_PERCENT";
		case TEXTURE_20_PERCENT: return "TEXTURE_20_PERCENT";
		case TEXTURE_25_PERCENT: return "TEXTURE_25_PERCENT";
		case TEXTURE_30_PERCENT: return "TEXTURE_30_PERCENT";
		case TEXTURE_40_PERCENT: return "TEXTURE_40_PERCENT";
		case TEXTURE_50_PERCENT: return "TEXTURE_50_PERCENT";
		case TEXTURE_60_PERCENT: return "TEXTURE_60_PERCENT";
		case TEXTURE_70_PERCENT: return "TEXTURE_70_PERCENT";
		case TEXTURE_75_PERCENT: return "TEXTURE_75_PERCENT";
		case TEXTURE_80_PERCENT: return "TEXTURE_80_PERCENT";
		case TEXTURE_90_PERCENT: return "TEXTURE_90_PERCENT";
		case TEXTURE_DARK_HORIZONTAL: return "TEXTURE_DARK_HORIZONTAL";
		case TEXTURE_DARK_VERTICAL: return "TEXTURE_DARK_VERTICAL";
		case TEXTURE_DARK_DIAGONAL_DOWN: return "TEXTURE_DARK_DIAGONAL_DOWN";
		case TEXTURE_DARK_DIAGONAL_UP: return "TEXTURE_DARK_DIAGONAL_UP";
		case TEXTURE_DARK_CROSS: return "TEXTURE_DARK_CROSS";
		case TEXTURE_DARK_DIAGONAL_CROSS: return "TEXTURE_DARK_DIAGONAL_CROSS";
		case TEXTURE_HORIZONTAL: return "TEXTURE_HORIZONTAL";
		case TEXTURE_VERTICAL: return "TEXTURE_VERTICAL";
		case TEXTURE_DIAGONAL_DOWN: return "TEXTURE_DIAGONAL_DOWN";
		case TEXTURE_DIAGONAL_UP: return "TEXTURE_DIAGONAL_UP";
		case TEXTURE_CROSS: return "TEXTURE_CROSS";
		case TEXTURE_DIAGONAL_CROSS: return "TEXTURE_DIAGONAL_CROSS";
		case TEXTURE_2_PT_5_PERCENT: return "TEXTURE_2_PT_5_PERCENT";
		case TEXTURE_7_PT_5_PERCENT: return "TEXTURE_7_PT_5_PERCENT";
		case TEXTURE_12_PT_5_PERCENT: return "TEXTURE_12_PT_5_PERCENT";
		case TEXTURE_15_PERCENT: return "TEXTURE_15_PERCENT";
		case TEXTURE_17_PT_5_PERCENT: return "TEXTURE_17_PT_5_PERCENT";
		case TEXTURE_22_PT_5_PERCENT: return "TEXTURE_22_PT_5_PERCENT";
		case TEXTURE_27_PT_5_PERCENT: return "TEXTURE_27_PT_5_PERCENT";
		case TEXTURE_32_PT_5_PERCENT: return "TEXTURE_32_PT_5_PERCENT";
		case TEXTURE_35_PERCENT: return "TEXTURE_35_PERCENT";
		case TEXTURE_37_PT_5_PERCENT: return "TEXTURE_37_PT_5_PERCENT";
		case TEXTURE_42_PT_5_PERCENT: return "TEXTURE_42_PT_5_PERCENT";
		case TEXTURE_45_PERCENT: return "TEXTURE_45_PERCENT";
		case TEXTURE_47_PT_5_PERCENT: return "TEXTURE_47_PT_5_PERCENT";
		case TEXTURE_52_PT_5_PERCENT: return "TEXTURE_52_PT_5_PERCENT";
		case TEXTURE_55_PERCENT: return "TEXTURE_55_PERCENT";
		case TEXTURE_57_PT_5_PERCENT: return "TEXTURE_57_PT_5_PERCENT";
		case TEXTURE_62_PT_5_PERCENT: return "TEXTURE_62_PT_5_PERCENT";
		case TEXTURE_65_PERCENT: return "TEXTURE_65_PERCENT";
		case TEXTURE_67_PT_5_PERCENT: return "TEXTURE_67_PT_5_PERCENT";
		case TEXTURE_72_PT_5_PERCENT: return "TEXTURE_72_PT_5_PERCENT";
		case TEXTURE_77_PT_5_PERCENT: return "TEXTURE_77_PT_5_PERCENT";
		case TEXTURE_82_PT_5_PERCENT: return "TEXTURE_82_PT_5_PERCENT";
		case TEXTURE_85_PERCENT: return "TEXTURE_85_PERCENT";
		case TEXTURE_87_PT_5_PERCENT: return "TEXTURE_87_PT_5_PERCENT";
		case TEXTURE_92_PT_5_PERCENT: return "TEXTURE_92_PT_5_PERCENT";
		case TEXTURE_95_PERCENT: return "TEXTURE_95_PERCENT";
		case TEXTURE_97_PT_5_PERCENT: return "TEXTURE_97_PT_5_PERCENT";
		case TEXTURE_NIL: return "TEXTURE_NIL";
		// Returns a message rather than throwing, so callers can't tell an unknown id by an
		// exception. For example, getName(30) returns this text, and passing that text to fromName
		// then throws.
		default: return "Unknown TextureIndex value.";
		}
	}

	/**
	 * Same case table as getName, but each label is camel case with the TEXTURE prefix kept as
	 * "Texture" and "_PT_5" written as "Pt5". For example, TEXTURE_12_PT_5_PERCENT (37) gives
	 * "Texture12Pt5Percent". These labels are not accepted by fromName.
	 */
	public static String toString(int textureIndex) {
		switch (textureIndex) {
		case TEXTURE_NONE: return "TextureNone";
		case TEXTURE_SOLID: return "TextureSolid";
		case TEXTURE_5_PERCENT: return "Texture5Percent";
		case TEXTURE_10_PERCENT: return "Texture10Percent";
		case TEXTURE_20_PERCENT: return "Texture20Percent";
		case TEXTURE_25_PERCENT: return "Texture25Percent";
		case TEXTURE_30_PERCENT: return "Texture30Percent";
		case TEXTURE_40_PERCENT: return "Texture40Percent";
		case TEXTURE_50_PERCENT: return "Texture50Percent";
		case TEXTURE_60_PERCENT: return "Texture60Percent";
		case TEXTURE_70_PERCENT: return "Texture70Percent";
		case TEXTURE_75_PERCENT: return "Texture75Percent";
		case TEXTURE_80_PERCENT: return "Texture80Percent";
		case TEXTURE_90_PERCENT: return "Texture90Percent";
		case TEXTURE_DARK_HORIZONTAL: return "TextureDarkHorizontal";
		case TEXTURE_DARK_VERTICAL: return "TextureDarkVertical";
		case TEXTURE_DARK_DIAGONAL_DOWN: return "TextureDarkDiagonalDown";
		case TEXTURE_DARK_DIAGONAL_UP: return "TextureDarkDiagonalUp";
		case TEXTURE_DARK_CROSS: return "TextureDarkCross";
		case TEXTURE_DARK_DIAGONAL_CROSS: return "TextureDarkDiagonalCross";
		case TEXTURE_HORIZONTAL: return "TextureHorizontal";
		case TEXTURE_VERTICAL: return "TextureVertical";
		case TEXTURE_DIAGONAL_DOWN: return "TextureDiagonalDown";
		case TEXTURE_DIAGONAL_UP: return "TextureDiagonalUp";
		case TEXTURE_CROSS: return "TextureCross";
		case TEXTURE_DIAGONAL_CROSS: return "TextureDiagonalCross";
		case TEXTURE_2_PT_5_PERCENT: return "Texture2Pt5Percent";
		case TEXTURE_7_PT_5_PERCENT: return "Texture7Pt5Percent";
		case TEXTURE_12_PT_5_PERCENT: return "Texture12Pt5Percent";
		case TEXTURE_15_PERCENT: return "Texture15Percent";
		case TEXTURE_17_PT_5_PERCENT: return "Texture17Pt5Percent";
		case TEXTURE_22_PT_5_PERCENT: return "Texture22Pt5Percent";
		case TEXTURE_27_PT_5_PERCENT: return "Texture27Pt5Percent";
		case TEXTURE_32_PT_5_PERCENT: return "Texture32Pt5Percent";
		case TEXTURE_35_PERCENT: return "Texture35Percent";
		case TEXTURE_37_PT_5_PERCENT: return "Texture37Pt5Percent";
		case TEXTURE_42_PT_5_PERCENT: return "Texture42Pt5Percent";
		case TEXTURE_45_PERCENT: return "Texture45Percent";
		case TEXTURE_47_PT_5_PERCENT: return "Texture47Pt5Percent";
		case TEXTURE_52_PT_5_PERCENT: return "Texture52Pt5Percent";
		case TEXTURE_55_PERCENT: return "Texture55Percent";
		case TEXTURE_57_PT_5_PERCENT: return "Texture57Pt5Percent";
		case TEXTURE_62_PT_5_PERCENT: return "Texture62Pt5Percent";
		case TEXTURE_65_PERCENT: return "Texture65Percent";
		case TEXTURE_67_PT_5_PERCENT: return "Texture67Pt5Percent";
		case TEXTURE_72_PT_5_PERCENT: return "Texture72Pt5Percent";
		case TEXTURE_77_PT_5_PERCENT: return "Texture77Pt5Percent";
		case TEXTURE_82_PT_5_PERCENT: return "Texture82Pt5Percent";
		case TEXTURE_85_PERCENT: return "Texture85Percent";
		case TEXTURE_87_PT_5_PERCENT: return "Texture87Pt5Percent";
		case TEXTURE_92_PT_5_PERCENT: return "Texture92Pt5Percent";
		case TEXTURE_95_PERCENT: return "Texture95Percent";
		case TEXTURE_97_PT_5_PERCENT: return "Texture97Pt5Percent";
		case TEXTURE_NIL: return "TextureNil";
		// Unknown ids get the same fixed message as in getName, so the two methods agree on what
		// counts as unknown.
		default: return "Unknown TextureIndex value.";
		}
	}

	/**
	 * Looks the id up by comparing the input against each constant name in turn and returning on
	 * the first match. A miss, including a null argument, falls through to the exception at the
	 * end. Matching is exact and case-sensitive: "texture_solid", "TextureSolid" or a name with
	 * surrounding spaces all throw.
	 */
	public static int fromName(String textureIndexName) {
		// Each check calls equals on the literal, so a null textureIndexName never throws here;
		// every test is simply false.
		if ("TEXTURE_10_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_10_PERCENT;
		if ("TEXTURE_12_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_12_PT_5_PERCENT;
		if ("TEXTURE_15_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_15_PERCENT;
		if ("TEXTURE_17_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_17_PT_5_PERCENT;
		if ("TEXTURE_20_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_20_PERCENT;
		if ("TEXTURE_22_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_22_PT_5_PERCENT;
		if ("TEXTURE_25_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_25_PERCENT;
		if ("TEXTURE_27_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_27_PT_5_PERCENT;
		// Checks run in string sort order of the names, not id order. '_' sorts after every digit,
		// so "TEXTURE_2_PT_5_PERCENT" comes after "TEXTURE_27_PT_5_PERCENT". Since every name is
		// distinct and matched in full, the order only affects how many comparisons a lookup
		// takes, not its result.
		if ("TEXTURE_2_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_2_PT_5_PERCENT;
		if ("TEXTURE_30_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_30_PERCENT;
		if ("TEXTURE_32_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_32_PT_5_PERCENT;
		if ("TEXTURE_35_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_35_PERCENT;
		if ("TEXTURE_37_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_37_PT_5_PERCENT;
		if ("TEXTURE_40_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_40_PERCENT;
		if ("TEXTURE_42_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_42_PT_5_PERCENT;
		if ("TEXTURE_45_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_45_PERCENT;
		if ("TEXTURE_47_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_47_PT_5_PERCENT;
		if ("TEXTURE_50_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_50_PERCENT;
		if ("TEXTURE_52_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_52_PT_5_PERCENT;
		if ("TEXTURE_55_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_55_PERCENT;
		if ("TEXTURE_57_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_57_PT_5_PERCENT;
		if ("TEXTURE_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_5_PERCENT;
		if ("TEXTURE_60_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_60_PERCENT;
		if ("TEXTURE_62_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_62_PT_5_PERCENT;
		if ("TEXTURE_65_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_65_PERCENT;
		if ("TEXTURE_67_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_67_PT_5_PERCENT;
		if ("TEXTURE_70_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_70_PERCENT;
		if ("TEXTURE_72_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_72_PT_5_PERCENT;
		if ("TEXTURE_75_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_75_PERCENT;
		if ("TEXTURE_77_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_77_PT_5_PERCENT;
		if ("TEXTURE_7_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_7_PT_5_PERCENT;
		if ("TEXTURE_80_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_80_PERCENT;
		if ("TEXTURE_82_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_82_PT_5_PERCENT;
		if ("TEXTURE_85_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_85_PERCENT;
		if ("TEXTURE_87_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_87_PT_5_PERCENT;
		if ("TEXTURE_90_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_90_PERCENT;
		if ("TEXTURE_92_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_92_PT_5_PERCENT;
		if ("TEXTURE_95_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_95_PERCENT;
		if ("TEXTURE_97_PT_5_PERCENT".equals(textureIndexName))
			return TextureIndex.TEXTURE_97_PT_5_PERCENT;
		if ("TEXTURE_CROSS".equals(textureIndexName))
			return TextureIndex.TEXTURE_CROSS;
		if ("TEXTURE_DARK_CROSS".equals(textureIndexName))
			return TextureIndex.TEXTURE_DARK_CROSS;
		if ("TEXTURE_DARK_DIAGONAL_CROSS".equals(textureIndexName))
			return TextureIndex.TEXTURE_DARK_DIAGONAL_CROSS;
		if ("TEXTURE_DARK_DIAGONAL_DOWN".equals(textureIndexName))
			return TextureIndex.TEXTURE_DARK_DIAGONAL_DOWN;
		if ("TEXTURE_DARK_DIAGONAL_UP".equals(textureIndexName))
			return TextureIndex.TEXTURE_DARK_DIAGONAL_UP;
		if ("TEXTURE_DARK_HORIZONTAL".equals(textureIndexName))
			return TextureIndex.TEXTURE_DARK_HORIZONTAL;
		if ("TEXTURE_DARK_VERTICAL".equals(textureIndexName))
			return TextureIndex.TEXTURE_DARK_VERTICAL;
		if ("TEXTURE_DIAGONAL_CROSS".equals(textureIndexName))
			return TextureIndex.TEXTURE_DIAGONAL_CROSS;
		if ("TEXTURE_DIAGONAL_DOWN".equals(textureIndexName))
			return TextureIndex.TEXTURE_DIAGONAL_DOWN;
		if ("TEXTURE_DIAGONAL_UP".equals(textureIndexName))
			return TextureIndex.TEXTURE_DIAGONAL_UP;
		if ("TEXTURE_HORIZONTAL".equals(textureIndexName))
			return TextureIndex.TEXTURE_HORIZONTAL;
		if ("TEXTURE_NONE".equals(textureIndexName))
			return TextureIndex.TEXTURE_NONE;
		if ("TEXTURE_SOLID".equals(textureIndexName))
			return TextureIndex.TEXTURE_SOLID;
		if ("TEXTURE_VERTICAL".equals(textureIndexName))
			return TextureIndex.TEXTURE_VERTICAL;
		// TEXTURE_NIL breaks the sort order and is checked last, matching its last place in
		// getValues. A name near the end of this chain costs up to 54 string comparisons.
		if ("TEXTURE_NIL".equals(textureIndexName))
			return TextureIndex.TEXTURE_NIL;
		// Reached for any input that is not one of the 54 constant names, including null and the
		// fallback text that getName returns.
		throw new IllegalArgumentException("Unknown TextureIndex name.");
	}

	/**
	 * Returns a fresh array on each call, so a caller may change or sort the result without
	 * affecting later calls. Its 54 entries line up with length and with every id that getName,
	 * toString and fromName recognise.
	 */
	public static int[] getValues() {
		// Entries follow the same order as the checks in fromName: constant names in string sort
		// order, then TEXTURE_NIL. This order doesn't match numeric id order, so a caller wanting
		// ascending ids must sort the result. The position of an entry in this array is not its
		// id.
		return new int[] { TEXTURE_10_PERCENT, TEXTURE_12_PT_5_PERCENT, TEXTURE_15_PERCENT, TEXTURE_17_PT_5_PERCENT, TEXTURE_20_PERCENT, TEXTURE_22_PT_5_PERCENT, TEXTURE_25_PERCENT, TEXTURE_27_PT_5_PERCENT, TEXTURE_2_PT_5_PERCENT, TEXTURE_30_PERCENT, TEXTURE_32_PT_5_PERCENT, TEXTURE_35_PERCENT, TEXTURE_37_PT_5_PERCENT, TEXTURE_40_PERCENT, TEXTURE_42_PT_5_PERCENT, TEXTURE_45_PERCENT, TEXTURE_47_PT_5_PERCENT, TEXTURE_50_PERCENT, TEXTURE_52_PT_5_PERCENT, TEXTURE_55_PERCENT, TEXTURE_57_PT_5_PERCENT, TEXTURE_5_PERCENT, TEXTURE_60_PERCENT, TEXTURE_62_PT_5_PERCENT, TEXTURE_65_PERCENT, TEXTURE_67_PT_5_PERCENT, TEXTURE_70_PERCENT, TEXTURE_72_PT_5_PERCENT, TEXTURE_75_PERCENT, TEXTURE_77_PT_5_PERCENT, TEXTURE_7_PT_5_PERCENT, TEXTURE_80_PERCENT, TEXTURE_82_PT_5_PERCENT, TEXTURE_85_PERCENT, TEXTURE_87_PT_5_PERCENT, TEXTURE_90_PERCENT, TEXTURE_92_PT_5_PERCENT, TEXTURE_95_PERCENT, TEXTURE_97_PT_5_PERCENT, TEXTURE_CROSS, TEXTURE_DARK_CROSS, TEXTURE_DARK_DIAGONAL_CROSS, TEXTURE_DARK_DIAGONAL_DOWN, TEXTURE_DARK_DIAGONAL_UP, TEXTURE_DARK_HORIZONTAL, TEXTURE_DARK_VERTICAL, TEXTURE_DIAGONAL_CROSS, TEXTURE_DIAGONAL_DOWN, TEXTURE_DIAGONAL_UP, TEXTURE_HORIZONTAL, TEXTURE_NONE, TEXTURE_SOLID, TEXTURE_VERTICAL, TEXTURE_NIL };
	}
}
