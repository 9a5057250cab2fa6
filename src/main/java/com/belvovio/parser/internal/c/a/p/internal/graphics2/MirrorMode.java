/*
 * Lists the two mirror modes for text; copyValues returns a cloned array of them and fromName
 * looks one up by its constant name.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

/**
 * Defines mirror mode of text objects
 */
public enum MirrorMode
{
    /**
     * normal
     */
    NORMAL,

    /**
     * reversed
     */
    REVERSED;

    public static MirrorMode[] copyValues()
    {
        return MirrorMode.values().clone();
    }

    public static MirrorMode fromName(String name)
    {
        return MirrorMode.valueOf(MirrorMode.class, name);
    }
}
