/*
 * Supplies shared static encoder fallbacks: one that throws, a "?" replacement built by the
 * no-argument constructor, and a U+FFFD default replacement. Concrete fallbacks report their
 * longest replacement and build the buffers that carry out each substitution.
 */
package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.EncoderExceptionFallback;

public abstract class EncoderFallback {

    static EncoderFallback exceptionFallback = new EncoderExceptionFallback();

    static EncoderFallback replacementFallback = new EncoderReplacementFallback();

    protected EncoderFallback() { }

    public static EncoderFallback getExceptionFallback() { return exceptionFallback; }

    public abstract int getMaxCharCount();

    public static EncoderFallback getReplacementFallback() { return replacementFallback; }

    static EncoderFallback getDefaultReplacement() {
        return defaultReplacement;
    }

    public abstract EncoderFallbackBuffer createFallbackBuffer();

    static EncoderFallback defaultReplacement = new EncoderReplacementFallback("\uFFFD");
}
