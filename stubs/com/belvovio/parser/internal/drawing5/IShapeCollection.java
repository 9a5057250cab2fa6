package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's shape collection of a slide or group.
 */
public interface IShapeCollection extends Iterable<IShape> {
    int size();

    IShape get_Item(int index);
}
