/*
 * Takes a paragraph's layout rectangle, shifts it by the containing shape frame's X and Y, and
 * exposes the result as an origin, a size and a bounds object. It also carries a changeEvent list
 * whose built-in handler forwards each call to every handler the list holds.
 */
package com.belvovio.parser.internal.drawing5;

import java.util.Iterator;
import com.belvovio.parser.internal.core.slides.drawing5.ms.System.ChangeHandler;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.core.slides.drawing5.internal.primitives.RectangleF2;

class ShapeLayout3 extends WorkerRange
{
    private PointF2 origin;
    private PointF2 size;

    public ShapeLayout3( Paragraph paragraph, Shape shape )
    {
        this.origin = new PointF2();
        this.size = new PointF2();

        RectangleF2 bounds = paragraph.getLayout().getBoundsRect();
        IShapeFrame frameT = shape.getFrame();
        // The rectangle returned by getBoundsRect is changed in place before it is read. For
        // example, layout bounds at (5, 7) in a frame at (100, 200) give an origin of (105, 207),
        // with width and height unchanged.
        bounds.setX( bounds.getX() + frameT.getX() );
        bounds.setY( bounds.getY() + frameT.getY() );
        this.origin = new PointF2( bounds.getX(), bounds.getY() );
        this.setSize( new PointF2( bounds.getWidth(), bounds.getHeight() ) );
    }

    @Override
    public final PointF2 getOrigin()
    {
        // Returns the stored point itself, unlike getSize, which returns a copy. getBounds copies
        // both.
        return this.origin;
    }

    @Override
    public final PointF2 getSize()
    {
        return this.size.copy();
    }

    private void setSize( PointF2 value )
    {
        this.size = value.copy();
    }

    public final RectangleBounds getBounds()
    {
        return new RectangleBounds( this.getOrigin().copy(), this.getSize().copy() );
    }

    private ChangeHandler<WorkerRange> changeHandler;
    public final DelegateList<ChangeHandler<WorkerRange>> changeEvent = new DelegateList<ChangeHandler<WorkerRange>>()
    {
        {
            // This assignment runs in the list's instance initializer while changeEvent is built.
            // changeHandler has no initializer of its own, so field initialization does not reset
            // it afterwards.
            changeHandler = new ChangeHandler()
            {
                public void dispatch( WorkerRange sender )
                {
                    // Calls invoke on each entry of items, in iteration order, with the same
                    // sender. invoke casts its argument to WorkerRange first, so a non-null
                    // argument of another type throws ClassCastException.
                    for ( Iterator iterator = items.iterator(); iterator.hasNext(); )
                    {
                        ChangeHandler item = (ChangeHandler) iterator.next();
                        item.invoke( sender );
                    }
                }

                @Override
                public void invoke( Object arg )
                {
                    dispatch( (WorkerRange) arg );
                }
            };
        }
    };
}
