package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's shape. Positions and sizes are in points; a shape inside
 * a group is placed relative to the group.
 */
public interface IShape {
    float getX();

    float getY();

    float getWidth();

    float getHeight();

    String getName();

    IHyperlink getHyperlinkClick();
}
