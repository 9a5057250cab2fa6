/*
 * Decoder fallback that substitutes a fixed string for bytes that cannot be decoded. The
 * constructor rejects strings with broken surrogate pairs. Each buffer request gets a new
 * replacement buffer, and instances compare equal when they hold the same string.
 */
package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.ArgumentNullException;

public final class DecoderReplacementFallback extends DecoderFallback {
    public DecoderReplacementFallback() {
        this("?");
    }

    private String replacement;

    public DecoderReplacementFallback(String replacement) {
        if (replacement == null)
            throw new ArgumentNullException();

        // After the loop, foundHigh being true means the string is invalid. It stays set by a high
        // surrogate still waiting for its low half, or is forced on by a stray low surrogate.
        boolean foundHigh = false;

        // Reject unpaired surrogates in the replacement string
        for (int i = 0; i < replacement.length(); i++)
        {
            if (replacement.charAt(i) >= 0xD800 && replacement.charAt(i) <= 0xDFFF)
            {
                if (replacement.charAt(i) >= 0xD800 && replacement.charAt(i) <= 0xDBFF)
                {
                    if (foundHigh)
                        break;
                    foundHigh = true;
                }
                else
                {
                    if (foundHigh)
                        foundHigh = false;
                    else
                    {
                        foundHigh = true;
                        break;
                    }
                }
            }

            else if (foundHigh)
                break;
        }


        if (foundHigh)
            throw new ArgumentException("String contains invalid Unicode code points.");

        this.replacement = replacement;
    }

    public String getReplacement() {return this.replacement;}

    @Override
    public int getMaxCharCount() {return this.replacement.length();}

    @Override
    public DecoderFallbackBuffer createFallbackBuffer() {return new DecoderReplacementFallbackBuffer(this);}

    @Override
    public boolean equals(Object value) {
        DecoderReplacementFallback that = value instanceof DecoderReplacementFallback ? (DecoderReplacementFallback)value : null;
        return that != null && StringHelper.areEqual(this.replacement, that.replacement);
    }

    /**
     * Hashes the same string that equals compares, so equal instances share a hash.
     */
    @Override
    public int hashCode() {return this.replacement.hashCode();}
}
