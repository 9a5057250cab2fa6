/*
 * Setup that creates a new ReplacementDecoderBuffer on each call and has no preamble. Any two
 * instances are equal, and the constant hash keeps hashCode consistent with that.
 */
package com.belvovio.parser.internal.compat.net.runtime.internal.encoding;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class EncodingWithDecoder extends EncodingSetup {

    @Override
    public DecoderFallbackBuffer createDecoder() {
        return new ReplacementDecoderBuffer();
    }

    @Override
    public int getPreambleLength() {
        return 0;
    }

    @Override
    public boolean equals(Object value) {
        // Equality holds for any object that castTo turns into a non-null EncodingWithDecoder.
        EncodingWithDecoder that = ObjectCasts.castTo(value, EncodingWithDecoder.class);
        return that != null;
    }

    @Override
    public int hashCode() {
        return 879;
    }
}
