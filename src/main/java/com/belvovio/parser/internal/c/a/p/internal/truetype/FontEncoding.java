package com.belvovio.parser.internal.c.a.p.internal.truetype;

public enum FontEncoding
{
    Unicode, Macintosh, ISO, Microsoft;

    /**
     * Returns a clone, so callers may modify the array without changing the enum's own values.
     */
    public static FontEncoding[] copyValues()
    {
        return values().clone();
    }

    /**
     * Names must match a constant exactly, including case; any other name throws.
     */
    public static FontEncoding fromName(String name)
    {
        return Enum.valueOf(FontEncoding.class, name);
    }
}
