/*
 * Settings for the UPCE decode type, built once as the shared INSTANCE. The constructor fills
 * three pattern sets from twenty weighted four-width patterns, each summing to 7. The patterns
 * with weights 10 to 19 are the patterns with weights 0 to 9 written in reverse order.
 * guardPatterns combines them with a six-width pattern weighted 100, endPattern combines them with
 * a three-width pattern weighted 200, and startPattern uses them alone. Each set is tagged with
 * this decode type. The getters override the defaults where this type differs: copy returns 0.75,
 * getDecodeType returns false, getStartBars returns 0 and getEndBars returns 6.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.collections.ObjectList;

class UpceDecoderSettings extends DecoderSettings {
	public static final UpceDecoderSettings INSTANCE = new UpceDecoderSettings();

	protected UpceDecoderSettings() {
		this.decodeType = DecodeType.UPCE;
		ObjectList<WeightedPattern> digitPatterns = new ObjectList<WeightedPattern>();
		digitPatterns.add(new WeightedPattern(new int[] { 3, 2, 1, 1 }, 0));
		digitPatterns.add(new WeightedPattern(new int[] { 2, 2, 2, 1 }, 1));
		digitPatterns.add(new WeightedPattern(new int[] { 2, 1, 2, 2 }, 2));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 4, 1, 1 }, 3));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 1, 3, 2 }, 4));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 2, 3, 1 }, 5));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 1, 1, 4 }, 6));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 3, 1, 2 }, 7));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 2, 1, 3 }, 8));
		digitPatterns.add(new WeightedPattern(new int[] { 3, 1, 1, 2 }, 9));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 1, 2, 3 }, 10));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 2, 2, 2 }, 11));
		digitPatterns.add(new WeightedPattern(new int[] { 2, 2, 1, 2 }, 12));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 1, 4, 1 }, 13));
		digitPatterns.add(new WeightedPattern(new int[] { 2, 3, 1, 1 }, 14));
		digitPatterns.add(new WeightedPattern(new int[] { 1, 3, 2, 1 }, 15));
		digitPatterns.add(new WeightedPattern(new int[] { 4, 1, 1, 1 }, 16));
		digitPatterns.add(new WeightedPattern(new int[] { 2, 1, 3, 1 }, 17));
		digitPatterns.add(new WeightedPattern(new int[] { 3, 1, 2, 1 }, 18));
		digitPatterns.add(new WeightedPattern(new int[] { 2, 1, 1, 3 }, 19));
		WeightedPattern quietZonePattern = new WeightedPattern(new int[] { 1, 1, 1, 1, 1, 1 }, 100);
		WeightedPattern separatorPattern = new WeightedPattern(new int[] { 1, 1, 1 }, 200);
		// decodeType is set first because each pattern set is tagged with it right after being
		// filled.
		this.guardPatterns = new PatternDataSet();
		this.guardPatterns.addAllRows(buildGuardRows(quietZonePattern, digitPatterns));
		this.guardPatterns.setDecodeType(this.decodeType);
		this.startPattern = new PatternDataSet();
		this.startPattern.addAllRows(digitPatterns);
		this.startPattern.setDecodeType(this.decodeType);
		this.endPattern = new PatternDataSet();
		this.endPattern.addAllRows(buildSeparatorRows(separatorPattern, digitPatterns));
		this.endPattern.setDecodeType(this.decodeType);
	}

	@Override
	public float getMinModuleRatio() {
		return 0.7f;
	}

	@Override
	public float copy() {
		return 0.75f;
	}

	@Override
	public boolean getDecodeType() {
		return false;
	}

	@Override
	public int getMinBars() {
		return 6;
	}

	@Override
	public int getWidthFactor() {
		return 6;
	}

	/**
	 * Zero start bars here, against four in the defaults.
	 */
	@Override
	public int getStartBars() {
		return 0;
	}

	@Override
	public int getMiddleBars() {
		return 6;
	}

	/**
	 * Six end bars, against eight in the defaults.
	 */
	@Override
	public int getEndBars() {
		return 6;
	}

	@Override
	public int getGuardBars() {
		return 2;
	}

	@Override
	public int getCheckBars() {
		return 2;
	}

	@Override
	public int getSkipCount() {
		return 1;
	}
}
