package com.belvovio.parser.internal.drawing5;

import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the presentation engine's portion: a run of text with one format.
 */
public interface IPortion {
    String getText();

    Portion.PortionFormat getPortionFormat();

    /**
     * Where the run lands, in points from the top left of its text frame's shape or cell.
     */
    Rectangle2D.Float getRect();
}
