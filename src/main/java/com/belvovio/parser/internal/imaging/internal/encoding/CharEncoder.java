package com.belvovio.parser.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.EncoderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.FallbackBuffer;

/**
 * The char encoder class.
 */
public class CharEncoder extends EncoderBase {
    /**
     * Gets the maximum char count.
     *
     * @return The maximum char count.
     */
    @Override
    public int getMaxCharCount() {
        // 4 * 3 + 2 = 14 characters at most per fallback sequence.
        return 4 * 3 + 2;
    }

    /**
     * Creates a fallback buffer.
     *
     * @return The fallback buffer.
     */
    @Override
    public FallbackBuffer createFallbackBuffer() {
        // Characters that cannot be encoded are replaced through this fallback reader.
        return new UnicodeEscapeCharReader();
    }
}
