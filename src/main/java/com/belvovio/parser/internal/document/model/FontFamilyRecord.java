/*
 * Holds a family length and flags, both write-only ints, and the family data as a FixedBuffer that
 * is stored and returned by reference.
 */
package com.belvovio.parser.internal.document.model;

public class FontFamilyRecord extends Shape2 {
    private int familyFlags;

    public final void setFamilyFlags(int value) {
        this.familyFlags = value;
    }

    private int familyLength;

    public final void setFamilyLength(int value) {
        this.familyLength = value;
    }

    private FixedBuffer familyData;

    public final FixedBuffer getFamilyData() {
        return this.familyData;
    }

    public final void setFamilyData(FixedBuffer value) {
        this.familyData = value;
    }
}
