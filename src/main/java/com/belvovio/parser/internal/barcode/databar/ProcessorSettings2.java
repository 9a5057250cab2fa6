/*
 * Supplies fixed default detection settings through getters that subclasses can override, plus
 * public pattern data and width maps.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.shaded.vendor.barcode.internal.collections.ObjectMap;

abstract class ProcessorSettings2 extends DetectionSettingsBase {


    /**
     * context starts null and the two width maps are not initialised here, so they must be
     * assigned before anything reads them.
     */
    public PatternDataSet context = null;
    public ObjectMap<Integer, Integer> narrowWidths;
    public ObjectMap<Integer, Integer> wideWidths;

    public float getThreshold() { return 0.5f; }

    public float getMaxWidth() { return 6.0f; }

    public boolean isCheckEnabled() { return true; }

    public int getMinWidth() { return 2; }

    public int getStep() { return 1; }

    public int getModules() { return 6; }

    public boolean isReversible() { return true; }

    public float getMinRatio() { return 0.75f; }

    /**
     * Both ratio bounds default to the same value, 0.75.
     */
    public float getMaxRatio() { return 0.75f; }

    public int getOffsetX() { return 0; }

    public int getOffsetY() { return 0; }

    public boolean isInverted() { return false; }

    public int getFlags() { return 0; }

    public boolean isStrict() { return true; }
}
