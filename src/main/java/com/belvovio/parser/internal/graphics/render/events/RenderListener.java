/*
 * Declares the callbacks that a rendering pass sends to a listener: position changes and reset,
 * path building with moveTo, lineTo, closePath and addRect, fill and stroke settings and their
 * execution, clipping, text and glyph drawing, link regions, images, groups, shadows, page
 * completion, and the per-key page and link rectangles. Implementations such as BaseRenderListener
 * decide which callbacks do work.
 */
package com.belvovio.parser.internal.graphics.render.events;

import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.Group2;
import com.belvovio.parser.internal.c.a.n.internal.content.LinkAction;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.export.html.internal.paint.Paint;

import java.util.LinkedList;
import java.util.Map;

public interface RenderListener
{
    void setPosition(int position);

    void reset();

    void moveTo(float x, float y);

    void lineTo(float x, float y, Paint paint);

    void closePath();

    void addRect(float x, float y, float width, float height);

    void setFill(Paint paint);

    void fillPath();

    void clipRect(Rectangle3 region);

    void endClip();

    void setFont(int mode, String paint);

    void beginText();

    void setStroke(Paint paint);

    void endText();

    void setLineWidth(float x, Paint paint);

    void strokePath();

    void applyLink(LinkAction paint);

    void endLink();

    void drawGlyph(float x, Paint paint, boolean underlined);

    void endGlyph();

    void setTextColor(int mode, Paint paint);

    void drawText(String text, Paint paint);

    void drawImage(PointF2 paint, Size2 location, byte[] size, boolean data, boolean flag1, boolean flag2,
            Paint flag3);

    void drawGroup(Group2 paint, Map<GroupNode, Integer> mode);

    void setShadow(Paint paint);

    void finishPage();

    /**
     * Receives, per integer key, a list of rectangles; setLinkRects receives, per key, a map from
     * link action to rectangle.
     */
    void setPageRects(Map<Integer, LinkedList<Rectangle3>> paint);

    void setLinkRects(Map<Integer, Map<LinkAction, Rectangle3>> paint);
}
