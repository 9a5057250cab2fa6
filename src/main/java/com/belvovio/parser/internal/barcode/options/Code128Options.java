/*
 * Holds Code 128 settings: an FNC1 flag and an encode mode, on top of the inherited base settings.
 * Callers can fill it through the six-argument constructor or create it empty and use the setters.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Code128EncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;

public class Code128Options extends BaseEncodeOptions {

    private boolean fnc1Enabled;
    private Code128EncodeMode encodeMode;

    /**
     * Sets the four base fields through setters instead of calling the four-argument super
     * constructor, which gives the same result; autoSize stays false.
     */
    public Code128Options(BaseEncodeType encodeType, boolean humanReadable, boolean textIncluded, EnableChecksum checksum, boolean fnc1Enabled, Code128EncodeMode encodeMode) {
        setEncodeType(encodeType);
        setHumanReadable(humanReadable);
        setTextIncluded(textIncluded);
        setChecksum(checksum);
        setFnc1Enabled(fnc1Enabled);
        setEncodeMode(encodeMode);
    }

    /**
     * Leaves fnc1Enabled false and encodeMode null.
     */
    public Code128Options() {
    }

    public boolean isFnc1Enabled() {
        return fnc1Enabled;
    }

    public void setFnc1Enabled(boolean fnc1Enabled) {
        this.fnc1Enabled = fnc1Enabled;
    }

    public Code128EncodeMode getEncodeMode() {
        return encodeMode;
    }

    public void setEncodeMode(Code128EncodeMode encodeMode) {
        this.encodeMode = encodeMode;
    }
}
