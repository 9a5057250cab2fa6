/*
 * Wraps a numbering format and adds punctuation chosen by the wrapped format's style: "n. " for
 * Arabic, upper-case letters and lower-case roman numerals, and "(x) " for lower-case letters.
 */
package com.belvovio.parser.internal.c.a.p.internal.listlabels;

import com.belvovio.parser.internal.c.a.p.internal.listformats.LabelFormat;

public final class LabelDecorator implements LabelFormat
{
    private LabelFormat inner;

    public Kind getStyle()
    {
        return null;
    }

    public LabelDecorator(LabelFormat i)
    {
        inner = i;
    }

    public String format(Object serialValue)
    {
        String cachedValue = null;

        Kind requestedFormat = inner.getStyle();

        // A style outside these four, such as RomanUpper or the symbol kinds, throws, and a null
        // style makes the switch itself throw NullPointerException. For example, wrapping arabic
        // with serial 0 gives "1. ", and wrapping alphaLower with serial 1 gives "(b) ".
        switch (requestedFormat)
        {
            case Arabic:
                cachedValue = inner.format(serialValue) + ". ";
                break;
            case AlphabetLow:
                cachedValue = "(" + inner.format(serialValue) + ") ";
                break;
            case AlphabetUpper:
                cachedValue = inner.format(serialValue) + ". ";
                break;
            case RomanLow:
                cachedValue = inner.format(serialValue) + ". ";
                break;
            default:
                throw new IllegalArgumentException("Specified parameter can't be processed: " + serialValue);


        }

        return cachedValue;
    }
}
