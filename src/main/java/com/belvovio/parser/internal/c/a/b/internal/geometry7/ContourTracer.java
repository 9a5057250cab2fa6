/*
 * Extracts ordered pixel contours from a bitmap whose bytes hold per-pixel states. The public
 * entry points can binarize the image first. A ComponentScanner then supplies start points, and
 * traceAll follows the border from each start that is still foreground. Tracing changes the mark
 * bitmap in place: every visited pixel becomes STATE_TRACED, so a later start on an already traced
 * border is skipped. A neighbour is accepted only if it is foreground and some STATE_MARK_OUTER
 * pixel next to it also touches the current point. The tracing methods write only STATE_TRACED, so
 * any STATE_MARK_OUTER pixels must already be in the bitmap when tracing starts.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.imaging.core.engine.internal.runtime.EnumBase;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContourTracer
{
    /**
     * Read as the outside region; every getPixelOrDefault call passes it as the default, so
     * coordinates past the image edge count as outside too.
     */
    protected static final byte STATE_MARK_OUTER = -1;
    protected static final byte STATE_BACKGROUND = 0;
    protected static final byte STATE_FOREGROUND = 1;
    /**
     * Written over each pixel as it joins a contour, which keeps nextStep from choosing it again
     * and makes traceAll skip it as a start.
     */
    protected static final byte STATE_TRACED = 2;
    
    public static List<List<ShortSize>> findContours( ByteBitmap2 image, AbortCheck abortCheck )
    {
        abortCheck.checkAbort( true );
        
        // The binarized result is traced with reinitialize false, so its pixels are overwritten
        // with trace states; the caller only gets the contour lists back.
        ByteBitmap2 binary = Thresholding.binarizeNiblack( image, abortCheck );
        
        abortCheck.checkAbort( true );
        
        return findContours( binary, false, abortCheck );
    }
    
    /**
     * Traces the contours of the foreground pixels.
     */
    public static List<List<ShortSize>> findContours( ByteBitmap2 image, boolean reinitialize, AbortCheck abortCheck )
    {
        // array to mark image
        ByteBitmap2 mark = reinitialize
                ? new ByteBitmap2( image )
                : image;
        
        abortCheck.checkAbort( true );
        
        
        
        // With reinitialize false the scanner and tracer write into the caller's bitmap; with true
        // they work on a new ByteBitmap2 built from it.
        ComponentScanner scanner = new ComponentScanner( mark, abortCheck );
        List<ShortSize> dots = scanner.collectComponents();
        
        abortCheck.checkAbort( true );
        
        return traceAll( mark, dots, abortCheck );
    }
    
    
    /**
     * Start order matters: a start whose pixel an earlier contour already set to STATE_TRACED is
     * skipped rather than traced a second time.
     */
    protected static List<List<ShortSize>> traceAll( ByteBitmap2 mark, List<ShortSize> starts, AbortCheck abortCheck )
    {
        List<List<ShortSize>> contours = new ArrayList<List<ShortSize>>();
		byte[] bmpData = mark.data;
        
        for ( int i = 0; i < starts.size(); i++ )
        {
            abortCheck.checkAbort( true );
            
            ShortSize start = starts.get( i );
			// Row-major index with ShortSize.width as x and height as y, so start (3,2) in a
			// 10-wide bitmap reads data[23].
			byte pixel = bmpData[ start.height * mark.width + start.width ];
			if ( STATE_FOREGROUND != pixel )
                continue;
            
            List<ShortSize> contour = traceContour( mark, start.width, start.height );
            if ( contour.size() <= 0 )
                continue;
            
            contours.add( contour );
        }
        
        return contours;
    }
    
    protected static List<ShortSize> traceContour( ByteBitmap2 bmp, short startX, short startY )
    {
		List<ShortSize> contour = new ArrayList<ShortSize>();
        
        // Start only from an untraced foreground pixel
		if ( STATE_FOREGROUND != ( bmp.getPixel( startX, startY ) & 0xFF ) )
		{
            return contour;
		}
        
        // Follow the border from the start point
        bmp.setPixel( startX, startY, STATE_TRACED );
        contour.add( new ShortSize( startX, startY ) );
        // The first walk begins with RIGHT and follows the border one way until no valid neighbour
        // remains.
        walkContour( contour, Direction.RIGHT, bmp );
        
        // If the start still touches foreground, there may be border left on its other side.
        // Reversing puts the start last, so the second walk continues from it, and the list stays
        // one chain: first-walk end, ..., start, ..., second-walk end.
        if ( hasForegroundNeighbor( contour.get( 0 ), bmp ) )
        {
            Collections.reverse( contour );
            
            // Follow the border the other way from the start point
            walkContour( contour, Direction.LEFT, bmp );
        }
        
        return contour;
    }
    
    
    /**
     * Extends the contour from its last point until nextStep finds nothing; the direction of each
     * accepted step picks the search table for the next one. The loop ends after at most one step
     * per foreground pixel, because each accepted pixel becomes STATE_TRACED and nextStep accepts
     * only STATE_FOREGROUND.
     */
    protected static void walkContour( List<ShortSize> contour, byte direction, ByteBitmap2 bmp )
    {
		Step l = null;
        byte d = direction;
        while ( null != ( l = nextStep( contour.get( contour.size() - 1 ), d, bmp ) ) )
        {
            d = l.dir;
            // The Step returned by nextStep holds the neighbour's absolute coordinates in dx and
            // dy, not offsets.
            contour.add( new ShortSize( l.dx, l.dy ) );
            bmp.setPixel( l.dx, l.dy, STATE_TRACED );
        }
    }
    
    /**
     * Scans the whole 3x3 block, the point itself included; when called from traceContour the
     * point is already STATE_TRACED, so it cannot match.
     */
    protected static boolean hasForegroundNeighbor( ShortSize point, ByteBitmap2 bmp )
    {
        short x = point.width;
        short y = point.height;

        // Check that foreground point has at least 1 another foreground point, which
        // is not used in contour.
        if ( x == 0 | x == bmp.width - 1 | y == 0 | y == bmp.height - 1 )
        {
            for ( int cy = y - 1; cy <= y + 1; cy++ )
            {
                for ( int cx = x - 1; cx <= x + 1; cx++ )
                {
                    if ( bmp.getPixelOrDefault( cx, cy, STATE_MARK_OUTER ) == STATE_FOREGROUND )
                        return true;
                }
            }
        }
        else
        {
            byte[] data = bmp.data;
            for ( int cy = y - 1; cy <= y + 1; cy++ )
            {
                for ( int cx = x - 1; cx <= x + 1; cx++ )
                {
                    if ( data[ cy * bmp.width + cx ] == STATE_FOREGROUND )
                        return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * In the trace tables dx and dy are offsets from the current point, while in a Step returned
     * by nextStep they are absolute coordinates; dir chooses the table for the following search.
     */
    protected static class Step
    {
        public byte dir;
        public short dx;
        public short dy;
        
        public Step( byte d, short x, short y )
        {
            dir = d;
            dx = x;
            dy = y;
        }
    }
    
	/**
	 * Byte constants that also serve as registered enum values; nextStep switches on them to pick
	 * a trace table.
	 */
	protected static final class Direction extends EnumBase
	{
		private Direction()
		{
		}
		
		static
		{
			register( new EnumEntry( Direction.class, Byte.class )
				{
					{
						addValue( "Up", ( long )0 );
						addValue( "Right", ( long )1 );
						addValue( "Down", ( long )2 );
						addValue( "Left", ( long )3 );
					}
				}
			);
		}
		
		public static final byte UP    = 0;
		public static final byte RIGHT = 1;
		public static final byte DOWN  = 2;
		public static final byte LEFT  = 3;
		
	}
    
    ////////////////////////////////////////////////////////////////////////////////////
    // Neighbour offsets in clockwise order, each table starting at a different side
	////////////////////////////////////////////////////////////////////////////////////
    protected static Step[] traceTableA = new Step[]
            {
                new Step( Direction.LEFT, ( short )-1, ( short )1 ),
                new Step( Direction.LEFT, ( short )-1, ( short )0 ),
                new Step( Direction.UP,   ( short )-1, ( short )-1 ),
                new Step( Direction.UP,   ( short )0,  ( short )-1 ),
                new Step( Direction.RIGHT,( short )1,  ( short )-1),
                new Step( Direction.RIGHT,( short )1,  ( short )0  ),
                new Step( Direction.DOWN, ( short )1,  ( short )1  ),
                new Step( Direction.DOWN, ( short )0,  ( short )1  )
            };
    /**
     * All four tables list the same eight offsets clockwise, with y pointing down, and each is the
     * previous one rotated by two places. A (for UP) starts at the lower-left neighbour, B (RIGHT)
     * at the upper-left, C (DOWN) at the upper-right and D (LEFT) at the lower-right. Each entry's
     * dir names the side it lies on, e.g. (1,-1) and (1,0) are RIGHT.
     */
    protected static Step[] traceTableB = new Step[]
            {
                new Step( Direction.UP,   ( short )-1, ( short )-1 ),
                new Step( Direction.UP,   ( short )0,  ( short )-1 ),
                new Step( Direction.RIGHT,( short )1,  ( short )-1),
                new Step( Direction.RIGHT,( short )1,  ( short )0  ),
                new Step( Direction.DOWN, ( short )1,  ( short )1  ),
                new Step( Direction.DOWN, ( short )0,  ( short )1  ),
                new Step( Direction.LEFT, ( short )-1, ( short )1  ),
                new Step( Direction.LEFT, ( short )-1, ( short )0  )
            };
    protected static Step[] traceTableC = new Step[]
            {
                new Step( Direction.RIGHT,( short )1,  ( short )-1),
                new Step( Direction.RIGHT,( short )1,  ( short )0  ),
                new Step( Direction.DOWN, ( short )1,  ( short )1  ),
                new Step( Direction.DOWN, ( short )0,  ( short )1  ),
                new Step( Direction.LEFT, ( short )-1, ( short )1  ),
                new Step( Direction.LEFT, ( short )-1, ( short )0  ),
                new Step( Direction.UP,   ( short )-1, ( short )-1 ),
                new Step( Direction.UP,   ( short )0,  ( short )-1 )
            };
    protected static Step[] traceTableD = new Step[]
            {
                new Step( Direction.DOWN, ( short )1,  ( short )1  ),
                new Step( Direction.DOWN, ( short )0,  ( short )1  ),
                new Step( Direction.LEFT, ( short )-1, ( short )1  ),
                new Step( Direction.LEFT, ( short )-1, ( short )0  ),
                new Step( Direction.UP,   ( short )-1, ( short )-1 ),
                new Step( Direction.UP,   ( short )0,  ( short )-1 ),
                new Step( Direction.RIGHT,( short )1,  ( short )-1),
                new Step( Direction.RIGHT,( short )1,  ( short )0  )
            };
    
    /**
     * Returns the first neighbour in the table's clockwise order that is STATE_FOREGROUND and
     * passes isAdjacentMarked, or null when none does. Example: heading RIGHT from (5,5) it tries
     * (4,4), (5,4), (6,4), (6,5) and so on round the ring.
     */
    protected static Step nextStep( ShortSize point, byte dir, ByteBitmap2 bmp )
    {
        Step[] table = null;
        switch ( dir )
        {
        // Any value outside 0..3 falls back to the UP table.
        default:
        case Direction.UP:
            table = traceTableA;
            break;
        case Direction.RIGHT:
            table = traceTableB;
            break;
        case Direction.DOWN:
            table = traceTableC;
            break;
        case Direction.LEFT:
            table = traceTableD;
            break;
        }
        
        short x = point.width;
        short y = point.height;
        
        // Edge points need bounds-checked reads; an off-image candidate reads as STATE_MARK_OUTER
        // and is never accepted.
        if ( x == 0 | x == bmp.width - 1 | y == 0 | y == bmp.height - 1 )
        {
            for ( int i = 0; i < table.length; i++ )
            {
                Step candidate = table[ i ];
                int xx = x + candidate.dx;
                int yy = y + candidate.dy;
                if ( bmp.getPixelOrDefault( xx, yy, STATE_MARK_OUTER ) == STATE_FOREGROUND )
                {
                    if ( ! isAdjacentMarked( bmp, x, y, xx, yy ) )
                        continue;
                    
                    return new Step( candidate.dir, ( short )xx, ( short )yy );
                }
            }
        }
        else
        {
            byte[] bmpData = bmp.data;
            
            for ( int i = 0; i < table.length; i++ )
            {
                Step candidate = table[ i ];
                int xx = x + candidate.dx;
                int yy = y + candidate.dy;
                if ( STATE_FOREGROUND != bmpData[ yy * bmp.width + xx ] )
                    continue;
                
                if ( ! isAdjacentMarked( bmp, x, y, xx, yy ) )
                    continue;
                
                return new Step( candidate.dir, ( short )xx, ( short )yy );
            }
        }
        
        return null;
    }
    
    /**
     * Here (x, y) is the candidate and (adjX, adjY) the current contour point. The candidate
     * qualifies when a STATE_MARK_OUTER pixel in its 3x3 block is also within one step of the
     * current point. Example: current (5,5), candidate (6,5): a mark at (6,4) gives dx=-1, dy=1
     * and passes, while one at (7,4) gives dx=-2 and fails.
     */
    protected static boolean isAdjacentMarked( ByteBitmap2 bmp, 
            int adjX, int adjY, int x, int y )
    {
        // A candidate on the edge has neighbours beyond the bitmap, which read as
        // STATE_MARK_OUTER, so the image edge itself can satisfy the test.
        if ( x == 0 | x == bmp.width - 1 | y == 0 | y == bmp.height - 1 )
        {
            for ( int cy = y - 1; cy <= y + 1; cy++ )
            {
                for ( int cx = x - 1; cx <= x + 1; cx++ )
                {

                    if ( STATE_MARK_OUTER == bmp.getPixelOrDefault( cx, cy, STATE_MARK_OUTER ) )
                    {
                        int dx = adjX - cx;
                        int dy = adjY - cy;
                        // The marked pixel must also touch the previous contour point
                        if ( -2 < dx && dx < 2 && -2 < dy && dy < 2 )
                        {
                            return true;
                        }
                    }
                }
            }
        }
        else
        {
            byte[] data = bmp.data;
            for ( int cy = y - 1; cy <= y + 1; cy++ )
            {
                for ( int cx = x - 1; cx <= x + 1; cx++ )
                {
                    if ( data[ cy * bmp.width + cx ] == STATE_MARK_OUTER )
                    {
                        int dx = adjX - cx;
                        int dy = adjY - cy;
                        // The marked pixel must also touch the previous contour point
                        if ( -2 < dx && dx < 2 && -2 < dy && dy < 2 )
                        {
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }

    /**
     * Looks only at the four side neighbours for STATE_MARK_OUTER; any pixel on the bitmap edge
     * returns true without reading data.
     */
    protected static boolean hasMarkedNeighbor( ByteBitmap2 bmp, int x, int y)
	{
        if ( x == 0 | x == bmp.width - 1 | y == 0 | y == bmp.height - 1 )
        {
            // Border pixels always count as touching the outside
            return true;
        }
        else
		{
            byte[] data = bmp.data;
			if ( STATE_MARK_OUTER == data[ y * bmp.width + x - 1 ] )
				return true;
			if ( STATE_MARK_OUTER == data[ y * bmp.width + x + 1 ] )
				return true;
			if ( STATE_MARK_OUTER == data[ ( y - 1 ) * bmp.width + x ] )
				return true;
			if ( STATE_MARK_OUTER == data[ ( y + 1 ) * bmp.width + x ] )
				return true;
		}
		
		return false;
	}
	
}
