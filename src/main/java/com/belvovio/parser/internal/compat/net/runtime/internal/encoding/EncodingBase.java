/*
 * Adds argument checks to DrawContext's public encode and decode methods. Each override rejects
 * null arrays, negative counts and ranges outside the buffer. It then calls the matching
 * countBytes, encodeBytes, countChars, decodeChars or decodeString, passing null as the final
 * argument. getDecoder and getEncoder wrap this encoding in new adapter objects.
 */
package com.belvovio.parser.internal.compat.net.runtime.internal.encoding;

import com.belvovio.parser.internal.compat.net.runtime.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.ArgumentOutOfRangeException;

public abstract class EncodingBase extends DrawContext {
    protected EncodingBase(int codePage) {
        super(codePage);
    }

    protected EncodingBase(int codePage, EncoderFallback encoderFallback, EncodingSetup encodingSetup) {
        super(codePage, encoderFallback, encodingSetup);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars", "Array cannot be null.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        if (index < 0 || count < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "count", "Non-negative number required.");
        }
        // The subtraction form avoids the int overflow that index + count could produce. For
        // example, index 2, count 5 and length 6 give 4 < 5, which throws.
        if (chars.length - index < count) {
            throw new ArgumentOutOfRangeException("chars", "Index and count must refer to a location within the buffer.");
        }
        // A zero count returns 0 without calling countBytes.
        return count == 0 ? 0 : countBytes(chars, index, count, null);
    }

    @Override
    public int getByteCount(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        } else {
            // The whole string is counted. An empty string still reaches countBytes, with a count
            // of 0.
            return countBytes(StringHelper.toCharArray(s), 0, s.length(), null);
        }
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null || bytes == null) {
            throw new ArgumentNullException(s == null ? "s" : "bytes", "Array cannot be null.");
        } else if (charIndex < 0 || charCount < 0) {
            throw new ArgumentOutOfRangeException(charIndex < 0 ? "charIndex" : "charCount", "Non-negative number required.");
        } else if (s.length() - charIndex < charCount) {
            throw new ArgumentOutOfRangeException("s", "Index and count must refer to a location within the string.");
        } else if (byteIndex >= 0 && byteIndex <= bytes.length) {
            int remainingBufferSize = bytes.length - byteIndex;
            return encodeBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex, remainingBufferSize, null);
        } else {
            throw new ArgumentOutOfRangeException("byteIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null || bytes == null) {
            throw new ArgumentNullException(chars == null ? "chars" : "bytes", "Array cannot be null.");
        } else if (charIndex < 0 || charCount < 0) {
            throw new ArgumentOutOfRangeException(charIndex < 0 ? "charIndex" : "charCount", "Non-negative number required.");
        } else if (chars.length - charIndex < charCount) {
            throw new ArgumentOutOfRangeException("chars", "Index and count must refer to a location within the buffer.");
        } else if (byteIndex >= 0 && byteIndex <= bytes.length) {
            // A zero charCount returns 0 only after byteIndex has passed its range check.
            return charCount == 0 ? 0 : encodeBytes(chars, charIndex, charCount, bytes, byteIndex, bytes.length - byteIndex, null);
        } else {
            throw new ArgumentOutOfRangeException("byteIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null || chars == null) {
            throw new ArgumentNullException(bytes == null ? "bytes" : "chars", "Array cannot be null.");
        } else if (charCount < 0 || byteCount < 0) {
            throw new ArgumentOutOfRangeException(charCount < 0 ? "charCount" : "byteCount", "Non-negative number required.");
        } else {
            return encodeBytes(chars, charIndex, charCount, bytes, byteIndex, byteCount, null);
        }
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes", "Array cannot be null.");
        } else if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        } else if (index < 0 || count < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "count", "Non-negative number required.");
        } else if (bytes.length - index < count) {
            throw new ArgumentOutOfRangeException("bytes", "Index and count must refer to a location within the buffer.");
        } else {
            return count == 0 ? 0 : countChars(bytes, index, count, null);
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null || chars == null) {
            throw new ArgumentNullException(bytes == null ? "bytes" : "chars", "Array cannot be null.");
        } else if (byteIndex < 0 || byteCount < 0) {
            throw new ArgumentOutOfRangeException(byteIndex < 0 ? "byteIndex" : "byteCount", "Non-negative number required.");
        } else if (bytes.length - byteIndex < byteCount) {
            throw new ArgumentOutOfRangeException("bytes", "Index and count must refer to a location within the buffer.");
        } else if (charIndex >= 0 && charIndex <= chars.length) {
            return byteCount == 0 ? 0 : decodeChars(bytes, byteIndex, byteCount, chars, charIndex, chars.length - charIndex, null);
        } else {
            throw new ArgumentOutOfRangeException("charIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount) {
        if (bytes == null || chars == null) {
            throw new ArgumentNullException(bytes == null ? "bytes" : "chars", "Array cannot be null.");
        } else if (charCount < 0 || byteCount < 0) {
            throw new ArgumentOutOfRangeException(charCount < 0 ? "charCount" : "byteCount", "Non-negative number required.");
        } else {
            return decodeChars(bytes, byteIndex, byteCount, chars, charIndex, charCount, null);
        }
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes", "Array cannot be null.");
        } else if (index < 0 || count < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "count", "Non-negative number required.");
        } else if (bytes.length - index < count) {
            throw new ArgumentOutOfRangeException("bytes", "Index and count must refer to a location within the buffer.");
        } else {
            // An empty range returns StringHelper.Empty without decoding.
            return count == 0 ? StringHelper.Empty : decodeString(bytes, index, count);
        }
    }

    @Override
    public LayoutRecordBase getDecoder() {
        // Each call returns a new decoder bound to this encoding, and getEncoder below does the
        // same for encoders.
        return new ExtensionHolder(this);
    }

    @Override
    public ValueBuffer getEncoder() {
        return new ValueBufferAdapter(this);
    }
}
