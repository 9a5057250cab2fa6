/*
 * A zero-extent layout element that refers to another node. measure takes the target's size when
 * it is not empty. Otherwise it uses the base measure if the element has length, or returns
 * Size2.EMPTY. The element also carries a resolved flag and a rectangle buffer that
 * copyTargetBufferTo copies into a caller's rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout6;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;

public class ReferenceElement2 extends LayoutElement
{
    private LayoutNode target;
    private boolean resolved = false;
    private RectangleF2 targetBuffer = new RectangleF2();

    public ReferenceElement2(LayoutNode target)
    {
        // An offset of -1 leaves the start offset unset.
        this(target, -1);
    }

    public ReferenceElement2(LayoutNode target, int offset)
    {
        super(0, offset);
        this.target = target;
    }

    public final void setResolved(boolean value) { this.resolved = value; }
    public final boolean isResolved() { return resolved; }

    public final void copyTargetBufferTo(RectangleF2 location) { location.setFrom(targetBuffer); }
    public final RectangleF2 getTargetBuffer() { return targetBuffer; }

    public final void setTarget(LayoutNode target) { this.target = target; }
    public final LayoutNode getTarget() { return target; }

    @Override
    public Size2 measure(boolean infinite)
    {
        LayoutNode target = getTarget();
        if (target != null)
        {
            // The target's size is copied before it is checked and returned.
            Size2 size = target.measure(infinite).copy();
            if (!size.isEmpty())
                return size;
        }
        // A null target or an empty target size both lead here.
        return (getLength() > 0) ? super.measure(infinite) : Size2.EMPTY;
    }
}
