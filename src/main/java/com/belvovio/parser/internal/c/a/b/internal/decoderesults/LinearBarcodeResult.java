/*
 * Linear decode result with column, row and segment indexes, each starting at -1 and copied by the
 * copy constructor; copy() returns a LinearBarcodeResult.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoderesults;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;

/*J-*/
public class LinearBarcodeResult extends BaseLinearBarcodeResult
{
    public int columnIndex;
    public int rowIndex;
    public int segmentIndex;

    /**
     * The base fields come from the no-argument BarcodeResult constructor.
     */
    public LinearBarcodeResult()
    {
        this.columnIndex = -1;
        this.rowIndex = -1;
        this.segmentIndex = -1;
    }

    public LinearBarcodeResult(SingleDecodeType type, String text)
    {
        super(type, text);
        this.columnIndex = -1;
        this.rowIndex = -1;
        this.segmentIndex = -1;
    }

    public LinearBarcodeResult(LinearBarcodeResult src)
    {
        super(src);
        this.columnIndex = src.columnIndex;
        this.rowIndex = src.rowIndex;
        this.segmentIndex = src.segmentIndex;
    }

    @Override
    public BarcodeResult copy()
    {
        return new LinearBarcodeResult(this);
    }
}
