/*
 * Hands out the characters of the fallback's replacement string one at a time after each fallback
 * call. position tracks the next char, and fallbackActive gates all reads until reset clears it.
 */
package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.runtime.framework.system.exceptions.ArgumentOutOfRangeException;

public final class DecoderReplacementFallbackBuffer extends DecoderFallbackBuffer {
    public DecoderReplacementFallbackBuffer(DecoderReplacementFallback fallback) {
        if (fallback == null)
            throw new ArgumentNullException("fallback");
        this.replacement = fallback.getReplacement();
        this.position = 0;
    }

    private String replacement;

    private int position;

    @Override
    public int getRemaining() {return this.fallbackActive ? this.replacement.length() - this.position : 0;}

    @Override
    public boolean fallback(byte[] bytesUnknown, int index) {
        if (bytesUnknown == null)
            throw new ArgumentNullException("bytesUnknown");
        // A second fallback is refused while replacement chars are still pending. Once all of them
        // have been read, a new fallback may start without a reset.
        if (this.fallbackActive && this.getRemaining() != 0)
            throw new ArgumentException("Reentrant Fallback method invocation occured. It might be because either this FallbackBuffer is incorrectly shared by multiple threads, invoked inside Encoding recursively, or Reset invocation is forgotten.");
        // index may equal the array length. The byte contents are only null-checked and never
        // read.
        if (index < 0 || bytesUnknown.length < index)
            throw new ArgumentOutOfRangeException("index");
        this.fallbackActive = true;
        this.position = 0;
        // Example with "?": the call returns true, getRemaining is 1, getNextChar gives '?' and
        // then '\0'. An empty replacement makes the call return false.
        return this.replacement.length() > 0;
    }

    private boolean fallbackActive;

    @Override
    public char getNextChar() {
        if (!this.fallbackActive)
            return (char)0;
        return this.position >= this.replacement.length() ? (char)0 :this.replacement.charAt(this.position++);
    }

    @Override
    public boolean movePrevious() {
        // Does not check fallbackActive; it only steps back over chars already read.
        if (this.position == 0)
            return false;
        --this.position;
        return true;
    }

    @Override
    public void reset() {this.position = 0; this.fallbackActive = false;}
}
