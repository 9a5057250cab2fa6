package com.belvovio.parser.internal.lib.imaging.engine.internal.margins;

/**
 * copyValues returns a fresh clone on each call, so changing it does not affect later calls. parse
 * matches names exactly and is case-sensitive.
 */
public enum SegmentType {
    LINE,
    QUAD,
    CURVE;

    /**
     * Returns array containing the constants of this enum type, in the
     * order they're declared.  This method may be used to iterate
     * over the constants.
     */
    public static SegmentType[] copyValues() { return values().clone(); }

    /**
     * Returns the enum constant of this type with the specified name.
     * The string must match <i>exactly</i> an identifier used to declare
     * an enum constant in this type.  (Extraneous whitespace characters are
     * not permitted.)
     * @throws IllegalArgumentException if this enum type has no constant with the specified name
     * @throws NullPointerException if the argument is null
     */
    public static SegmentType parse(String name) { return Enum.valueOf(SegmentType.class, name); }
}
