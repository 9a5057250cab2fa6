/*
 * noOp has an empty body, so calling it has no effect.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

public class Placeholder
{
    public static void noOp()
    {
    }
}
