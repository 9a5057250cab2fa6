/*
 * Accumulates 2D contours point by point and then arranges them into a nesting tree. startContour
 * opens a new Contour owned by this builder. lineTo, addNode and closeContour all act on the most
 * recently started contour, so startContour must be called first or the lookup at index size()-1
 * fails. buildRegions cleans every contour, shifts them all by an origin, works out which contours
 * contain which, and records the bounding box in min and max. Contours left without a parent end
 * up in the list returned by getHoles.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public final class ContourBuilder2 implements IGenericEnumerable<Contour>
{
    /**
     * Lower corner of the bounding box over all contours; only updateBounds rewrites it.
     */
    private Vector2F min = new Vector2F();

    public final Vector2F getMin()
    {
        return this.min.copy();
    }

    private void setMin( Vector2F value )
    {
        this.min = value.copy();
    }

    private Vector2F max = new Vector2F();

    public final Vector2F getMax()
    {
        return this.max.copy();
    }

    private void setMax( Vector2F value )
    {
        this.max = value.copy();
    }

    /**
     * Every contour in the order it was started; buildRegions never removes any from this list.
     */
    private List<Contour> contours = new List<Contour>();
    /**
     * Contours that found no parent during the last buildRegions; cleared and refilled on each
     * call.
     */
    private List<Contour> holes = new List<Contour>();

    /**
     * The opening node carries index 0, while nodes added by lineTo carry index 1.
     */
    public final void startContour( Vector2F point )
    {
        this.contours.addItem( new Contour( this ) );
        this.contours.get_Item( this.contours.size() - 1 ).addPoint( new CurveNode( point.copy(), 0 ) );
    }

    public final void lineTo( Vector2F point )
    {
        this.contours.get_Item( this.contours.size() - 1 ).addPoint( new CurveNode( point.copy(), 1 ) );
    }

    /**
     * Appends the caller's node, with whatever index it already has, to the current contour.
     */
    public final void addNode( CurveNode node )
    {
        this.contours.get_Item( this.contours.size() - 1 ).addPoint( node );
    }

    /**
     * Only calls markReversed on the current contour; no closing point is appended here.
     */
    public final void closeContour()
    {
        this.contours.get_Item( this.contours.size() - 1 ).markReversed();
    }

    /**
     * Runs four passes in a fixed order: clean points, translate, nest, normalise orientation.
     * Cleaning comes first so that both the bounds used for the default origin and the containment
     * tests see the final points.
     */
    public final void buildRegions( boolean simplify, Nullable2<Vector2F> origin )
    {
        Iterator iterator = this.contours.iterator();
        try
        {
            while( iterator.hasNext() )
            {
                Contour contour = (Contour) iterator.next();
                if( simplify )
                {
                    contour.simplify();
                }

                contour.cleanPoints();
            }
        }
        finally
        {
            // Disposing in finally means the iterator is released even when a contour operation
            // throws; each loop below uses the same pattern.
            if( ObjectCasts.isInstance( iterator, IDisposable.class ) )
                ((IDisposable) iterator).dispose();
        }

        final Vector2F o = new Vector2F();
        // An explicit origin is used as given; otherwise o is the centre of the current bounds,
        // e.g. min (0,0) and max (10,4) give (5,2).
        if( Nullable2.areNotEqual( origin, (Nullable2<Vector2F>)null ) )
        {
            origin.getValue().copyTo(o);
        }
        else
        {
            this.updateBounds();
            Vector2F.divide( Vector2F.add( getMin(), getMax() ), 2.0f ).copyTo(o);
        }

        // Every contour is passed the same offset o.
        Iterator translateIterator = this.contours.iterator();
        try
        {
            while( translateIterator.hasNext() )
            {
                ((Contour) translateIterator.next()).translate( o.copy() );
            }
        }
        finally
        {
            if( ObjectCasts.isInstance( translateIterator, IDisposable.class ) )
                ((IDisposable) translateIterator).dispose();
        }

        this.holes.clear();
        Iterator contourIterator = this.contours.iterator();
        try
        {
            while( contourIterator.hasNext() )
            {
                Contour contour = (Contour) contourIterator.next();
                // counter records how many other contours this one reports containing via
                // containsContour; parent tracks the candidate chosen below.
                int counter = 0;
                Contour parent = null;

                Iterator otherIterator = this.contours.iterator();
                try
                {
                    while( otherIterator.hasNext() )
                    {
                        Contour other = (Contour) otherIterator.next();
                        if( ObjectUtils.isSameReference( contour, other ) )
                            continue;

                        // Compares against every other contour, so n contours cost n*(n-1) of
                        // these calls, plus extra calls while picking the parent.
                        boolean contained = contour.containsContour( other );
                        counter += contained ? 1 : 0;

                        // The first contained contour becomes parent; a later one replaces it only
                        // if its own containsContour(parent) is true.
                        if( contained && (null == parent || other.containsContour( parent )) )
                            parent = other;
                    }
                }
                finally
                {
                    if( ObjectCasts.isInstance( otherIterator, IDisposable.class ) )
                        ((IDisposable) otherIterator).dispose();
                }

                // Orientation follows the parity of counter: 0 or 2 gives 1, while 1 or 3 gives 2.
                contour.setOrientation( counter % 2 == 0 ? 1 : 2 );
                // Each contour is either attached to exactly one parent or added to holes, never
                // both.
                if( null != parent )
                    parent.addChild( contour );
                else
                    this.holes.addItem( contour );
            }
        }
        finally
        {
            if( ObjectCasts.isInstance( contourIterator, IDisposable.class ) )
                ((IDisposable) contourIterator).dispose();
        }

        // Runs only after every contour has had setOrientation called and been linked to its
        // parent.
        Iterator orientationIterator = this.contours.iterator();
        try
        {
            while( orientationIterator.hasNext() )
            {
                ((Contour) orientationIterator.next()).normalizeOrientation();
            }
        }
        finally
        {
            if( ObjectCasts.isInstance( orientationIterator, IDisposable.class ) )
                ((IDisposable) orientationIterator).dispose();
        }

        // Recomputed after translation, so getMin and getMax describe the shifted contours.
        this.updateBounds();
    }

    /**
     * Folds each contour's own min and max into the builder's box. Starting from +infinity and
     * -infinity lets the first contour set both corners; with no contours the box stays at those
     * infinities.
     */
    private void updateBounds()
    {
        setMin( new Vector2F( Float.POSITIVE_INFINITY ) );
        setMax( new Vector2F( Float.NEGATIVE_INFINITY ) );

        Iterator iterator = this.contours.iterator();
        try
        {
            while( iterator.hasNext() )
            {
                Contour c = (Contour) iterator.next();
                setMin( new Vector2F( MathHelper.min( getMin().getX(), c.getMin().getX() ), MathHelper.min( getMin().getY(), c.getMin().getY() ) ) );
                setMax( new Vector2F( MathHelper.max( getMax().getX(), c.getMax().getX() ), MathHelper.max( getMax().getY(), c.getMax().getY() ) ) );
            }
        }
        finally
        {
            if( ObjectCasts.isInstance( iterator, IDisposable.class ) )
                ((IDisposable) iterator).dispose();
        }
    }

    /**
     * Returns the live list, so its contents change on the next buildRegions call.
     */
    public final List<Contour> getHoles()
    {
        return this.holes;
    }

    /**
     * Iterates over every contour in start order, not only the holes.
     */
    @Override
    public final IGenericEnumerator<Contour> iterator()
    {
        return this.contours.iterator();
    }
}
