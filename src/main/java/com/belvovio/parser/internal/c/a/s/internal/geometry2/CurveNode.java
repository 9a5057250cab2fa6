/*
 * Holds one point of a contour with an integer index and a link to the following node, forming a
 * singly linked chain. The point goes in and out through copy(), and insertAfter splices a node in
 * directly behind this one.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

public final class CurveNode
{
    private Vector2F point = new Vector2F();

    public final Vector2F getPoint()
    {
        return this.point.copy();
    }

    public final void setPoint( Vector2F value )
    {
        this.point = value.copy();
    }

    private CurveNode next;

    public final CurveNode getNext()
    {
        return this.next;
    }

    public final void setNext( CurveNode value )
    {
        this.next = value;
    }

    private int index;

    public final int getIndex()
    {
        return this.index;
    }

    public final void setIndex( int value )
    {
        this.index = value;
    }

    public CurveNode(Vector2F point, int index)
    {
        setPoint( point.copy() );
        setIndex( index );
    }

    public final float getX()
    {
        return getPoint().getX();
    }

    public final float getY()
    {
        return getPoint().getY();
    }

    /**
     * Links node to this node's old successor before making node the successor; swapping the two
     * steps would lose the old successor. Any successor node previously had is overwritten.
     */
    public final void insertAfter( CurveNode node )
    {
        node.setNext( this.getNext() );
        this.setNext( node );
    }
}
