package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's group shape.
 */
public interface IGroupShape extends IShape {
    IShapeCollection getShapes();
}
