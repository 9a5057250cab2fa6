/*
 * Supplies default detection settings for profiles to override: all three thresholds at 0.7, scale
 * 4.0, pattern width 6, zero offset and non-strict mode, plus a pattern table and code bound maps
 * that subclasses fill.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.codec.barcode.reader.internal.collections.ObjectMap;

abstract class BaseProfile extends DetectionSettingsBase {
    public float getHighThreshold() {
        return 0.7f;
    }

    public float getLowThreshold() {
        return 0.7f;
    }

    public float getMidThreshold() {
        return 0.7f;
    }

    public float getScale() {
        return 4.0f;
    }

    public int getPatternWidth() {
        return 6;
    }

    public float getOffset() {
        return 0f;
    }

    public boolean isStrict() {
        return false;
    }

    public PatternDataSet patterns = null;
    public ObjectMap<Integer, Integer> lowerBounds;
    public ObjectMap<Integer, Integer> upperBounds;
}
