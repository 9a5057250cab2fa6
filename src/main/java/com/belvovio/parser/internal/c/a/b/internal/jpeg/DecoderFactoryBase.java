/*
 * Branch-free sign helpers: signMask gives -1 for negatives, else 0; signum gives -1 or 1, zero
 * giving 1.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

public class DecoderFactoryBase
{
  public static final int INT_BITS = 32;

  public static int signMask(int value)
  {
    return value >> (INT_BITS - 1);
  }

  public static int signum(int value)
  {
    return signMask(value) | 1;
  }
}
