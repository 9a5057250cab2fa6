/*
 * Plain mutable holder pairing the separator-delimited text built by Gs1Decoder.decodeToData with
 * a display form made of (AI)value runs; both fields start null.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcode;

public class BarCodeData {
    private String decodedText;

    public String getDecodedText() {
        return this.decodedText;
    }

    public void setDecodedText(String decodedText) {
        this.decodedText = decodedText;
    }

    private String humanReadable;

    public String getHumanReadable() {
        return this.humanReadable;
    }

    public void setHumanReadable(String humanReadable) {
        this.humanReadable = humanReadable;
    }
}
