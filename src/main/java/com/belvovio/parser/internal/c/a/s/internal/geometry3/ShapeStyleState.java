/*
 * Holds three style parts, each stored as the result of copy() on the value a setter receives.
 * pathState and colorState start as fresh instances and reject null. brushState starts null and
 * can be set back to null. copy builds a new instance through the private constructor, which feeds
 * the source's three fields through the same setters.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public final class ShapeStyleState implements IGenericCloneable
{
    private EventQueue pathState = new EventQueue();

    public void setPathState( EventQueue value )
    {
        if ( null == value )
            throw new ArgumentNullException( "value" );

        // Passing in the instance that is already held returns early and keeps it as it is,
        // without calling copy.
        if ( this.pathState == value )
        {
            return;
        }

        this.pathState = value.copy();
    }

    private SceneLightRig colorState = new SceneLightRig();

    public void setColorState( SceneLightRig value )
    {
        if ( null == value )
            throw new ArgumentNullException( "value" );

        if ( this.colorState == value )
        {
            return;
        }

        this.colorState = value.copy();
    }

    private Plane3D brushState;

    public void setBrushState( Plane3D value )
    {
        if ( this.brushState != value )
        {
            // A null value clears the field. Any other value is stored as the result of
            // value.copy().
            this.brushState = null != value ? value.copy() : null;
        }
    }

    public ShapeStyleState()
    {

    }

    public ShapeStyleState copy()
    {
        return new ShapeStyleState( this );
    }

    private ShapeStyleState( ShapeStyleState source )
    {
        // The new object's fields still hold their own initial instances here, so each identity
        // check fails and the source's parts are copied in. A null source brush leaves brushState
        // null.
        setPathState( source.pathState );
        setColorState( source.colorState );
        setBrushState( source.brushState );
    }

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
