/*
 * A nullable datatype with type code 47. Its raster is one shared ItalianPostProcessor, built once
 * in the static initializer from the zero and one decimal values.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.DecimalValue;

public class TokenTypeDescriptor extends DoubleHelper
{
    private static final ByteImageRaster TOKEN_DESCRIPTOR;

    static
    {
        TOKEN_DESCRIPTOR = new ItalianPostProcessor(DecimalValue.ZERO.getValue(), DecimalValue.ONE.getValue());
    }

    @Override
    public ByteImageRaster getRaster()
    {
        return TOKEN_DESCRIPTOR;
    }

    @Override
    public int getTypeCode()
    {
        return 47;
    }

    @Override
    public boolean isNullable()
    {
        return true;
    }
}
