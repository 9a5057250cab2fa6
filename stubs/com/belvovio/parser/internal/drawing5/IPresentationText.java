package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's raw text of a presentation: one entry a slide, in order.
 */
public interface IPresentationText {
    ISlideText[] getSlidesText();
}
