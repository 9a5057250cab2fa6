/*
 * Wraps TextEncoding lookups and properties in static helpers, so callers can get encodings by
 * code page or name, compare them, and read their code page and names in one place. Lookups by
 * code page go through getEncodingByCodePage, which cloneEncoding also uses, so its single
 * remapping applies to both paths.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.DefaultNumberData;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.encoding.DecoderFallback;
import com.belvovio.parser.internal.encoding.EncoderFallback;
import com.belvovio.parser.internal.encoding.EncodingEntry;
import com.belvovio.parser.internal.encoding.TextEncoding;

class CodePageHelper2
{
    public static DefaultNumberData getDefaultCharsetInfo()
    {
        return DefaultNumberData.getCurrent();
    }

    public static short getDefaultCodePage()
    {
        // Returns a fixed value that does not depend on the platform default; ImapSelectCommand2
        // passes it as the argument of a string comparison.
        return 3;
    }

    public static TextEncoding getDefaultEncodingInfo()
    {
        return TextEncoding.getDefault();
    }

    public static int getCodePageOf(TextEncoding encodingInfo)
    {
        return encodingInfo.getCodePage();
    }

    public static String getWebNameOf(TextEncoding encodingInfo)
    {
        return encodingInfo.getWebName();
    }

    public static String getBodyNameOf(TextEncoding encodingInfo)
    {
        return encodingInfo.getBodyName();
    }

    /**
     * Compares by web name only. Two null encodings are equal, and a null against a non-null is
     * unequal. Two instances with the same web name count as the same, whatever their other
     * settings.
     */
    public static boolean areSameEncoding(TextEncoding encodingInfo1, TextEncoding encodingInfo2)
    {
        if (encodingInfo1 == null && encodingInfo2 == null)
        {
            return true;
        }
        if (encodingInfo1 != null && encodingInfo2 != null)
        {
            if (StringHelper.areEqual(getWebNameOf(encodingInfo1), getWebNameOf(encodingInfo2)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the result from a fresh lookup of the same code page, so the argument's fallback
     * settings are not passed on.
     */
    public static TextEncoding cloneEncoding(TextEncoding encodingInfo)
    {
        return getEncodingByCodePage(encodingInfo.getCodePage());
    }

    public static EncodingEntry[] getAllEncodings()
    {
        return TextEncoding.getEncodings();
    }

    public static TextEncoding getEncodingByCodePage(int codePage)
    {
        // Code page 50949 is looked up as 51949; every other value goes straight to
        // TextEncoding.getEncoding.
        if (codePage == 50949)
        {
            return TextEncoding.getEncoding(51949);
        }
        return TextEncoding.getEncoding(codePage);
    }

    public static TextEncoding createEncoding(int codePage, EncoderFallback encoderFallback,
                                              DecoderFallback decoderFallback)
    {
        return TextEncoding.create(codePage, encoderFallback, decoderFallback);
    }

    public static TextEncoding getEncodingByName(String preferredCharsetName)
    {
        return TextEncoding.forName(preferredCharsetName);
    }

    static void checkName(String name)
    {
    }
}
