package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's paragraph collection of a text frame.
 */
public interface IParagraphCollection extends Iterable<IParagraph> {
    int getCount();

    IParagraph get_Item(int index);
}
