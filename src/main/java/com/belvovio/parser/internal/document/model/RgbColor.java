/*
 * Stores three int channel values, write-only and unchecked, so values such as 256 or -1 are kept
 * as given.
 */
package com.belvovio.parser.internal.document.model;

public class RgbColor extends AbstractRecordBase {
    private int red;
    private int green;
    private int blue;

    public final void setRed(int value) {
        this.red = value;
    }

    public final void setGreen(int value) {
        this.green = value;
    }

    public final void setBlue(int value) {
        this.blue = value;
    }
}
