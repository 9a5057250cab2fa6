package com.belvovio.parser.internal.codec2;

/**
 * Encodes arrays of Unicode characters into bytes.
 */
public interface ByteEncoder {
    /**
     * Returns the number of bytes the chars would produce.
     */
    int encode(char[] chars, int charIndex, int charCount, boolean flush);
    int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush);    
    
    /**
     * Clears state that one call carries over to the next, such as a pending surrogate.
     */
    void flush();
}
