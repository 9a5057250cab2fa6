/*
 * Holds the options a decoding condition reads from its execution context: the source bitmap, the
 * requested decode type, and the unwrap, strict and fallback flags, set once through the full
 * constructor or left at their defaults.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

class FilterParams 
{
    private ByteBitmap2 source;
    public final ByteBitmap2 getSource()
    {
        return source;
    }
    private void setSource(ByteBitmap2 value)
    {
        source = value;
    }

    public boolean strict;
    public boolean fallback;
    public boolean unwrap;
    public BaseDecodeType decodeType;

    public FilterParams(ByteBitmap2 source, BaseDecodeType decodeType, boolean unwrap, boolean strict, boolean fallback)
    {
        setSource(source);
        this.fallback = fallback;
        this.decodeType = decodeType;
        this.unwrap = unwrap;
        this.strict = strict;
    }

    /**
     * Leaves decodeType null and all three flags false, so steps that pass decodeType on to
     * classification need the full constructor.
     */
    public FilterParams(ByteBitmap2 source)
    {
        setSource(source);
    }
}
