/*
 * Paint modes for text; PclText.render fills only outside STROKE and INVISIBLE and outlines only
 * for STROKE or FILL_STROKE.
 */
package com.belvovio.parser.internal.pcl.document;

public enum PclPaintMode
{
  FILL,
  STROKE,
  FILL_STROKE,
  INVISIBLE;

  public static PclPaintMode[] copyValues()
  {
    return values().clone();
  }

  public static PclPaintMode fromName(String name)
  {
    return Enum.valueOf(PclPaintMode.class, name);
  }
}
