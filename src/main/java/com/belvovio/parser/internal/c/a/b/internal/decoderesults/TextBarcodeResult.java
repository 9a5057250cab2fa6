/*
 * Decode result with a label string that is empty by default and copied by reference in the copy
 * constructor; copy() returns a TextBarcodeResult.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;

public class TextBarcodeResult extends BarcodeResult
{
    public String label;

    public TextBarcodeResult()
    {
        this.label = "";
    }

    public TextBarcodeResult(SingleDecodeType type, String text)
    {
        super(type, text);
        this.label = "";
    }

    public TextBarcodeResult(TextBarcodeResult src)
    {
        super(src);
        this.label = src.label;
    }

    @Override
    public BarcodeResult copy()
    {
        return new TextBarcodeResult(this);
    }
}
