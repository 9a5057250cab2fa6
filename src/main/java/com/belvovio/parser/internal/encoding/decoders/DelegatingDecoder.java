/*
 * Adapts a Decoder2 to the Decoder base class by forwarding each call to the delegate.
 */
package com.belvovio.parser.internal.encoding.decoders;

import com.belvovio.parser.internal.lib.core.common.internal.text.Decoder;

public abstract class DelegatingDecoder extends Decoder {
    private Decoder2 delegate;

    protected DelegatingDecoder(Decoder2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        // Counting runs a flushed decode into a scratch array, so it also uses up the delegate's
        // held bytes.
        return delegate.decode(bytes, byteIndex, byteCount);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        return delegate.decodeFlush(bytes, byteIndex, byteCount, flush);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Without flush, a sequence cut off at the end is held for the next call.
        return delegate.decodeInto(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        return delegate.decodeInto(bytes, byteIndex, byteCount, chars, charIndex, flush);
    }

    @Override
    public void reset() {
        // Clears the base class state first, then the delegate's held bytes and fallback buffer.
        super.reset();
        delegate.reset();
    }
}
