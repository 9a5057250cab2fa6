package com.belvovio.parser.internal.bmp;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * A stroke that produces an empty shape (nothing to draw)
 */
final class EmptyStroke implements Stroke
{

   @Override
   public Shape createStrokedShape(Shape p)
   {
      // A new empty path on every call, so nothing is ever stroked.
      return new GeneralPath(GeneralPath.WIND_NON_ZERO);
   }

}
