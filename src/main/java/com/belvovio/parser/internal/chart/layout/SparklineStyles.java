/*
 * Converts between a sparkline group's eight colors and a numbered preset style from 0 to 35, with
 * 36 meaning no preset matched. getStyleIndex tests the group against each preset in turn through
 * the matches helpers. applyStyleIndex writes a preset through the apply helpers. Each apply
 * helper and its matches helper take identical arguments, and the two index tables list presets in
 * the same order, so the two must be changed together. Colors are either numeric indexes with a
 * tint or ARGB hex strings; createColor builds them and matchesColor compares them.
 */
package com.belvovio.parser.internal.chart.layout;

class SparklineStyles {
	/**
	 * Presets are tested in index order and the first match wins; a group that fits none yields
	 * 36, which applyStyleIndex ignores. For example, an accent group with series index 9 and
	 * negative index 4 returns 5.
	 */
	static int getStyleIndex(SparklineGroup sparklines) {
		if (matchesAccentStyle(sparklines, 4, 5))
			return 0;
		if (matchesAccentStyle(sparklines, 5, 6))
			return 1;
		if (matchesAccentStyle(sparklines, 6, 7))
			return 2;
		if (matchesAccentStyle(sparklines, 7, 8))
			return 3;
		if (matchesAccentStyle(sparklines, 8, 9))
			return 4;
		if (matchesAccentStyle(sparklines, 9, 4))
			return 5;
		if (matchesAccentLightStyle(sparklines, 4, 5))
			return 6;
		if (matchesAccentLightStyle(sparklines, 5, 6))
			return 7;
		if (matchesAccentLightStyle(sparklines, 6, 7))
			return 8;
		if (matchesAccentLightStyle(sparklines, 7, 8))
			return 9;
		if (matchesAccentLightStyle(sparklines, 8, 9))
			return 10;
		if (matchesAccentLightStyle(sparklines, 9, 4))
			return 11;
		if (matchesAccentBaseStyle(sparklines, 4, 5))
			return 12;
		if (matchesAccentBaseStyle(sparklines, 5, 6))
			return 13;
		if (matchesAccentBaseStyle(sparklines, 6, 7))
			return 14;
		if (matchesAccentBaseStyle(sparklines, 7, 8))
			return 15;
		if (matchesAccentBaseStyle(sparklines, 8, 9))
			return 16;
		if (matchesAccentBaseStyle(sparklines, 9, 4))
			return 17;
		if (matchesAccentDarkStyle(sparklines, 4, 0))
			return 18;
		if (matchesAccentDarkStyle(sparklines, 5, 0))
			return 19;
		if (matchesAccentDarkStyle(sparklines, 6, 0))
			return 20;
		if (matchesAccentDarkStyle(sparklines, 7, 0))
			return 21;
		if (matchesAccentDarkStyle(sparklines, 8, 0))
			return 22;
		if (matchesAccentDarkStyle(sparklines, 9, 0))
			return 23;
		// The dark and light presets are tested after all 24 accent presets and before the
		// hex-string presets.
		if (matchesDarkStyle(sparklines))
			return 24;
		if (matchesLightStyle(sparklines))
			return 25;
		if (matchesColorPairStyle(sparklines, "FF323232", "FFD00000"))
			return 26;
		if (matchesColorPairStyle(sparklines, "FF000000", "FF0070C0"))
			return 27;
		if (matchesColorPairStyle(sparklines, "FF376092", "FFD00000"))
			return 28;
		if (matchesColorPairStyle(sparklines, "FF0070C0", "FF000000"))
			return 29;
		if (matchesColorListStyle(sparklines, "FF5F5F5F", "FFFFB620", "FFD70077", "FF5687C2", "FF359CEB", "FF56BE79", "FFFF5055"))
			return 30;
		if (matchesColorListStyle(sparklines, "FF5687C2", "FFFFB620", "FFD70077", "FF777777", "FF359CEB", "FF56BE79", "FFFF5055"))
			return 31;
		if (matchesColorListStyle(sparklines, "FFC6EFCE", "FFFFC7CE", "FF8CADD6", "FFFFDC47", "FFFFEB9C", "FF60D276", "FFFF5367"))
			return 32;
		if (matchesColorListStyle(sparklines, "FF00B050", "FFFF0000", "FF0070C0", "FFFFC000", "FFFFC000", "FF00B050", "FFFF0000"))
			return 33;
		// The indexed presets come last, so a group that also fits an earlier preset gets the
		// earlier index.
		if (matchesIndexedStyle(sparklines, 3))
			return 34;
		if (matchesIndexedStyle(sparklines, 1))
			return 35;
		return 36;
	}

	/**
	 * Indexes outside 0 to 35, including the 36 from getStyleIndex, fall through the switch and
	 * leave the group unchanged. The accent families pair each index 4 to 8 with the next one and
	 * wrap 9 to 4, so case 11 uses series index 9 and negative index 4.
	 */
	static void applyStyleIndex(SparklineGroup sparklines, int styleIndex) {
		switch (styleIndex) {
			case 0:
				applyAccentStyle(sparklines, 4, 5);
				break;
			case 1:
				applyAccentStyle(sparklines, 5, 6);
				break;
			case 2:
				applyAccentStyle(sparklines, 6, 7);
				break;
			case 3:
				applyAccentStyle(sparklines, 7, 8);
				break;
			case 4:
				applyAccentStyle(sparklines, 8, 9);
				break;
			case 5:
				applyAccentStyle(sparklines, 9, 4);
				break;
			case 6:
				applyAccentLightStyle(sparklines, 4, 5);
				break;
			case 7:
				applyAccentLightStyle(sparklines, 5, 6);
				break;
			case 8:
				applyAccentLightStyle(sparklines, 6, 7);
				break;
			case 9:
				applyAccentLightStyle(sparklines, 7, 8);
				break;
			case 10:
				applyAccentLightStyle(sparklines, 8, 9);
				break;
			case 11:
				applyAccentLightStyle(sparklines, 9, 4);
				break;
			case 12:
				applyAccentBaseStyle(sparklines, 4, 5);
				break;
			case 13:
				applyAccentBaseStyle(sparklines, 5, 6);
				break;
			case 14:
				applyAccentBaseStyle(sparklines, 6, 7);
				break;
			case 15:
				applyAccentBaseStyle(sparklines, 7, 8);
				break;
			case 16:
				applyAccentBaseStyle(sparklines, 8, 9);
				break;
			case 17:
				applyAccentBaseStyle(sparklines, 9, 4);
				break;
			case 18:
				applyAccentDarkStyle(sparklines, 4, 0);
				break;
			case 19:
				applyAccentDarkStyle(sparklines, 5, 0);
				break;
			case 20:
				applyAccentDarkStyle(sparklines, 6, 0);
				break;
			case 21:
				applyAccentDarkStyle(sparklines, 7, 0);
				break;
			case 22:
				applyAccentDarkStyle(sparklines, 8, 0);
				break;
			case 23:
				applyAccentDarkStyle(sparklines, 9, 0);
				break;
			case 24:
				applyDarkStyle(sparklines);
				break;
			case 25:
				applyLightStyle(sparklines);
				break;
			case 26:
				applyColorPairStyle(sparklines, "FF323232", "FFD00000");
				break;
			case 27:
				applyColorPairStyle(sparklines, "FF000000", "FF0070C0");
				break;
			case 28:
				applyColorPairStyle(sparklines, "FF376092", "FFD00000");
				break;
			case 29:
				applyColorPairStyle(sparklines, "FF0070C0", "FF000000");
				break;
			case 30:
				applyColorListStyle(sparklines, "FF5F5F5F", "FFFFB620", "FFD70077", "FF5687C2", "FF359CEB", "FF56BE79", "FFFF5055");
				break;
			case 31:
				applyColorListStyle(sparklines, "FF5687C2", "FFFFB620", "FFD70077", "FF777777", "FF359CEB", "FF56BE79", "FFFF5055");
				break;
			case 32:
				applyColorListStyle(sparklines, "FFC6EFCE", "FFFFC7CE", "FF8CADD6", "FFFFDC47", "FFFFEB9C", "FF60D276", "FFFF5367");
				break;
			case 33:
				applyColorListStyle(sparklines, "FF00B050", "FFFF0000", "FF0070C0", "FFFFC000", "FFFFC000", "FF00B050", "FFFF0000");
				break;
			case 34:
				applyIndexedStyle(sparklines, 3);
				break;
			case 35:
				applyIndexedStyle(sparklines, 1);
				break;
		}
	}

	/**
	 * A non-null value is parsed as hex into an ARGB int and stored with type 2. A null value
	 * stores the index with type 4, the type that matchesColor treats as indexed. Each call asks
	 * the workbook for a new CellsColor and attaches the InternalColor to it.
	 */
	private static CellsColor createColor(Workbook workbook, String value, int index, double tint) {
		InternalColor color = new InternalColor(false);
		if (value != null)
			color.setValue(2, ColorUtil.fromHex(value).toArgb());
		else
			color.setValue(4, index);
		// A tint of exactly 0 skips setTint, and matchesColor then compares an expected 0 against
		// whatever getTint reports.
		if (tint != 0)
			color.setTint(tint);

		CellsColor result = workbook.createCellsColor();
		result.internalColor = color;
		return result;
	}

	/**
	 * Indexed colors (type 4) match on index and on tint within 0.0001; a stored tint of -0.24998
	 * matches -0.249977111117893 because the gap is about 0.000003. Any other type is compared as
	 * "FF" plus ColorUtil.toHex of the color against the expected string with equals. That test is
	 * case-sensitive, is false when the expected value is null, and ignores the index argument,
	 * though the tint is still compared.
	 */
	private static boolean matchesColor(CellsColor color, String value, int index, double tint) {
		InternalColor internal = color.internalColor;
		// The horizontal axis is always checked with index -1, so a stored indexed axis color
		// matches only if its index is -1.
		if (internal.getType() == 4) {
			if (internal.getValue() == index && Math.abs(tint - internal.getTint()) < 0.0001)
				return true;
		} else {
			if (("FF" + ColorUtil.toHex(color.getColor())).equals(value) && Math.abs(tint - internal.getTint()) < 0.0001)
				return true;
		}
		return false;
	}

	/**
	 * Every apply helper needs group.parent set, because the workbook is reached through it.
	 * Series and markers get the series index with tint -0.4999…; first and last points get that
	 * index with tint 0.3999…; high and low points get the plain series index. Negative points get
	 * the plain negative index, and the axis gets the fixed ARGB string.
	 */
	private static void applyAccentStyle(SparklineGroup group, int seriesIndex, int negativeIndex) {
		Workbook workbook = group.parent.getParent().getWorkbook();
		group.setSeriesColor(createColor(workbook, null, seriesIndex, -0.499984740745262));
		group.setNegativePointsColor(createColor(workbook, null, negativeIndex, 0));
		group.setHorizontalAxisColor(createColor(workbook, "FF000000", -1, 0));
		group.setMarkersColor(createColor(workbook, null, seriesIndex, -0.499984740745262));
		group.setFirstPointColor(createColor(workbook, null, seriesIndex, 0.3999755851924192));
		group.setLastPointColor(createColor(workbook, null, seriesIndex, 0.3999755851924192));
		group.setHighPointColor(createColor(workbook, null, seriesIndex, 0));
		group.setLowPointColor(createColor(workbook, null, seriesIndex, 0));
	}

	/**
	 * Mirrors applyAccentStyle color by color, and && stops at the first color that fails to
	 * match.
	 */
	private static boolean matchesAccentStyle(SparklineGroup group, int seriesIndex, int negativeIndex) {
		return matchesColor(group.getSeriesColor(), null, seriesIndex, -0.499984740745262) &&
			matchesColor(group.getNegativePointsColor(), null, negativeIndex, 0) &&
			matchesColor(group.getHorizontalAxisColor(), "FF000000", -1, 0) &&
			matchesColor(group.getMarkersColor(), null, seriesIndex, -0.499984740745262) &&
			matchesColor(group.getFirstPointColor(), null, seriesIndex, 0.3999755851924192) &&
			matchesColor(group.getLastPointColor(), null, seriesIndex, 0.3999755851924192) &&
			matchesColor(group.getHighPointColor(), null, seriesIndex, 0) &&
			matchesColor(group.getLowPointColor(), null, seriesIndex, 0);
	}

	/**
	 * Unlike applyAccentStyle, the markers and the four point colors all take the negative index
	 * with tint -0.2499…, and only the series color uses the series index.
	 */
	private static void applyAccentLightStyle(SparklineGroup group, int seriesIndex, int negativeIndex) {
		Workbook workbook = group.parent.getParent().getWorkbook();
		group.setSeriesColor(createColor(workbook, null, seriesIndex, -0.249977111117893));
		group.setNegativePointsColor(createColor(workbook, null, negativeIndex, 0));
		group.setHorizontalAxisColor(createColor(workbook, "FF000000", -1, 0));
		group.setMarkersColor(createColor(workbook, null, negativeIndex, -0.249977111117893));
		group.setFirstPointColor(createColor(workbook, null, negativeIndex, -0.249977111117893));
		group.setLastPointColor(createColor(workbook, null, negativeIndex, -0.249977111117893));
		group.setHighPointColor(createColor(workbook, null, negativeIndex, -0.249977111117893));
		group.setLowPointColor(createColor(workbook, null, negativeIndex, -0.249977111117893));
	}

	/**
	 * Uses the same arguments as applyAccentLightStyle, including the negative index for the five
	 * point and marker colors.
	 */
	private static boolean matchesAccentLightStyle(SparklineGroup group, int seriesIndex, int negativeIndex) {
		return matchesColor(group.getSeriesColor(), null, seriesIndex, -0.249977111117893) &&
			matchesColor(group.getNegativePointsColor(), null, negativeIndex, 0) &&
			matchesColor(group.getHorizontalAxisColor(), "FF000000", -1, 0) &&
			matchesColor(group.getMarkersColor(), null, negativeIndex, -0.249977111117893) &&
			matchesColor(group.getFirstPointColor(), null, negativeIndex, -0.249977111117893) &&
			matchesColor(group.getLastPointColor(), null, negativeIndex, -0.249977111117893) &&
			matchesColor(group.getHighPointColor(), null, negativeIndex, -0.249977111117893) &&
			matchesColor(group.getLowPointColor(), null, negativeIndex, -0.249977111117893);
	}

	/**
	 * The series and negative colors are plain indexes with no tint; the markers and all four
	 * point colors use the series index with tint -0.2499….
	 */
	private static void applyAccentBaseStyle(SparklineGroup group, int seriesIndex, int negativeIndex) {
		Workbook workbook = group.parent.getParent().getWorkbook();
		group.setSeriesColor(createColor(workbook, null, seriesIndex, 0));
		group.setNegativePointsColor(createColor(workbook, null, negativeIndex, 0));
		group.setHorizontalAxisColor(createColor(workbook, "FF000000", -1, 0));
		group.setMarkersColor(createColor(workbook, null, seriesIndex, -0.249977111117893));
		group.setFirstPointColor(createColor(workbook, null, seriesIndex, -0.249977111117893));
		group.setLastPointColor(createColor(workbook, null, seriesIndex, -0.249977111117893));
		group.setHighPointColor(createColor(workbook, null, seriesIndex, -0.249977111117893));
		group.setLowPointColor(createColor(workbook, null, seriesIndex, -0.249977111117893));
	}

	/**
	 * Mirrors applyAccentBaseStyle argument by argument.
	 */
	private static boolean matchesAccentBaseStyle(SparklineGroup group, int seriesIndex, int negativeIndex) {
		return matchesColor(group.getSeriesColor(), null, seriesIndex, 0) &&
			matchesColor(group.getNegativePointsColor(), null, negativeIndex, 0) &&
			matchesColor(group.getHorizontalAxisColor(), "FF000000", -1, 0) &&
			matchesColor(group.getMarkersColor(), null, seriesIndex, -0.249977111117893) &&
			matchesColor(group.getFirstPointColor(), null, seriesIndex, -0.249977111117893) &&
			matchesColor(group.getLastPointColor(), null, seriesIndex, -0.249977111117893) &&
			matchesColor(group.getHighPointColor(), null, seriesIndex, -0.249977111117893) &&
			matchesColor(group.getLowPointColor(), null, seriesIndex, -0.249977111117893);
	}

	/**
	 * Every call in applyStyleIndex passes 0 as negativeIndex, so negative points use index 0 with
	 * tint -0.4999…. The series index appears with tints 0.3999…, 0.7999…, -0.2499… and -0.4999…
	 * across the other colors.
	 */
	private static void applyAccentDarkStyle(SparklineGroup group, int seriesIndex, int negativeIndex) {
		Workbook workbook = group.parent.getParent().getWorkbook();
		group.setSeriesColor(createColor(workbook, null, seriesIndex, 0.3999755851924192));
		group.setNegativePointsColor(createColor(workbook, null, negativeIndex, -0.499984740745262));
		group.setHorizontalAxisColor(createColor(workbook, "FF000000", -1, 0));
		group.setMarkersColor(createColor(workbook, null, seriesIndex, 0.7999816888943144));
		group.setFirstPointColor(createColor(workbook, null, seriesIndex, -0.249977111117893));
		group.setLastPointColor(createColor(workbook, null, seriesIndex, -0.249977111117893));
		group.setHighPointColor(createColor(workbook, null, seriesIndex, -0.499984740745262));
		group.setLowPointColor(createColor(workbook, null, seriesIndex, -0.499984740745262));
	}

	/**
	 * Mirrors applyAccentDarkStyle, including tint 0.7999… for the markers.
	 */
	private static boolean matchesAccentDarkStyle(SparklineGroup group, int seriesIndex, int negativeIndex) {
		return matchesColor(group.getSeriesColor(), null, seriesIndex, 0.3999755851924192) &&
			matchesColor(group.getNegativePointsColor(), null, negativeIndex, -0.499984740745262) &&
			matchesColor(group.getHorizontalAxisColor(), "FF000000", -1, 0) &&
			matchesColor(group.getMarkersColor(), null, seriesIndex, 0.7999816888943144) &&
			matchesColor(group.getFirstPointColor(), null, seriesIndex, -0.249977111117893) &&
			matchesColor(group.getLastPointColor(), null, seriesIndex, -0.249977111117893) &&
			matchesColor(group.getHighPointColor(), null, seriesIndex, -0.499984740745262) &&
			matchesColor(group.getLowPointColor(), null, seriesIndex, -0.499984740745262);
	}

	/**
	 * Uses only index 1, with tint 0.4999… for the series and 0.2499… for every other indexed
	 * color.
	 */
	private static void applyDarkStyle(SparklineGroup group) {
		Workbook workbook = group.parent.getParent().getWorkbook();
		group.setSeriesColor(createColor(workbook, null, 1, 0.499984740745262));
		group.setNegativePointsColor(createColor(workbook, null, 1, 0.249977111117893));
		group.setHorizontalAxisColor(createColor(workbook, "FF000000", -1, 0));
		group.setMarkersColor(createColor(workbook, null, 1, 0.249977111117893));
		group.setFirstPointColor(createColor(workbook, null, 1, 0.249977111117893));
		group.setLastPointColor(createColor(workbook, null, 1, 0.249977111117893));
		group.setHighPointColor(createColor(workbook, null, 1, 0.249977111117893));
		group.setLowPointColor(createColor(workbook, null, 1, 0.249977111117893));
	}

	/**
	 * Mirrors applyDarkStyle and is tested just before the light preset.
	 */
	private static boolean matchesDarkStyle(SparklineGroup group) {
		return matchesColor(group.getSeriesColor(), null, 1, 0.499984740745262) &&
			matchesColor(group.getNegativePointsColor(), null, 1, 0.249977111117893) &&
			matchesColor(group.getHorizontalAxisColor(), "FF000000", -1, 0) &&
			matchesColor(group.getMarkersColor(), null, 1, 0.249977111117893) &&
			matchesColor(group.getFirstPointColor(), null, 1, 0.249977111117893) &&
			matchesColor(group.getLastPointColor(), null, 1, 0.249977111117893) &&
			matchesColor(group.getHighPointColor(), null, 1, 0.249977111117893) &&
			matchesColor(group.getLowPointColor(), null, 1, 0.249977111117893);
	}

	/**
	 * The series uses index 1 with tint 0.3499…, while the negative, marker and point colors use
	 * index 0 with tint -0.2499….
	 */
	private static void applyLightStyle(SparklineGroup group) {
		Workbook workbook = group.parent.getParent().getWorkbook();
		group.setSeriesColor(createColor(workbook, null, 1, 0.3499862666707358));
		group.setNegativePointsColor(createColor(workbook, null, 0, -0.249977111117893));
		group.setHorizontalAxisColor(createColor(workbook, "FF000000", -1, 0));
		group.setMarkersColor(createColor(workbook, null, 0, -0.249977111117893));
		group.setFirstPointColor(createColor(workbook, null, 0, -0.249977111117893));
		group.setLastPointColor(createColor(workbook, null, 0, -0.249977111117893));
		group.setHighPointColor(createColor(workbook, null, 0, -0.249977111117893));
		group.setLowPointColor(createColor(workbook, null, 0, -0.249977111117893));
	}

	private static boolean matchesLightStyle(SparklineGroup group) {
		return matchesColor(group.getSeriesColor(), null, 1, 0.3499862666707358) &&
			matchesColor(group.getNegativePointsColor(), null, 0, -0.249977111117893) &&
			matchesColor(group.getHorizontalAxisColor(), "FF000000", -1, 0) &&
			matchesColor(group.getMarkersColor(), null, 0, -0.249977111117893) &&
			matchesColor(group.getFirstPointColor(), null, 0, -0.249977111117893) &&
			matchesColor(group.getLastPointColor(), null, 0, -0.249977111117893) &&
			matchesColor(group.getHighPointColor(), null, 0, -0.249977111117893) &&
			matchesColor(group.getLowPointColor(), null, 0, -0.249977111117893);
	}

	/**
	 * Every color except the series and the axis takes the secondary string, so a pair preset
	 * needs only two hex values. The -1 index is unused here, because createColor ignores the
	 * index when a value is given.
	 */
	private static void applyColorPairStyle(SparklineGroup group, String primary, String secondary) {
		Workbook workbook = group.parent.getParent().getWorkbook();
		group.setSeriesColor(createColor(workbook, primary, -1, 0));
		group.setNegativePointsColor(createColor(workbook, secondary, -1, 0));
		group.setHorizontalAxisColor(createColor(workbook, "FF000000", -1, 0));
		group.setMarkersColor(createColor(workbook, secondary, -1, 0));
		group.setFirstPointColor(createColor(workbook, secondary, -1, 0));
		group.setLastPointColor(createColor(workbook, secondary, -1, 0));
		group.setHighPointColor(createColor(workbook, secondary, -1, 0));
		group.setLowPointColor(createColor(workbook, secondary, -1, 0));
	}

	/**
	 * If a stored color is indexed, it is compared against the -1 index passed here rather than
	 * against the hex string.
	 */
	private static boolean matchesColorPairStyle(SparklineGroup group, String primary, String secondary) {
		return matchesColor(group.getSeriesColor(), primary, -1, 0) &&
			matchesColor(group.getNegativePointsColor(), secondary, -1, 0) &&
			matchesColor(group.getHorizontalAxisColor(), "FF000000", -1, 0) &&
			matchesColor(group.getMarkersColor(), secondary, -1, 0) &&
			matchesColor(group.getFirstPointColor(), secondary, -1, 0) &&
			matchesColor(group.getLastPointColor(), secondary, -1, 0) &&
			matchesColor(group.getHighPointColor(), secondary, -1, 0) &&
			matchesColor(group.getLowPointColor(), secondary, -1, 0);
	}

	/**
	 * The parameters map one to one onto the setters in declaration order, and the axis is not a
	 * parameter and stays fixed. For example, case 33 passes "FF00B050" as both seriesColor and
	 * high.
	 */
	private static void applyColorListStyle(SparklineGroup group, String seriesColor, String negative, String markers, String first, String last, String high, String low) {
		Workbook workbook = group.parent.getParent().getWorkbook();
		group.setSeriesColor(createColor(workbook, seriesColor, -1, 0));
		group.setNegativePointsColor(createColor(workbook, negative, -1, 0));
		group.setHorizontalAxisColor(createColor(workbook, "FF000000", -1, 0));
		group.setMarkersColor(createColor(workbook, markers, -1, 0));
		group.setFirstPointColor(createColor(workbook, first, -1, 0));
		group.setLastPointColor(createColor(workbook, last, -1, 0));
		group.setHighPointColor(createColor(workbook, high, -1, 0));
		group.setLowPointColor(createColor(workbook, low, -1, 0));
	}

	/**
	 * Mirrors applyColorListStyle parameter by parameter.
	 */
	private static boolean matchesColorListStyle(SparklineGroup group, String seriesColor, String negative, String markers, String first, String last, String high, String low) {
		return matchesColor(group.getSeriesColor(), seriesColor, -1, 0) &&
			matchesColor(group.getNegativePointsColor(), negative, -1, 0) &&
			matchesColor(group.getHorizontalAxisColor(), "FF000000", -1, 0) &&
			matchesColor(group.getMarkersColor(), markers, -1, 0) &&
			matchesColor(group.getFirstPointColor(), first, -1, 0) &&
			matchesColor(group.getLastPointColor(), last, -1, 0) &&
			matchesColor(group.getHighPointColor(), high, -1, 0) &&
			matchesColor(group.getLowPointColor(), low, -1, 0);
	}

	/**
	 * Only the series index varies; negative, markers, first, last, high and low take the fixed
	 * indexes 9, 8, 4, 5, 6 and 7, all without tint.
	 */
	private static void applyIndexedStyle(SparklineGroup group, int seriesIndex) {
		Workbook workbook = group.parent.getParent().getWorkbook();
		group.setSeriesColor(createColor(workbook, null, seriesIndex, 0));
		group.setNegativePointsColor(createColor(workbook, null, 9, 0));
		group.setHorizontalAxisColor(createColor(workbook, "FF000000", -1, 0));
		group.setMarkersColor(createColor(workbook, null, 8, 0));
		group.setFirstPointColor(createColor(workbook, null, 4, 0));
		group.setLastPointColor(createColor(workbook, null, 5, 0));
		group.setHighPointColor(createColor(workbook, null, 6, 0));
		group.setLowPointColor(createColor(workbook, null, 7, 0));
	}

	/**
	 * Mirrors applyIndexedStyle; getStyleIndex tests series index 3 before 1, matching cases 34
	 * and 35.
	 */
	private static boolean matchesIndexedStyle(SparklineGroup group, int seriesIndex) {
		return matchesColor(group.getSeriesColor(), null, seriesIndex, 0) &&
			matchesColor(group.getNegativePointsColor(), null, 9, 0) &&
			matchesColor(group.getHorizontalAxisColor(), "FF000000", -1, 0) &&
			matchesColor(group.getMarkersColor(), null, 8, 0) &&
			matchesColor(group.getFirstPointColor(), null, 4, 0) &&
			matchesColor(group.getLastPointColor(), null, 5, 0) &&
			matchesColor(group.getHighPointColor(), null, 6, 0) &&
			matchesColor(group.getLowPointColor(), null, 7, 0);
	}
}
