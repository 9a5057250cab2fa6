/*
 * Clamps points and clips line segments to an axis-aligned rectangle given as x, y, width and
 * height, with inclusive bounds from areaX to areaX+areaW-1. Each clipSegment overload returns the
 * segment itself when both ends are inside and null when rectIntersections finds no point.
 * Otherwise it returns a new segment whose outside ends are moved to the nearest intersection.
 * rectIntersections and nearestPoint do the shared work for the integer and float segment forms.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.imaging.core.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class RectClipper {
      
      /** Clamps point coordinates to rectangle bounds */
    public static IntPoint clampPoint( IntPoint point, int areaX, int areaY, int areaW, int areaH )
    {
        int clampedX = point.getX();
        int clampedY = point.getY();
        
        // Example: area (10,0,5,5) gives x from 10 to 14, so (20,-3) becomes (14,0). With areaW 0,
        // maxX is areaX-1 and the second test wins, so x ends at areaX-1.
        int maxX = areaX + areaW - 1;
        int maxY = areaY + areaH - 1;
        
        if ( clampedX < areaX ) clampedX = areaX;
        if ( maxX < clampedX ) clampedX = maxX;
        
        if ( clampedY < areaY ) clampedY = areaY;
        if ( maxY < clampedY ) clampedY = maxY;
        
        return new IntPoint( clampedX, clampedY );
    }
    
    /** Clips segment to rectangle bounds */
    public static LineDirection clipSegment( IntPoint segStart, IntPoint segEnd, int areaX, int areaY, int areaW, int areaH )
    {
        return clipSegment( new LineDirection( segStart, segEnd ), areaX, areaY, areaW, areaH );
    }
    
    /** Clips segment to rectangle bounds */
    public static LineDirection clipSegment( LineDirection segment, int areaX, int areaY, int areaW, int areaH )
    {
        int maxX = areaX + areaW - 1;
        int maxY = areaY + areaH - 1;
        
        boolean startInside = areaX <= segment.start.getX() & areaY <= segment.start.getY() & 
                segment.start.getX() <= maxX & segment.start.getY() <= maxY;
        
        boolean endInside = areaX <= segment.end.getX() & areaY <= segment.end.getY() & 
                segment.end.getX() <= maxX & segment.end.getY() <= maxY;
        
        if ( startInside && endInside )
            return segment;
        
		// The outside ends of this LineDirection are overwritten below with the coordinates of the
		// intersection nearest to each.
		LineDirection clipped = new LineDirection( segment );
        ObjectList<IntPoint> intersections = rectIntersections( 
                new Line( segment.start, segment.end ), areaX, areaY, areaW, areaH );
        
        if ( intersections.size() <= 0 )
            return null;
        
        if ( ! startInside )
        {
            // Each outside end takes the intersection nearest to itself, not the one nearest to
            // the other end.
            nearestPoint( clipped.start, intersections ).copyTo( clipped.start );
        }
            
        if ( ! endInside )
        {
            nearestPoint( clipped.end, intersections ).copyTo( clipped.end );
        }
        
        return clipped;
    }
    
	/**
	 * Builds the left, top, right and bottom edges, the right and bottom ones on the last inside
	 * column and row, each anchored at a rectangle corner. It intersects each edge with the
	 * segment through GeometryUtils.intersectLines and keeps copies of the hits inside the
	 * inclusive bounds, so it returns at most four points.
	 */
	protected static ObjectList<IntPoint> rectIntersections( Line segment, int areaX, int areaY, int areaW, int areaH )
    {
        int maxX = areaX + areaW - 1;
        int maxY = areaY + areaH - 1;
        
        ObjectList<Line> edges = new ObjectList<Line>();
        edges.add( new Line(  
				new IntPoint( areaX, areaY ),
                new IntPoint( areaX, areaY + MathUtil.roundScale( areaH, 1000 ) ) 
			) );
		
        
        edges.add( new Line(  
				new IntPoint( areaX, areaY ),
                new IntPoint( areaX + MathUtil.roundScale( areaW, 1000 ), areaY ) 
			) );
        
		
		edges.add( new Line(  
				new IntPoint( maxX, areaY ),
                new IntPoint( maxX, areaY + MathUtil.roundScale( areaH, 1000 ) ) 
			) );

        edges.add( new Line( 
				new IntPoint( areaX, maxY ),
                new IntPoint( areaX + MathUtil.roundScale( areaW, 1000 ), maxY ) 
			) );
        
        ObjectList<IntPoint> intersections = new ObjectList<IntPoint>();
        
        for ( int i = 0; i < edges.size(); i++ )
        {
            DualPoint intersection = GeometryUtils.intersectLines( segment, edges.get( i ) );
            if ( null != intersection )
            {
                IntPoint p = intersection.getPoint();
                if ( areaX <= p.getX() & areaY <= p.getY() & p.getX() <= maxX & p.getY() <= maxY )
                {
                    intersections.add( p.copy() );
                }
            }
        }
        
        return intersections;
    }
    
	/**
	 * Truncates toward zero before comparing, so (3.7,-1.2) is matched as (3,-1); the result
	 * carries the chosen candidate's whole-number coordinates.
	 */
	protected static PointF2 nearestPointF( PointF2 point, ObjectList<IntPoint> candidates )
    {
        IntPoint intPoint = nearestPoint( new IntPoint( ( int )point.getX(), ( int )point.getY() ), candidates );
        
        return new PointF2( intPoint.getX(), intPoint.getY() );
    }
	
	/**
	 * Precondition: candidates must not be empty. Returns a new point with the closest candidate's
	 * coordinates; the candidates are left unchanged.
	 */
	protected static IntPoint nearestPoint( IntPoint point, ObjectList<IntPoint> candidates )
    {
        IntPoint nearest = candidates.get( 0 ).copy();
        double minDistance = GeometryUtils.distance( point, nearest );
        // The loop checks index 0 again; the strict less-than test means ties keep the earliest
        // candidate.
        for ( int i = 0; i < candidates.size(); i++ )
        {
            double distance = GeometryUtils.distance( point, candidates.get( i ) );
            if ( minDistance <= distance )
                continue;
            
            candidates.get( i ).copyTo( nearest );
            
            minDistance = distance;
        }
        
        return nearest;
    }
    
    /** Clips segment to rectangle bounds */
    public static Segment2 clipSegment( Segment2 segment, int areaX, int areaY, int areaW, int areaH )
    {
        int maxX = areaX + areaW - 1;
        int maxY = areaY + areaH - 1;
        
        // Works on copies so the start and end tests do not touch the segment itself.
        PointF2 point = segment.start.copy();
        
        boolean startInside = areaX <= point.getX() & areaY <= point.getY() & 
                point.getX() <= maxX & point.getY() <= maxY;
        
        point = segment.end.copy();
        
        boolean endInside = areaX <= point.getX() & areaY <= point.getY() & 
                point.getX() <= maxX & point.getY() <= maxY;
        
        if ( startInside && endInside )
            return segment;
        
		// Replaced ends are new PointF2 objects assigned to the copy's fields, so clipped ends are
		// whole numbers while ends already inside keep any fractions.
		Segment2 clipped = new Segment2( segment );
        ObjectList<IntPoint> intersections = rectIntersections( 
                new Line( segment.start, segment.end ), areaX, areaY, areaW, areaH );
        
        if ( intersections.size() <= 0 )
            return null;
        
        if ( ! startInside )
        {
            clipped.start = nearestPointF( clipped.start, intersections );
        }
            
        if ( ! endInside )
        {
            clipped.end = nearestPointF( clipped.end, intersections );
        }
        
        return clipped;
    }

}
