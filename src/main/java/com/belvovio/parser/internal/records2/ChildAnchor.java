/*
 * An atom record of type 61456, instance 0, that stores one rectangle and exposes it through the
 * IBounds accessors and setters. readFields reads four corner coordinates and normalizes them to
 * left, top, width and height. It reads them as 32-bit values when the header version is 0x10 and
 * as 16-bit values otherwise. writeFields always writes the 16-bit form, so getSize is fixed at 8
 * whichever form was read.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.common.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.common.shared.internal.io.StreamWriter2;
import com.belvovio.parser.internal.core.common.shared.ms.System.MathHelper;

public class ChildAnchor extends AtomRecord implements IBounds
{

    private Rectangle2 bounds = new Rectangle2(0, 0, 0, 0);

    public ChildAnchor()
    {
        super(61456, (byte) 0);
    }


    @Override
    protected void readFields(StreamReader2 s)
    {
        int x1, x2, y1, y2;
        if (getHeader().getVersion() == 0x10)
        {
            x1 = s.readInt32();
            y1 = s.readInt32();
            x2 = s.readInt32();
            y2 = s.readInt32();
        }
        else
        {
            // the short form stores the top coordinate first
            y1 = s.readInt16();
            x1 = s.readInt16();
            x2 = s.readInt16();
            y2 = s.readInt16();
        }

        // Normalizing lets the corners arrive in either order. For example, x1 = 10 and x2 = 4
        // give left 4 and width 6.
        bounds = new Rectangle2(MathHelper.min(x1, x2),
                MathHelper.min(y1, y2),
                MathHelper.abs(x2 - x1),
                MathHelper.abs(y2 - y1));
    }


    @Override
    public void writeFields(StreamWriter2 s)
    {
        // Writes top, left, right and bottom, which is the same order the short form is read in.
        // Right and bottom are rebuilt as edge plus size, and coordinates beyond 16 bits are
        // truncated by the casts.
        s.writeInt16((short) bounds.getTop());
        s.writeInt16((short) bounds.getLeft());
        s.writeInt16((short) (bounds.getLeft() + bounds.getWidth()));
        s.writeInt16((short) (bounds.getTop() + bounds.getHeight()));
    }

    @Override
    public int getSize()
    {
        // Counts the four 16-bit fields that writeFields emits, even when the record was read in
        // the 32-bit form.
        return 8;
    }


    @Override
    public final int left()  {
        return bounds.getLeft();
    }

    /**
     * The setters change the held rectangle in place, so a rectangle obtained from getBounds sees
     * the change.
     */
    public final void setLeft(int x)
    {
        bounds.setLeft(x);
    }

    @Override
    public final int top()  {
        return bounds.getTop();
    }

    public final void setTop(int y)
    {
        bounds.setTop(y);
    }

    @Override
    public final int width()  {
        return bounds.getWidth();
    }

    public final void setWidth(int x)
    {
        bounds.setWidth(x);
    }

    @Override
    public final int height()  {
        return bounds.getHeight();
    }

    public final void setHeight(int y)
    {
        bounds.setHeight(y);
    }

    public final Rectangle2 getBounds()
    {
        return bounds;
    }

    public final void setBounds(Rectangle2 h)
    {
        // Copies the four values into a new Rectangle2, so later changes to h do not affect this
        // anchor.
        bounds = new Rectangle2(h.getLeft(), h.getTop(), h.getWidth(), h.getHeight());
    }

}
