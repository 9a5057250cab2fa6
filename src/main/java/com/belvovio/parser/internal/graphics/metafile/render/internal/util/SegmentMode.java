/*
 * Static geometry helpers: an element-wise equality test for float arrays, and a transform that
 * maps one rectangle onto another.
 */
package com.belvovio.parser.internal.graphics.metafile.render.internal.util;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * This class is for internal purpose
 */
public final class SegmentMode
{

    public static boolean sameValues( float[] c1, float[] c2 )
    {
        if ( c1 == c2 )
            return true;
        if ( c1 == null || c2 == null )
            return false;
        if ( c1.length != c2.length )
            return false;
        for ( int i = 0; i < c1.length; i++)
        {
            // With != comparison, NaN elements never match, while 0.0 and -0.0 count as equal.
            if ( c1[i] != c2[i] )
                return false;
        }
        return true;
    }

    public static AffineTransform createScaleTransform( Rectangle r1, Rectangle r2 ) 
    {
        // For r1=(0,0,10,20) and r2=(5,5,20,40), the scale is 2 on both axes and the translation
        // is (5,5); a zero-width r1 gives an infinite or NaN scale rather than an exception.
        double scaleX = ( double ) r2.width / r1.getWidth();
        double scaleY = ( double ) r2.height / r1.getHeight();
        return new AffineTransform(scaleX, 0, 0, scaleY, r2.x - scaleX * r1.x, r2.y - scaleY
                        * r1.y);
    } 
}
