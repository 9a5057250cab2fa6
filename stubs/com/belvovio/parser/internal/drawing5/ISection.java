package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's section: a named run of slides.
 */
public interface ISection {
    String getName();

    ISlide getStartedFromSlide();
}
