/*
 * Wraps a DecodeResult as a pattern identity. Ten shared static instances are built from fixed id
 * strings through the private constructor. The public constructor instead copies a caller's
 * DecodeResult into this object's own instance.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.core.DecodeResult;

public final class BarPattern
{
    /**
     * The initializer runs before either constructor body, so the private constructor replaces
     * this instance and the public one copies into it.
     */
    private DecodeResult decodeResult = new DecodeResult();
    
    public static BarPattern PATTERN_A = new BarPattern("f2e455dc-09b3-4316-8260-676ada32481c");
    public static BarPattern PATTERN_B = new BarPattern("66087055-ad66-4c7c-9a18-38a2310b8337");
    public static BarPattern PATTERN_C = new BarPattern("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
    public static BarPattern PATTERN_D = new BarPattern("edb33bce-0266-4a77-b904-27216099e717");
    public static BarPattern PATTERN_E = new BarPattern("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
    public static BarPattern PATTERN_F = new BarPattern("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
    public static BarPattern PATTERN_G = new BarPattern("292266fc-ac40-47bf-8cfc-a85b89a655de");
    public static BarPattern PATTERN_H = new BarPattern("3a4e2661-3109-4e56-8536-42c156e7dcfa");
    public static BarPattern PATTERN_I = new BarPattern("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
    public static BarPattern PATTERN_J = new BarPattern("24d18c76-814a-41a4-bf53-1c219cccf797");
    
    private BarPattern(String id)
    {
        this.decodeResult = new DecodeResult(id);
    }

    public BarPattern(DecodeResult decodeResult)
    {
        decodeResult.copyTo(this.decodeResult);
    }

    /**
     * Returns the held instance itself rather than a copy, so changes made through it affect this
     * pattern.
     */
    public DecodeResult getDecodeResult()
    {
        return this.decodeResult;
    }
}
