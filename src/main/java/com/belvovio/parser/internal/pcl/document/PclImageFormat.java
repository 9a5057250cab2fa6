/*
 * Image formats; fromName resolves an exact constant name through Enum.valueOf, and copyValues
 * returns a fresh array.
 */
package com.belvovio.parser.internal.pcl.document;

public enum PclImageFormat
{
  BMP,
  JPEG;

  public static PclImageFormat[] copyValues()
  {
    return values().clone();
  }

  public static PclImageFormat fromName(String name)
  {
    return Enum.valueOf(PclImageFormat.class, name);
  }
}
