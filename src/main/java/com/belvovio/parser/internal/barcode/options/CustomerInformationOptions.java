/*
 * Holds a single interpreting type for customer-information barcodes, alongside the inherited base
 * settings.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.CustomerInformationInterpretingType;

public class CustomerInformationOptions extends BaseEncodeOptions {

    /**
     * Its type comes from the recognition package, not the generation package the other option
     * classes import from; it stays null until set.
     */
    private CustomerInformationInterpretingType interpretingType;

    public CustomerInformationInterpretingType getInterpretingType() {
        return interpretingType;
    }

    public void setInterpretingType(CustomerInformationInterpretingType interpretingType) {
        this.interpretingType = interpretingType;
    }
}
