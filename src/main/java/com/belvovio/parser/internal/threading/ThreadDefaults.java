/*
 * Holds UNSET, a public static int set to -1 and not final.
 */
package com.belvovio.parser.internal.threading;

public class ThreadDefaults
{
    public static int UNSET = -1;
}
