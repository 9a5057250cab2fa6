/*
 * Holds shared static fallback instances: one that throws, one that replaces with "?" through the
 * no-argument constructor, and a default that replaces with U+FFFD. Subclasses report their
 * longest replacement and create per-use buffers.
 */
package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.DecoderExceptionFallback;

public abstract class DecoderFallback {
    static DecoderFallback exceptionFallback = new DecoderExceptionFallback();
    static DecoderFallback replacementFallback = new DecoderReplacementFallback();

    protected DecoderFallback() { }

    public static DecoderFallback getExceptionFallback() { return exceptionFallback; }

    public abstract int getMaxCharCount();

    public static DecoderFallback getReplacementFallback() { return replacementFallback; }

    static DecoderFallback getDefaultReplacement() {
        return defaultReplacement;
    }

    public abstract DecoderFallbackBuffer createFallbackBuffer();

    static DecoderFallback defaultReplacement = new DecoderReplacementFallback("\uFFFD");
}
