package com.belvovio.parser.internal.drawing5;

import java.awt.geom.Dimension2D;

/**
 * Stand-in for the presentation engine's slide size, in points.
 */
public interface ISlideSize {
    Dimension2D getSize();
}
