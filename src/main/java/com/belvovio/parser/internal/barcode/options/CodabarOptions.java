/*
 * Holds Codabar settings: a minimum and a maximum bar width and a Codabar-specific checksum mode,
 * alongside the inherited BaseEncodeOptions settings.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodabarChecksumMode;

public class CodabarOptions extends BaseEncodeOptions {

    /**
     * Stored as short, so each width holds -32768 to 32767; minBarWidth and maxBarWidth are
     * independent fields and nothing here relates one to the other.
     */
    private short minBarWidth;
    private short maxBarWidth;
    /**
     * Separate from the inherited checksum field, which has type EnableChecksum.
     */
    private CodabarChecksumMode checksumMode;

    public CodabarOptions() {
    }

    public short getMinBarWidth() {
        return minBarWidth;
    }

    public void setMinBarWidth(short minBarWidth) {
        this.minBarWidth = minBarWidth;
    }

    public short getMaxBarWidth() {
        return maxBarWidth;
    }

    public void setMaxBarWidth(short maxBarWidth) {
        this.maxBarWidth = maxBarWidth;
    }

    public CodabarChecksumMode getChecksumMode() {
        return checksumMode;
    }

    public void setChecksumMode(CodabarChecksumMode checksumMode) {
        this.checksumMode = checksumMode;
    }
}
