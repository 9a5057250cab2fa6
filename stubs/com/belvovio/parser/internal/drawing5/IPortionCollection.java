package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's portion (text run) collection of a paragraph.
 */
public interface IPortionCollection extends Iterable<IPortion> {
    int getCount();

    IPortion get_Item(int index);
}
