package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's raw text of one slide.
 */
public interface ISlideText {
    String getText();
}
