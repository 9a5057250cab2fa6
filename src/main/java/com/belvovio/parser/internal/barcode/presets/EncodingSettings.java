/*
 * Mutable holder for the per-type settings EncodeSettingsFactory fills in: a digit count and flags
 * for supplement, check digit and quiet zone.
 */
package com.belvovio.parser.internal.barcode.presets;

public class EncodingSettings {
    /**
     * The setter does no validation, so any int, including zero or a negative value, is stored as
     * given.
     */
    private int digitCount;
    /**
     * Boolean fields default to false, so a flag the factory never sets reads as false.
     */
    private boolean hasSupplement;
    private boolean hasCheckDigit;
    private boolean hasQuietZone;

    public int getDigitCount() {
        return digitCount;
    }

    public void setDigitCount(int digitCount) {
        this.digitCount = digitCount;
    }

    public boolean getHasSupplement() {
        return hasSupplement;
    }

    public void setHasSupplement(boolean hasSupplement) {
        this.hasSupplement = hasSupplement;
    }

    public boolean getHasCheckDigit() {
        return hasCheckDigit;
    }

    public void setHasCheckDigit(boolean hasCheckDigit) {
        this.hasCheckDigit = hasCheckDigit;
    }

    public boolean getHasQuietZone() {
        return hasQuietZone;
    }

    public void setHasQuietZone(boolean hasQuietZone) {
        this.hasQuietZone = hasQuietZone;
    }
}
