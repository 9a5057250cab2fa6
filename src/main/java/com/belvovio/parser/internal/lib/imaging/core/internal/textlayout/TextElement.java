package com.belvovio.parser.internal.lib.imaging.core.internal.textlayout;

import com.belvovio.parser.internal.bitmap.Graphics2;

/**
 * Represents a row/segment that can compute its advance and paint itself.
 */
public interface TextElement {
    /**
     * Advance of this line or segment in layout units.
     */
    float getWidth();

    void draw(Graphics2 g, float x, float y);
}
