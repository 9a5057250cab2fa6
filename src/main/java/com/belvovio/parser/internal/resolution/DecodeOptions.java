/*
 * Holds the switches for one PDF417 candidate search: which variants to accept, whether to try
 * rotated images, whether to allow incorrect codes, and the abort check, which defaults to a
 * NeverAbort instance. The copy constructor shares the source's abortCheck object instead of
 * creating a new one.
 */
package com.belvovio.parser.internal.resolution;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;

class DecodeOptions
{
    public boolean pdf417Enabled = false;
    public boolean compactEnabled = false;
    public boolean tryRotated = true;
    public boolean allowIncorrect = false;
    public boolean enabledByDefault = true;
    AbortCheck abortCheck = new NeverAbort();

    public DecodeOptions()
    {
    }

    public DecodeOptions(DecodeOptions copyFrom)
    {
        pdf417Enabled = copyFrom.pdf417Enabled;
        compactEnabled = copyFrom.compactEnabled;
        tryRotated = copyFrom.tryRotated;
        allowIncorrect = copyFrom.allowIncorrect;
        abortCheck = copyFrom.abortCheck;
    }
}
