/*
 * Bundles six boolean rendering switches and an abort check that defaults to a NeverAbort
 * instance, with a copy constructor for all seven fields.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;

class EncodeOptions
{
    public boolean autoFit = true;
    public boolean antialias = true;
    public boolean smooth = true;
    public boolean invert = false;
    public boolean dilate = false;
    public boolean reverse = false;
    AbortCheck abortCheck = new NeverAbort();

    public EncodeOptions()
    {
    }

    public EncodeOptions(EncodeOptions source)
    {
        this.autoFit = source.autoFit;
        this.antialias = source.antialias;
        this.smooth = source.smooth;
        this.invert = source.invert;
        this.dilate = source.dilate;
        this.reverse = source.reverse;
        // Only the reference is copied, so the copy and source share one AbortCheck object.
        this.abortCheck = source.abortCheck;
    }
}
