/*
 * Uses the same layout and reading as the A-to-B tag, but clears the aToB flag in its constructor
 * and accepts a different type signature.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

/**
 * B to A color transform.
 */
class LutBToATag extends LutAToBTag
{
    public LutBToATag()
    {
        aToB = false;
    }

    @Override
    protected void checkSignature()
    {
        if (tagType != 1832993312)
        {
            throw new ProfileTypeException();
        }
    }
}
