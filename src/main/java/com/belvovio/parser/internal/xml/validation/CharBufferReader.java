/*
 * Keeps a char array with a window from start to an exclusive end and a moving position inside it.
 * setSource must be called first, since it supplies the array and the window bounds. After that,
 * readChars and readString each copy up to the requested count between the caller's data and the
 * window, clamp the count to the room left, and advance position. available and isEndOfBuffer
 * report how far position has moved from start and whether it has reached end.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CharBufferReader extends IConvertible {
    private char[] buffer;
    /**
     * Fixed after setSource; available() measures the distance position has moved from here.
     */
    private int start;
    private int position;
    /**
     * Exclusive limit of the window, equal to startIndex + length from setSource.
     */
    private int end;

    @Override
    public int available() {
        return position - start;
    }

    @Override
    public boolean isEndOfBuffer() {
        return position == end;
    }

    // Copies characters from the given array into the internal buffer (two bytes per char).
    @Override
    public int readChars(char[] buffer, int startPosition, int length) {

        // Clamps the count to the room left before end. For example, with end 10, position 7 and
        // length 5, only 3 characters move, position becomes 10 and 3 is returned.
        int copyCount = end - position;

        if (copyCount > length) {
            copyCount = length;
        }

        BlockCopy.copyBlock(ArrayUtils.wrap(buffer), startPosition * 2, ArrayUtils.wrap(this.buffer), position * 2, copyCount * 2);
        position += copyCount;

        return copyCount;
    }

    @Override
    public int readString(String buffer, int startPosition, int length) {

        // Uses the same clamping as readChars. A zero length or a full window returns 0 and leaves
        // position unchanged.
        int copyCount = end - position;
        if (copyCount > length) {
            copyCount = length;
        }

        StringUtils.copyTo(buffer, startPosition, this.buffer, position, copyCount);
        position += copyCount;

        return copyCount;
    }

    @Override
    public void close() {

    }

    @Override
    public void setSource(ArrayUtils buffer, int startIndex, int length) {
        // start and position both begin at startIndex, so available() is 0 until the first copy.
        this.buffer = TypeUtils.castTo(buffer, char[].class);
        this.start = startIndex;
        this.position = startIndex;
        end = startIndex + length;
    }

}
