/*
 * Holds a text value and a check sum copied from a text decode result, with the inherited empty
 * flag deciding equality, hashing and printing. Only a TextBarcodeResult fills the two strings and
 * clears the flag; any other result leaves both strings null.
 */
package com.belvovio.parser.internal.c.a.b.barcoderecognition;

import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.TextBarcodeResult;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Objects;

public final class OneDExtendedParameters extends BaseExtendedParameters {
    private String value;
    private String checkSum;

    public String getValue() {
        return this.value;
    }

    public String getCheckSum() {
        return this.checkSum;
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof OneDExtendedParameters)) {
            return false;
        }
        OneDExtendedParameters typedValue = (OneDExtendedParameters) value;
        // Empty state is compared before the strings, so two empty instances are equal regardless
        // of their fields.
        if (super.empty != typedValue.empty) {
            return false;
        }
        if (super.empty) {
            return true;
        }
        return StringUtils.areEqual(this.value, typedValue.value) && StringUtils.areEqual(this.checkSum, typedValue.checkSum);
    }

    public int hashCode() {
        // An empty instance hashes to 17, the same value a non-empty one with both strings null
        // gets, since Objects.hashCode gives 0 for null and 0x11 ^ 0 ^ 0 is 17.
        if (super.empty) {
            return 17;
        }
        // value or checkSum may be null in a non-empty instance, as equals accepts
        // null for both.
        return 0x11 ^ Objects.hashCode(this.value) ^ Objects.hashCode(this.checkSum);
    }

    @Override
    public String toString() {
        if (super.empty) {
            return StringUtils.EMPTY;
        }
        // For value "123" and check sum "7", this prints Value ="123", CheckSum = "7".
        return StringUtils.format("Value =\"{0}\", CheckSum = \"{1}\"", new Object[]{this.value, this.checkSum});
    }

    OneDExtendedParameters(BarcodeResult aResult) {
        // The result's text becomes the value and its label the check sum; the flag is cleared
        // only on this branch.
        if (TypeUtils.isInstanceOf(aResult, TextBarcodeResult.class)) {
            super.empty = false;
            TextBarcodeResult barcodeResult = (TextBarcodeResult) aResult;
            this.value = barcodeResult.text;
            this.checkSum = barcodeResult.label;
        }
    }

    OneDExtendedParameters(OneDExtendedParameters aParameters) {
        // The strings are shared by reference, which is harmless because String is immutable.
        super(aParameters);
        this.value = aParameters.value;
        this.checkSum = aParameters.checkSum;
    }
}
