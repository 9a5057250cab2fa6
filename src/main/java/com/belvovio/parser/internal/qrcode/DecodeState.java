/*
 * Mutable state shared by all handlers during one decode: buffer holds the current segment's text
 * until flushSegment moves it into result, alongside the ECI value and the FNC1 and data flags.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.vendor.shaded.library.internal.ms.System.Text.BitStringBuilder;

public class DecodeState
{
    public BitStringBuilder result = new BitStringBuilder();
    public boolean hasFnc1 = false;
    public int eciValue = 0;
    public BitStringBuilder buffer = new BitStringBuilder();
    public boolean dataSeen = false;
}
