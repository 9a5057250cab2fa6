/*
 * Holds the settings shared by every option class in this package except Pdf417Options: the
 * symbology type, whether human-readable text is shown, whether text is included, the checksum
 * choice and auto-sizing. Subclasses add their own fields and fill these through the public
 * setters. Values are stored exactly as given, and nothing here checks one setting against
 * another.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;

public class BaseEncodeOptions {

    private BaseEncodeType encodeType;
    private boolean humanReadable;
    private boolean textIncluded;
    private EnableChecksum checksum;
    /**
     * No constructor takes this flag, so it stays false unless setAutoSize is called.
     */
    private boolean autoSize;

    /**
     * Fills four fields through their setters; autoSize is not among the parameters, so it keeps
     * its default of false.
     */
    public BaseEncodeOptions(BaseEncodeType encodeType, boolean humanReadable, boolean textIncluded, EnableChecksum checksum) {
        setEncodeType(encodeType);
        setHumanReadable(humanReadable);
        setTextIncluded(textIncluded);
        setChecksum(checksum);
    }

    /**
     * Leaves encodeType and checksum null and every boolean false, so callers must set whatever
     * the encoder needs.
     */
    public BaseEncodeOptions() {

    }

    public BaseEncodeType getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(BaseEncodeType encodeType) {
        this.encodeType = encodeType;
    }

    public boolean isHumanReadable() {
        return humanReadable;
    }

    public void setHumanReadable(boolean humanReadable) {
        this.humanReadable = humanReadable;
    }

    public boolean isTextIncluded() {
        return textIncluded;
    }

    public void setTextIncluded(boolean textIncluded) {
        this.textIncluded = textIncluded;
    }

    public EnableChecksum getChecksum() {
        return checksum;
    }

    public void setChecksum(EnableChecksum checksum) {
        this.checksum = checksum;
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }
}
