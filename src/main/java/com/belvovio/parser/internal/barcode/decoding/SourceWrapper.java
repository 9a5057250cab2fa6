/*
 * Abstract base for filters that wrap another BitmapFilterBase. It keeps the wrapped filter in
 * inner and forwards getLength to it.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

abstract class SourceWrapper extends BitmapFilterBase
{
    protected BitmapFilterBase inner;

    public SourceWrapper(BitmapFilterBase source, BinarizerContext settings, AbortCheck abortCheck)
    {
        super(settings, abortCheck);
        this.inner = source;
    }

    @Override
    public int getLength()
    {
        return inner.getLength();
    }
}
