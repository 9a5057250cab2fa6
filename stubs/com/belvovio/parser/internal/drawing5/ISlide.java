package com.belvovio.parser.internal.drawing5;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the presentation engine's slide.
 */
public interface ISlide {
    IShapeCollection getShapes();

    /**
     * The slide's number, counted from 1.
     */
    int getSlideNumber();

    BufferedImage getThumbnail(Dimension imageSize);

    BufferedImage getThumbnail(float scaleX, float scaleY);
}
