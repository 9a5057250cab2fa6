package com.belvovio.parser.internal.barcode.qr.encoder;

/// Segment of input text.
public class SegmentPart {
    /// Initializes a new instance of the SegmentPart class.
    public SegmentPart() {
    }

    /// Initializes a new instance of the SegmentPart class.
    /// @param fnc1">the fnc1.
    /// @param value">value.
    public SegmentPart(boolean fnc1, String value) {
        // A true flag with an empty value marks an FNC1 in first position, and a non-empty value
        // marks one in second position.
        this.isFnc1 = fnc1;
        this.value = value;
    }

    /// Indicates FNC1 item.
    public boolean isFnc1 = false;
    /// Text value.
    public String value = "";
}
