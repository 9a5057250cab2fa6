/*
 * Keeps one packed int and, each time it is set, derives two 4-bit nibbles from its low byte.
 */
package com.belvovio.parser.internal.document.model;

public final class ColorPair extends Record {
    private int packedValue;
    private int highNibble;
    private int lowNibble;

    public final int getPackedValue() {
        return this.packedValue;
    }

    public final void setPackedValue(int value) {
        this.packedValue = value;
        // Example: 0xA7 gives a high nibble of 10 and a low nibble of 7; bits above bit 7 are
        // ignored.
        this.highNibble = (this.packedValue >> 4) & 0xF;
        this.lowNibble = this.packedValue & 0xF;
    }
}
