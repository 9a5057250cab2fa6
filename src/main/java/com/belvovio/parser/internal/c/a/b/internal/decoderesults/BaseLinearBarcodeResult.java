/*
 * Base type for linear barcode results; it adds no fields, and its copy() returns a
 * BaseLinearBarcodeResult so copies keep this runtime type.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;

public class BaseLinearBarcodeResult extends BarcodeResult
{
    public BaseLinearBarcodeResult()
    {
    }

    public BaseLinearBarcodeResult(SingleDecodeType type, String text)
    {
        super(type, text);
    }

    public BaseLinearBarcodeResult(BaseLinearBarcodeResult src)
    {
        super(src);
    }

    @Override
    public BarcodeResult copy()
    {
        return new BaseLinearBarcodeResult(this);
    }
}
