/*
 * Gives names to the int mode values 0, 1 and 2.
 */
package com.belvovio.parser.internal.core.api.base.internal.constants;

public class ModeValues
{
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
}
