/*
 * Encodes and decodes UTF-7 under code page 65000, passing allowOptionals to every encoding object
 * it builds. Each count or conversion call creates a new encoders or decoders delegate with the
 * fallback set at that moment, so a fallback changed after construction applies to later calls.
 * Decoding uses a private fallback that turns one unrecognised byte into the char with the same
 * value. equals and hashCode both take allowOptionals into account.
 */
package com.belvovio.parser.internal.common.api.net.internal.encoding2;

import com.belvovio.parser.internal.common.api.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.api.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.api.net.system.exceptions.ArgumentOutOfRangeException;

public class Utf7Encoding extends CodePages {
    static final int codePage = 65000;
    private boolean allowOptionals;

    public Utf7Encoding() {
        this(false);
    }

    public Utf7Encoding(boolean allowOptionals) {
        super(codePage);
        this.allowOptionals = allowOptionals;

        webName = "utf-7";
        settings = "Unicode (UTF-7)";
        bodyName = "utf-7";
        isBrowserDisplay = true;
        isBrowserSave = true;
        headerName = "utf-7";
        windowsCodePage = 1200;
        // The decoder fallback is replaced with the single-byte fallback defined below; the
        // encoder fallback stays as the super constructor left it.
        setDecoderFallback(new Utf7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        return new com.belvovio.parser.internal.common.api.net.internal.encoders.Utf7Encoding(allowOptionals, getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new com.belvovio.parser.internal.common.api.net.internal.encoders.Utf7Encoding(allowOptionals, getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new com.belvovio.parser.internal.common.api.net.internal.decoders.Utf7Decoding(getDecoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new com.belvovio.parser.internal.common.api.net.internal.decoders.Utf7Decoding(getDecoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder2 createDecoder() {
        return new Utf7Decoder(allowOptionals, getEncoderFallback());
    }

    @Override
    public Encoder createEncoder() {
        return new Utf7Encoder(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        // Three bytes per char plus two, e.g. 4 chars gives 14.
        return charCount * 3 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // A zero byte count still reports room for one char, otherwise one char per byte, e.g. 0
        // gives 1 and 6 gives 6.
        return byteCount == 0 ? 1 : byteCount;
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Negating the hash keeps instances that differ only in allowOptionals apart, in line with
        // the flag check in equals.
        return allowOptionals ? -hashCode : hashCode;
    }

    @Override
    public boolean equals(Object value) {
        // Anything that is not a Utf7Encoding, including null, becomes null here and compares
        // unequal.
        Utf7Encoding other = value instanceof Utf7Encoding ? (Utf7Encoding) value : null;
        return other != null &&
                allowOptionals == other.allowOptionals &&
                getEncoderFallback().equals(other.getEncoderFallback()) &&
                getDecoderFallback().equals(other.getDecoderFallback());
    }

    // Replays a single undecodable byte as one char.
    private static class Utf7DecoderFallbackBuffer extends DecoderFallbackBuffer {
        /**
         * fallbackChar holds the byte being replayed, remaining is -1 when idle and otherwise
         * counts the chars still to hand out, and length is the size of the current fallback.
         */
        private char fallbackChar = 0;
        private int remaining = -1;
        private int length;

        @Override
        public void reset() {
            // Going back to -1 is what lets fallback accept a new byte.
            remaining = -1;
        }

        @Override
        public int getRemaining() {
            // The idle value -1 is reported as 0.
            return remaining > 0 ? remaining : 0;
        }

        @Override
        public boolean fallback(byte[] bytes, int index) {
            if (bytes == null) {
                throw new ArgumentNullException("bytesUnknown");
            }

            if (index < 0 || bytes.length < index) {
                throw new ArgumentOutOfRangeException("index");
            }

            // Any value from 0 up means a fallback was started and not reset, even after its char
            // was read, so a second call without reset throws.
            if (remaining >= 0) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            }

            // Exactly one byte is required; index is range-checked but bytes[0] is always the byte
            // taken.
            if (bytes.length != 1) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            }

            // Masking widens the byte as unsigned, e.g. 0x80 becomes U+0080 rather than a negative
            // value.
            fallbackChar = (char) (bytes[0] & 0xFF);
            // A zero byte produces no char: the method returns false and the buffer stays idle.
            if (fallbackChar == 0) {
                return false;
            }

            remaining = 1;
            length = 1;
            return true;
        }

        @Override
        public char getNextChar() {
            // Post-decrement: from 1 it returns the char and leaves 0, and from 0 it returns 0 and
            // leaves -1, which is idle again.
            if (remaining-- > 0) return fallbackChar;
            return 0;
        }

        @Override
        public boolean moveNext() {
            // Steps back one char: after the char was read (0) it moves to 1 and reports true, and
            // a further call moves to 2 and reports false; an idle buffer stays at -1 and reports
            // false.
            if (remaining >= 0) remaining++;
            return remaining >= 0 && remaining <= length;
        }
    }

    private static class Utf7DecoderFallback extends DecoderFallback {

        @Override
        public int getMaxCharCount() {
            // Matches the buffer, which yields at most one char per fallback.
            return 1;
        }

        @Override
        public DecoderFallbackBuffer createFallbackBuffer() {
            return new Utf7DecoderFallbackBuffer();
        }
    }

    /**
     * Built by createEncoder around a decoding object that holds only the decoder fallback;
     * allowOptionals is not passed.
     */
    private static class Utf7Encoder extends com.belvovio.parser.internal.common.api.net.internal.decoders.EncoderBase {
        private Utf7Encoder(DecoderFallback decoderFallback) {
            super(new com.belvovio.parser.internal.common.api.net.internal.decoders.Utf7Decoding(decoderFallback));
        }
    }

    /**
     * Built by createDecoder around an encoding object that holds allowOptionals and the encoder
     * fallback.
     */
    private static class Utf7Decoder extends com.belvovio.parser.internal.common.api.net.internal.encoders.DecoderBase {
        private Utf7Decoder(boolean allowOptionals, EncoderFallback encoderFallback) {
            super(new com.belvovio.parser.internal.common.api.net.internal.encoders.Utf7Encoding(allowOptionals, encoderFallback));
        }
    }
}
