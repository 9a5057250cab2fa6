package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's text frame of a shape or table cell.
 */
public interface ITextFrame {
    /**
     * The paragraphs' text, separated by carriage returns.
     */
    String getText();

    IParagraphCollection getParagraphs();
}
