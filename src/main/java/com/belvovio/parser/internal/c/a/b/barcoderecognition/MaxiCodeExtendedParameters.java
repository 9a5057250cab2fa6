/*
 * Wraps three integers taken from a stacked decode result, plus the inherited empty flag, and
 * gives them value semantics. The package-private result constructor is the only place here that
 * decides emptiness: it copies rowCount, firstRow and lastRow, then marks the instance empty again
 * when they equal the field defaults 4, 0 and -1. equals, hashCode and toString each short-circuit
 * on the empty flag. As a result, two empty instances compare equal whatever their fields hold,
 * and an empty one prints as an empty string.
 */
package com.belvovio.parser.internal.c.a.b.barcoderecognition;

import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.StackedBarcodeResult;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class MaxiCodeExtendedParameters extends BaseExtendedParameters {
    /**
     * Defaults 4, 0 and -1 together are the exact combination the stacked-result constructor
     * treats as empty.
     */
    private int maxiCodeMode = 4;
    private int maxiCodeStructuredAppendBarcodeId = 0;
    private int maxiCodeStructuredAppendBarcodesCount = -1;

    public int getMaxiCodeMode() {
        return this.maxiCodeMode;
    }

    public void setMaxiCodeMode(int value) {
        this.maxiCodeMode = value;
    }

    public int getMaxiCodeStructuredAppendModeBarcodeId() {
        return this.maxiCodeStructuredAppendBarcodeId;
    }

    public void setMaxiCodeStructuredAppendModeBarcodeId(int value) {
        this.maxiCodeStructuredAppendBarcodeId = value;
    }

    public int getMaxiCodeStructuredAppendModeBarcodesCount() {
        return this.maxiCodeStructuredAppendBarcodesCount;
    }

    public void setMaxiCodeStructuredAppendModeBarcodesCount(int value) {
        this.maxiCodeStructuredAppendBarcodesCount = value;
    }

    @Override
    public boolean equals(Object value) {
        // A null argument passes this check and reaches isEqualParameters, which returns false
        // because this is never null.
        if (value != null && !(value instanceof MaxiCodeExtendedParameters)) {
            return false;
        }
        return isEqualParameters(this, (MaxiCodeExtendedParameters) value);
    }

    @Override
    public int hashCode() {
        return getHashCode();
    }

    /**
     * Not an override of hashCode itself; hashCode delegates here so that hash-based collections
     * agree with equals.
     */
    public int getHashCode() {
        if (super.empty) {
            return 17;
        }
        // 0x11 equals the empty hash 17, so a non-empty instance whose three field hashes XOR to
        // zero shares a hash with every empty one; equality still tells them apart.
        return 0x11 ^ IntFormatter.getHashCode(this.maxiCodeMode) ^ IntFormatter.getHashCode(this.maxiCodeStructuredAppendBarcodeId) ^ IntFormatter.getHashCode(this.maxiCodeStructuredAppendBarcodesCount);
    }

    @Override
    public String toString() {
        if (super.empty) {
            return StringUtils.EMPTY;
        }
        return StringUtils.format("MaxiCodeMode = {0}, BarcodeId = {1}, BarcodesCount = {2}", new Object[]{this.maxiCodeMode, this.maxiCodeStructuredAppendBarcodeId, this.maxiCodeStructuredAppendBarcodesCount});
    }

    MaxiCodeExtendedParameters(BarcodeResult aResult) {
        // Any other result type leaves the fields at their defaults and the empty flag as the base
        // class set it.
        if (aResult instanceof StackedBarcodeResult) {
            StackedBarcodeResult stackedResult = (StackedBarcodeResult) aResult;
            // Cleared first so that only the default check below can set it again.
            super.empty = false;
            this.maxiCodeMode = stackedResult.rowCount;
            this.maxiCodeStructuredAppendBarcodeId = stackedResult.firstRow;
            this.maxiCodeStructuredAppendBarcodesCount = stackedResult.lastRow;
            // Example: rowCount 4, firstRow 0, lastRow -1 gives an empty instance; rowCount 2 with
            // the same rows gives a non-empty one.
            if (this.maxiCodeMode == 4 && this.maxiCodeStructuredAppendBarcodeId == 0 && this.maxiCodeStructuredAppendBarcodesCount == -1) {
                super.empty = true;
            }
        }
    }

    MaxiCodeExtendedParameters(MaxiCodeExtendedParameters aParameters) {
        // The three fields are copied through the source's getters; anything inherited is left to
        // the base copy constructor.
        super(aParameters);
        this.maxiCodeMode = aParameters.getMaxiCodeMode();
        this.maxiCodeStructuredAppendBarcodeId = aParameters.getMaxiCodeStructuredAppendModeBarcodeId();
        this.maxiCodeStructuredAppendBarcodesCount = aParameters.getMaxiCodeStructuredAppendModeBarcodesCount();
    }

    private static boolean isEqualParameters(MaxiCodeExtendedParameters first, MaxiCodeExtendedParameters second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        // Emptiness is compared first, so an empty and a non-empty instance differ even when all
        // three fields match.
        if (first.empty != second.empty) {
            return false;
        }
        // Two empty instances are equal without their fields being looked at.
        if (first.empty) {
            return true;
        }
        return first.maxiCodeMode == second.getMaxiCodeMode() && first.maxiCodeStructuredAppendBarcodeId == second.getMaxiCodeStructuredAppendModeBarcodeId() && first.maxiCodeStructuredAppendBarcodesCount == second.getMaxiCodeStructuredAppendModeBarcodesCount();
    }
}
