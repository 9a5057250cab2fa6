/*
 * Holds one region's segment images, plus the line count and settings used when splitting them.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging2;

import com.belvovio.parser.internal.shared.imaging.engine.internal.collections.ObjectList;

public class SegmentedImage {

  public ObjectList<ImageSet> segments;
  public float scale = 0.0f;
  public int sampleCount = 0;
  public int lineHeight = 0;
  public boolean enabled = true;
}
