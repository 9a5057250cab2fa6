/*
 * Declares a single drawing callback: an implementation receives a Graphics2 target, a Canvas, a
 * Size2 and an array of SizeF2 values, and returns nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p548;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p554.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;

public interface PathRenderer {
    void drawPath(Graphics2 graphics2D, Canvas canvas, Size2 size, SizeF2[] sizes);
}
