/*
 * Holds a fixed-size char array with one cursor shared by writes and reads, plus a limit marking
 * where readable data ends. Append methods write at the cursor and move it forward, read methods
 * do the same, and remaining counts the chars from the cursor to the limit. The array never grows,
 * so append and readChar throw once the cursor passes its end. slice returns a view over the same
 * array, so writes through either buffer show in both.
 */
package com.belvovio.parser.internal.rendering;

import com.belvovio.parser.internal.bundled.dotnet.runtime.ms.System.ArrayHelper2;

public class CharBuffer implements CharSource
{
    private int capacity = 0;
    /**
     * Starts equal to capacity, so a new buffer reports every slot as remaining.
     */
    private int limit;
    private char[] chars;
    private int position = 0;

    private CharBuffer(int capacity)
    {
        this.capacity = capacity;
        limit = capacity;
        chars = new char[capacity];
        position = 0;
    }

    public static CharBuffer create(int capacity)
    {
        return new CharBuffer(capacity);
    }

    public final int getPosition()
    {
        return position;
    }

    public final void setPosition(int value)
    {
        position = value;
    }

    public final int getCapacity()
    {
        return capacity;
    }

    public final void clear()
    {
        position = 0;
    }

    public final void append(char value)
    {
        // The limit stays put, so each append lowers remaining by one; with capacity 10, three
        // appends leave remaining at 7.
        chars[position++] = value;
    }

    public final void writeAt(int position, char data)
    {
        // Moves the shared cursor, so later appends and reads continue from position + 1.
        this.position = position;
        append(data);
    }

    public final void appendChars(char[] data, int offset, int len)
    {
        ArrayHelper2.copy(
            ArrayHelper2.wrap(data), offset, 
            ArrayHelper2.wrap(chars), position, len);
        position += len;
    }

    public final void appendBuffer(CharBuffer buffer)
    {
        // Counts only the source's chars from its cursor to its limit, not its whole array.
        int len = buffer.remaining();
        ArrayHelper2.copy(
            ArrayHelper2.wrap(buffer.chars), buffer.position, 
            ArrayHelper2.wrap(chars), position, len);
        // Leaves the source at its limit, so it reports no chars
        // remaining.
        buffer.position = buffer.limit;
        position += len;
    }

    public final char readChar()
    {
        return chars[position++];
    }

    public final char readCharAt(int position)
    {
        this.position = position;
        return readChar();
    }

    public final void unread()
    {
        position--;
    }

    public final int remaining()
    {
        return limit - getPosition();
    }

    @Override
    public final int available()
    {
        return remaining();
    }

    @Override
    public final char advance(int byteCount)
    {
        // Moves forward first and then returns the char at the new cursor without consuming it;
        // with the cursor at 4, advance(2) returns chars[6] and leaves the cursor at 6.
        position += byteCount;
        return chars[position];
    }

    /**
     * Creates a new CharBuffer that shares the backing array, with its position
     * and limit set at the given offsets from the current position.
     */
    public final CharBuffer slice(int sPosition, int ePosition)
    {
        // The new buffer keeps this buffer's capacity value and takes the same array reference.
        // Its offsets count from this cursor: with the cursor at 5, slice(2, 8) gives cursor 7 and
        // limit 13.
        CharBuffer buffer = new CharBuffer(capacity);
        buffer.chars = chars;
        buffer.position = getPosition() + sPosition;
        buffer.limit = getPosition() + ePosition;

        return buffer;
    }

    public final void setLimit(int value)
    {
        limit = value;
        // Clamps the cursor so remaining cannot go negative after the limit shrinks.
        if (position > limit) 
            position = limit;
    }

    public final int getLimit()
    {
        return limit;
    }

    public final void deleteCurrent()
    {
        // Removes the char just before the cursor by copying the tail to a temporary array,
        // stepping back one and copying it back. For "abcd" with limit 4 and cursor 2, the tail
        // "cd" moves to index 1, giving "acdd"; with the limit now 3, the readable content is
        // "acd".
        char[] newData = new char[remaining()];

        ArrayHelper2.copy(ArrayHelper2.wrap(chars), getPosition(), ArrayHelper2.wrap(newData), 0, newData.length);
        position--;
        ArrayHelper2.copy(ArrayHelper2.wrap(newData), 0, ArrayHelper2.wrap(chars), getPosition(), newData.length);
        limit--;
        capacity--;
    }

    public final boolean hasRemaining()
    {
        return remaining() > 0;
    }
}
