/*
 * Shift applies an alphabet switch to one character; Latch holds it until another switch.
 */
package com.belvovio.parser.internal.pdf4172;

public enum LatchMode
{
    Shift,
    Latch;

    public static LatchMode[] getValues()
    {
        return LatchMode.values().clone();
    }

    public static LatchMode fromName(String name)
    {
        return Enum.valueOf(LatchMode.class, name);
    }
}
