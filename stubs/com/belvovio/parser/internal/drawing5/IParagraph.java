package com.belvovio.parser.internal.drawing5;

import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the presentation engine's paragraph. Line breaks inside it read as '\u000B'.
 */
public interface IParagraph {
    String getText();

    Paragraph.ParagraphFormat getParagraphFormat();

    IPortionCollection getPortions();

    /**
     * Where the paragraph lands, in points from the top left of its text frame's shape or cell.
     */
    Rectangle2D.Float getRect();
}
