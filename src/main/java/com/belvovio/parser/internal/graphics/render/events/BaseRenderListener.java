/*
 * Base class for render listeners that implements RenderListener and Disposable. It keeps an
 * integer position and calls an overridable hook each time the position is set. The optional
 * callbacks, such as reset, clipping, font, text start, text colour, image, shadow, page finish
 * and the rectangle maps, have empty bodies, so a subclass overrides only those it uses. Path,
 * fill, stroke, text end, glyph, link, group drawing and dispose stay abstract and must be
 * implemented.
 */
package com.belvovio.parser.internal.graphics.render.events;

import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.Group2;
import com.belvovio.parser.internal.c.a.n.internal.content.LinkAction;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.export.html.internal.paint.Paint;

import java.util.LinkedList;
import java.util.Map;

public abstract class BaseRenderListener implements Disposable, RenderListener
{
    /**
     * Starts at 0 and changes only through setPosition.
     */
    private int position = 0;

    protected int getPosition()
    {
        return position;
    }

    /**
     * The value is stored before the hook runs, so onPositionChanged already sees it through
     * getPosition.
     */
    @Override
    public void setPosition(int value)
    {
        position = value;
        onPositionChanged();
    }

    /**
     * Empty by default; a subclass overrides it to react to each setPosition call.
     */
    public void onPositionChanged()
    {
    }

    /**
     * An empty body, so reset does nothing unless a subclass overrides it.
     */
    @Override
    public void reset()
    {
    }

    @Override
    public abstract void moveTo(float x, float y);

    @Override
    public abstract void lineTo(float x, float y, Paint paint);

    @Override
    public abstract void closePath();

    @Override
    public abstract void addRect(float x, float y, float width, float height);

    @Override
    public abstract void setFill(Paint paint);

    @Override
    public abstract void fillPath();

    @Override
    public void clipRect(Rectangle3 region)
    {
    }

    @Override
    public void endClip()
    {
    }

    @Override
    public void setFont(int mode, String paint)
    {
    }

    @Override
    public void beginText()
    {
    }

    @Override
    public abstract void setStroke(Paint paint);

    @Override
    public abstract void endText();

    @Override
    public abstract void setLineWidth(float x, Paint paint);

    @Override
    public abstract void strokePath();

    @Override
    public abstract void applyLink(LinkAction paint);

    @Override
    public abstract void endLink();

    @Override
    public abstract void drawGlyph(float x, Paint paint, boolean underlined);

    @Override
    public abstract void endGlyph();

    @Override
    public void setTextColor(int mode, Paint paint)
    {
    }

    @Override
    public abstract void drawText(String text, Paint paint);

    @Override
    public void drawImage(PointF2 paint, Size2 location, byte[] size, boolean data, boolean flag1, boolean flag2,
            Paint flag3)
    {
    }

    @Override
    public abstract void drawGroup(Group2 paint, Map<GroupNode, Integer> mode);

    @Override
    public void setShadow(Paint paint)
    {
    }

    @Override
    public void finishPage()
    {
    }

    @Override
    public void setPageRects(Map<Integer, LinkedList<Rectangle3>> paint)
    {
    }

    @Override
    public void setLinkRects(Map<Integer, Map<LinkAction, Rectangle3>> paint)
    {
    }

    /**
     * Left abstract, so each subclass decides how its own resources are released.
     */
    @Override
    public abstract void dispose();
}
