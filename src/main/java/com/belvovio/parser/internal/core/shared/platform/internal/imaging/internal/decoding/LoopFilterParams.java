/*
 * Mutable holder for five integer settings, each read and written through a plain getter and
 * setter pair, with no validation and no derived values.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.decoding;

/**
 * Every field starts at zero until set, and the setters accept any int, including negatives, so
 * callers must check ranges.
 */
public class LoopFilterParams {
    private int level;
    private int sharpness;
    private int refDelta;
    private int modeDelta;
    private int quantIndex;

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    public int getSharpness() {
        return sharpness;
    }

    public void setSharpness(int value) {
        sharpness = value;
    }

    public int getRefDelta() {
        return refDelta;
    }

    public void setRefDelta(int value) {
        refDelta = value;
    }

    public int getModeDelta() {
        return modeDelta;
    }

    public void setModeDelta(int value) {
        modeDelta = value;
    }

    public int getQuantIndex() {
        return quantIndex;
    }

    public void setQuantIndex(int value) {
        quantIndex = value;
    }
}
