package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's auto shape: a shape with a text frame.
 */
public interface IAutoShape extends IShape {
    ITextFrame getTextFrame();

    int getShapeType();
}
