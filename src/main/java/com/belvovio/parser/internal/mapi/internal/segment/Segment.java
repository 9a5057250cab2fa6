/*
 * A drawable run of text that reports its advance and draws at a position.
 */
package com.belvovio.parser.internal.mapi.internal.segment;

import com.belvovio.parser.internal.bitmap.Graphics2;

public interface Segment {
    void draw3(Graphics2 f, float xpos, float ypos);

    float getAdvance();
}
