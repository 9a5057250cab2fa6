/*
 * Stores each four-character signature code as a single int, one byte per character.
 */
package com.belvovio.parser.internal.core.api.base.internal.constants;

/**
 * Four-character signature codes.
 */
public class Signatures
{
    public static final int FME_SIGNATURE = 0x464D4520;
    public static final int FSPE_SIGNATURE = 0x46535045;
    public static final int PDF_SIGNATURE = 0x50444620;
}
