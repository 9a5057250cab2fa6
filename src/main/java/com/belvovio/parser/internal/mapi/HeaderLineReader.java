/*
 * Reads header values from a Stream through LineReader's buffer, cursor and valueStream state.
 * readHeaderValue skips one ':', any spaces and then one tab, then scans until it reaches a line
 * break that has no '=' before it. Such soft breaks, and the '=' before them, stay in the returned
 * bytes. The other methods only delegate to LineReader.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.io.Stream;

/**
 * Line reader for header values.
 * A line break directly after '=' continues the value on the next line.
 */
class HeaderLineReader extends LineReader {

    public HeaderLineReader(Stream stream) {
        super(stream);
    }
    
    final String readString() {
        return readLineText();
    }
    
    final byte[] readRawBytes() {
        return readLineBytes();
    }
    
    final byte peekByte() {
        return currentByte;
    }

    final byte[] readHeaderValue() {
        // null means nothing was left to read; an empty value gives an empty array instead.
        if (isAtEnd()) {
            return null;
        }

        // Skip leading colon if present
        if ((int) currentByte == ':') {
            advance();
        }

        // Skip whitespace
        while ((int) currentByte == ' ') {
            advance();
        }

        // Skip tab
        if ((int) currentByte == '\t') {
            advance();
        }

        valueStart = position;
        // valueStream is cleared here; if it has been set by the time the scan ends, the value is
        // built from it below instead of from the buffer alone.
        valueStream = null;

        // Length of the last skipped line break, kept only when the input ends right after it, so
        // it can be cut from the value.
        int trailingEolLength = 0;
        while (true) {
            if ((currentByte & 0xff) == '\r' || (currentByte & 0xff) == '\n') {
                // Only a line break after '=' continues the value
                if (position > 0 && (char) (buffer[position - 1] & 255) != '=') {
                    break;
                }

                trailingEolLength = skipLineBreak();
                if (isAtEnd()) {
                    break;
                }

                // More data follows, so the skipped break stays inside the value.
                trailingEolLength = 0;
            }

            if (isAtEnd()) {
                break;
            }

            advance();
        }

        if (valueStream != null) {
            // Appends the rest of the buffer without the final break. If that break began before
            // valueStart, the else branch cuts its earlier bytes from valueStream instead: with 1
            // byte in the buffer and a 2-byte break, it trims 1 byte.
            if (position - trailingEolLength > valueStart) {
                valueStream.write(buffer, valueStart, position - valueStart - trailingEolLength);
            } else {
                int len = trailingEolLength - (position - valueStart);
                if (len > 0 && valueStream.getLength() >= len) {
                    valueStream.setLength(valueStream.getLength() - len);
                }
            }

            byte[] result = valueStream.toArray();
            valueStream.close();
            return result;
        }

        if (position - trailingEolLength < valueStart || buffer == null) {
            return new byte[0];
        }

        // The length leaves out a final break: valueStart 5, position 12 and a 2-byte break give 5
        // bytes.
        byte[] headerValue = new byte[position - trailingEolLength - valueStart];

        ArrayCopier.copy(Array.boxing(buffer), valueStart, Array.boxing(headerValue), 0, headerValue.length);

        return headerValue;
    }

    /**
     * These overrides only delegate to LineReader.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);
    }

    @Override
    protected String readLineText() {
        return super.readLineText();
    }

    @Override
    protected byte[] readLineBytes() {
        return super.readLineBytes();
    }

    @Override
    protected int skipLineBreak() {
        return super.skipLineBreak();
    }

    @Override
    void advance() {
        super.advance();
    }
}
