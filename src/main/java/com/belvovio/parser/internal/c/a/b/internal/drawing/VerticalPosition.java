/*
 * Three vertical placements, TOP, MIDDLE and BOTTOM, each carrying an int value from 0 to 2.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

public enum VerticalPosition
{
    TOP(0),
    MIDDLE(1),
    BOTTOM(2);

    public static VerticalPosition[] getAll()
    {
        return values().clone();
    }

    public static VerticalPosition parse(String name)
    {
        // Matches the exact constant name, so "top" or an unknown name throws
        // IllegalArgumentException.
        return Enum.valueOf(VerticalPosition.class, name);
    }

    VerticalPosition(int value)
    {
        this.value = value;
    }

    private final int value;

    public int getValue() { return value; }
}
