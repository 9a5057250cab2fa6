/*
 * Default settings values for decoders that extend this class; each getter returns a constant that
 * subclasses may override, and the start and end pattern sets stay null until a subclass fills
 * them.
 */
package com.belvovio.parser.internal.barcode.databar;

abstract class DecoderSettings extends DetectionSettingsBase {
	public float getMinModuleRatio() {
		return 0.7f;
	}

	public float copy() {
		return 0.7f;
	}

	public boolean getDecodeType() {
		return true;
	}

	public int getMinBars() {
		return 6;
	}

	public int getWidthFactor() {
		return 6;
	}

	public float getHeightFactor() {
		return 0.85f;
	}

	public boolean getType() {
		return false;
	}

	public int getStartBars() {
		return 4;
	}

	public int getMiddleBars() {
		return 6;
	}

	public int getEndBars() {
		return 8;
	}

	public int getGuardBars() {
		return 2;
	}

	public int getCheckBars() {
		return 2;
	}

	public int getSkipCount() {
		return 1;
	}

	public boolean isChecksumOptional() {
		return true;
	}

	public int getMaxErrors() {
		return 10;
	}

	/**
	 * Both pattern sets start null, so code reading them relies on a subclass constructor having
	 * set them.
	 */
	public PatternDataSet startPattern = null;
	public PatternDataSet endPattern = null;

}
