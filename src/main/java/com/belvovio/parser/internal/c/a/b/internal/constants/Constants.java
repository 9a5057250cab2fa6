/*
 * Holds one shared integer constant, DEFAULT_CODE, as a public static final value.
 */
package com.belvovio.parser.internal.c.a.b.internal.constants;

/**
 * Keeps common constants.
 */
public class Constants {

    public final static int DEFAULT_CODE = 0x200F;
}
