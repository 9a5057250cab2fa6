/*
 * Passes shape bindings to a private PathRenderer, rejecting null before anything is added.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public final class ShapeCollection {
   private final PathRenderer renderer = new PathRenderer();

   void addShape(ShapeBinding shape) {
      if (shape == null) {
         throw new ArgumentNullException("shape");
      } else {
         this.renderer.add(shape);
      }
   }
}
