package com.belvovio.parser.internal.barcode.qr.encoder;

/// Types of the segment.
enum SegmentType {
    /// The data.
    Data(0),
    /// The eci header.
    EciHeader(1),
    /// The fnc1 first pos.
    FNC1_FirstPos(2),
    /// The fnc1 second pos.
    FNC1_SecondPos(3),
    /// The UTF BOM header
    UtfWithBomHeader(4),
    /// The ECI terminator
    EciTerminator(5),
    /// The ECI segment
    EciData(6),
    /// Structured append header
    StructuredAppendHeader(7);
    /**
     * This value is separate from the ordinal, so reordering the constants would not change it.
     */
    private final int intValue;

    public static SegmentType[] getAll() {

        // The array from values() is already a new copy, so this clone makes a second copy.
        return values().clone();

    }

    public static SegmentType fromName(String name) {
        return Enum.valueOf(SegmentType.class, name);
    }

    private SegmentType(int value) {
        intValue = value;
    }

    public int getValue() {

        return intValue;

    }

}
