/*
 * Lists the segment encoding modes, each with a fixed int code from 0 (None) to 4 (Kanji), and
 * maps codes or names back to constants.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

/**
 * Encoding types
 */
enum EncodeMode {

    /**
     * No encode mode
     */
    None(0),
    /**
     * Numeric encode
     */
    Numeric(1),
    /**
     * AlphaNumeric encode
     */
    AlphaNumeric(2),
    /**
     * Bytes encode
     */
    Bytes(3),
    /**
     * Kanji encode
     */
    Kanji(4);

    private int value;

    /**
     * Hands each caller its own array, which the caller may change without affecting the enum.
     */
    public static EncodeMode[] copyValues() {
        return values().clone();
    }

    /**
     * Delegates to Enum.valueOf, so the name must match a constant exactly, case included;
     * anything else throws IllegalArgumentException.
     */
    public static EncodeMode fromName(String name) {
        return Enum.valueOf(EncodeMode.class, name);
    }

    private EncodeMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Scans the constants linearly. An unknown code such as 7 throws IllegalArgumentException with
     * no message instead of falling back to None.
     */
    public static EncodeMode fromValue(int value) {
        for (EncodeMode e : EncodeMode.copyValues()) {
            if (value == e.getValue()) {
                return e;
            }
        }
        throw new IllegalArgumentException();
    }
}
