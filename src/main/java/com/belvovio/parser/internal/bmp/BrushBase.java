package com.belvovio.parser.internal.bmp;

import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;

/**
 * Base class for all brush types
 */
public abstract class BrushBase implements DeepCloneable
{
   /**
    * Applies brush to graphics renderer.
    * @param state the graphics renderer
    */
   public abstract void apply(GraphicsRenderer state);
}
