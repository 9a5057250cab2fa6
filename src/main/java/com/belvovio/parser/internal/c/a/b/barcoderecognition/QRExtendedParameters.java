/*
 * Holds three structured-append numbers taken from a linear decode result, each defaulting to -1,
 * with the inherited empty flag deciding equality, hashing and printing. Only a
 * LinearBarcodeResult fills them, and the instance reverts to empty when all three are negative.
 */
package com.belvovio.parser.internal.c.a.b.barcoderecognition;

import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.LinearBarcodeResult;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class QRExtendedParameters extends BaseExtendedParameters {
    /**
     * -1 marks the value as absent; the emptiness test treats any negative number the same way.
     */
    private int structuredAppendBarCodesQuantity = -1;
    private int structuredAppendBarCodeIndex = -1;
    private int structuredAppendParityData = -1;

    public int getQRStructuredAppendModeBarCodesQuantity() {
        return this.structuredAppendBarCodesQuantity;
    }

    public int getQRStructuredAppendModeBarCodeIndex() {
        return this.structuredAppendBarCodeIndex;
    }

    public int getQRStructuredAppendModeParityData() {
        return this.structuredAppendParityData;
    }

    public boolean equals(Object value) {
        if (!(value instanceof QRExtendedParameters)) {
            return false;
        }
        QRExtendedParameters typedValue = (QRExtendedParameters) value;
        // Empty flags are compared before the numbers, so two empty instances are equal whatever
        // they store.
        if (super.empty != typedValue.empty) {
            return false;
        }
        if (super.empty) {
            return true;
        }
        return this.structuredAppendBarCodesQuantity == typedValue.structuredAppendBarCodesQuantity && this.structuredAppendBarCodeIndex == typedValue.structuredAppendBarCodeIndex && this.structuredAppendParityData == typedValue.structuredAppendParityData;
    }

    public int hashCode() {
        if (super.empty) {
            return 13;
        }
        // Base 13 is the same value an empty instance returns. The field hashes are combined by
        // XOR, so the result does not depend on the order they are mixed in.
        return 13 ^ IntFormatter.getHashCode(this.structuredAppendBarCodesQuantity) ^ IntFormatter.getHashCode(this.structuredAppendBarCodeIndex) ^ IntFormatter.getHashCode(this.structuredAppendParityData);
    }

    public String toString() {
        if (super.empty) {
            return StringUtils.EMPTY;
        }
        // Printed in reverse field order: parity, index, quantity. With quantity 3, index 1 and
        // parity 40, this gives ParityId =40, SegmentId = 1, SegmentCount = 3.
        return StringUtils.format("ParityId ={0}, SegmentId = {1}, SegmentCount = {2}", new Object[]{TypeUtils.boxInt(this.structuredAppendParityData), TypeUtils.boxInt(this.structuredAppendBarCodeIndex), TypeUtils.boxInt(this.structuredAppendBarCodesQuantity)});
    }

    QRExtendedParameters(BarcodeResult aResult) {
        if (TypeUtils.isInstanceOf(aResult, LinearBarcodeResult.class)) {
            super.empty = false;
            LinearBarcodeResult barcodeResult = (LinearBarcodeResult) aResult;
            // columnIndex becomes the quantity, rowIndex the index and segmentIndex the parity
            // data.
            this.structuredAppendBarCodesQuantity = barcodeResult.columnIndex;
            this.structuredAppendBarCodeIndex = barcodeResult.rowIndex;
            this.structuredAppendParityData = barcodeResult.segmentIndex;
            // A single non-negative value keeps the instance non-empty; for example, -1, -1, 0 is
            // non-empty.
            if (this.structuredAppendBarCodesQuantity < 0 && this.structuredAppendBarCodeIndex < 0 && this.structuredAppendParityData < 0) {
                super.empty = true;
            }
        }
    }

    QRExtendedParameters(QRExtendedParameters aParameters) {
        // All three ints are copied directly; inherited state is left to the base copy
        // constructor.
        super(aParameters);
        this.structuredAppendBarCodesQuantity = aParameters.structuredAppendBarCodesQuantity;
        this.structuredAppendBarCodeIndex = aParameters.structuredAppendBarCodeIndex;
        this.structuredAppendParityData = aParameters.structuredAppendParityData;
    }
}
