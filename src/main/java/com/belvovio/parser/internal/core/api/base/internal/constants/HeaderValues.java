/*
 * Names six int header constants; 0x80000001 has the sign bit set, so it is negative as a Java
 * int.
 */
package com.belvovio.parser.internal.core.api.base.internal.constants;

public class HeaderValues
{
    public static final int HEADER_0X80000001 = 0x80000001;
    public static final int HEADER_0X2 = 2;
    public static final int HEADER_0X3 = 3;
    public static final int HEADER_0X40000004 = 0x40000004;
    public static final int HEADER_0X40 = 0x40;
    public static final int HEADER_0X80 = 0x80;
}
