/*
 * invoke has an empty body, so calling it on this class does nothing.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

public class Callback
{
    public void invoke()
    {
    }
}
