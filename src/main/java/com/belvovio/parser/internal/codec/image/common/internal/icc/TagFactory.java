/*
 * Maps a tag type signature to a new, unread tag object of the matching class, and throws
 * NotSupportedException2 for any other signature. The message names the type through
 * ColorHelper.tagTypeName. The signatures used for XyzTag, CurveTag, both Lut tags and
 * ParametricCurveTag equal the ones their checkSignature methods accept, so a tag created here
 * passes its own check when read.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Creates the tag object for a tag type signature.
 */
class TagFactory
{
    public static TagSource create(int type)
    {
        switch (type)
        {
            case 1482250784:
                return new XyzTag();

            case 1668641398:
                return new CurveTag();

            case 1832993312:
                return new LutBToATag();

            case 1833058592:
                return new LutAToBTag();

            case 1835430961:
                return new MultiChannelTag();

            case 1835430962:
                return new ParametricCurveTag();

            case 1885434465:
                return new DecimalConverter();

            default:
                throw new NotSupportedException2(StringUtils.format("Tag type {0} is not supported", ColorHelper.tagTypeName(type)));
        }
    }
}
