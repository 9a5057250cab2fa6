/*
 * Turns a region into rectangles that cover its visible pixels, testing each pixel of its rounded
 * bounds with contains, row by row. getRegionScans first handles the simple cases: a null region
 * gives no rectangles and a rectangular one gives its bounds. Otherwise countScans makes a
 * counting pass without rects, in which every run of visible pixels counts on its own, and
 * fillScans makes a second pass that joins runs matching the rectangle just above them. Because
 * the second pass can only join runs, its count is never larger, and the array is trimmed to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.Holder;
import com.belvovio.parser.internal.c.a.s.internal.points.Path2;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

final class RegionScanner
{
    // Whenever the system need to determine the region rects by the region,
    // it will scan the region to find all visible area for each scanline.
    protected static GeometryRect[] getRegionScans( Brush2 region )
    {
        // Starts at 0 rather than null, because countScans rejects a holder with a null value.
        Holder<Integer> count = new Holder<Integer>( 0 );

        if ( region == null )
        {
            return new GeometryRect[]{};
        }

        // If the region is a rect region, then just return the rect.
        Rectangle2D bounds2D = region.getBounds2D();

        // A region that contains its whole bounding box is that box, so one rectangle is enough
        // and no pixels are scanned.
        if ( region.contains( bounds2D ) )
        {
            return new GeometryRect[]
                   {
                           new GeometryRect( (float) bounds2D.getX(), (float) bounds2D.getY(),
                                             (float) bounds2D.getWidth(), (float) bounds2D.getHeight() )
                   };
        }

        if ( !countScans( region, count ) )
        {
            throw new RuntimeException( "unknown error in gdiGetRegionScansCount" );
        }

        // Negative offsets shrink the visible size: bounds at x -3 with width 3.5 leave 0.5, which
        // is under 1, so no fallback happens and the empty array built below is returned.
        if ( count.value == 0 )
        {
            // Fall back to the bounds when their visible part is at least one pixel in each direction.
            Rectangle2D regionBounds = region.getBounds2D();

            double width = regionBounds.getWidth();
            double height = regionBounds.getHeight();

            if ( regionBounds.getX() < 0 )
            {
                width += regionBounds.getX();
            }

            if ( regionBounds.getY() < 0 )
            {
                height += regionBounds.getY();
            }

            if ( width >= 1.0 && height >= 1.0 )
            {
                return new GeometryRect[]
                       {
                               new GeometryRect( (float) regionBounds.getX(), (float) regionBounds.getY(),
                                                 (float) regionBounds.getWidth(), (float) regionBounds.getHeight() )
                       };
            }
        }

        // The count from the counting pass is an upper bound, since that pass never joins runs.
        GeometryRect[] rects = new GeometryRect[count.value];

        for ( int i = 0; i < rects.length; i++ )
        {
            rects[ i ] = GeometryRect.EMPTY.newInstance();
        }

        if ( count.value > 0 )
        {
            if ( !fillScans( region, rects, count ) )
            {
                throw new RuntimeException( "unknown error in gdiGetRegionScans" );
            }
        }

        // Example: two rows that each hold one run at x 2 of length 3 count as 2, but the fill
        // pass joins them into one rect of height 2, so the array is cut to 1.
        if ( count.value < rects.length )
        {
            GeometryRect[] newArray = new GeometryRect[count.value];

            for ( int i = 0; i < count.value; i++ )
            {
                newArray[ i ] = rects[ i ];
            }

            return newArray;
        }

        return rects;
    }

    /**
     * Scans row lineNo from startX up to the right edge of the bounds. On success startX holds the
     * first visible x and runLen the run length; false means no visible pixel is left. With pixels
     * 2 to 4 visible in bounds 0 to 9, a start of 0 gives startX 2 and runLen 3.
     */
    private static Boolean findRun( RegionBounds bounds, int lineNo, Holder<Integer> startX, Holder<Integer> runLen )
    {
        int x = startX.value;
        startX.value = -1;
        runLen.value = -1;
        for ( ; x < bounds.getX() + bounds.getWidth(); x++ )
        {
            boolean pixelIsVisible = bounds.region.contains( x, lineNo );
            if ( startX.value == -1 )
            {
                if ( pixelIsVisible )
                {
                    // This is the left-most part of a visible run
                    startX.value = startX.value + (x + 1);
                }
            }
            else
            {
                if ( !pixelIsVisible )
                {
                    // This is the right-most part(plus 1) of a visible run
                    runLen.value = x - startX.value;
                    return true;
                }
            }
        }

        // A run that is still open at the right edge ends at the bounds edge.
        if ( startX.value != -1 )
        {
            runLen.value = x - startX.value;
            return true;
        }

        return false;
    }

    /**
     * With rects null every run is counted and the map stays empty. With rects given, a run whose
     * x and length match a rect whose bottom edge is its row extends that rect instead of making a
     * new one. Returns the number of rects started, which may exceed numRects.
     */
    private static int collectRuns( RegionBounds bounds, GeometryRect[] rects, int numRects )
    {
        Map<String, Integer> hash = new HashMap<String, Integer>();

        // Every field of this scratch rectangle is overwritten for each new run before it is
        // copied.
        Rectangle2 rcRun = new Rectangle2( -4194304, 0, 0x00800000, 0 );

        Holder<Integer> x = new Holder<Integer>( 0 );
        Holder<Integer> runLen = new Holder<Integer>( 0 );
        int count = 0;

        for ( int y = bounds.getY(); y < bounds.getY() + bounds.getHeight(); y++ )
        {
            x.value = bounds.getX();

            while ( findRun( bounds, y, x, runLen ) )
            {
                // See if we can merge this run into an existing rectangle just above it.

                String key = x.value + ":" + runLen.value + ":" + y;

                if ( hash.containsKey( key ) )
                {
                    int index = hash.get( key );

                    if ( rects != null )
                    {
                        if ( index >= 0 )
                        {
                            rects[ index ].setHeight( rects[ index ].getHeight() + 1 );
                            // Re-keying with the new bottom lets the next row extend the same
                            // rect: a rect at x 2, width 3, y 5 with key 2:3:6 grows to height 2
                            // and gets key 2:3:7.
                            hash.remove( key );
                            // The new key uses the same x:width:bottom form as new rects.
                            hash.put(
                                    (int) rects[ index ].getX() + ":" + (int) rects[ index ].getWidth()
                                    + ":" + (int) ( rects[ index ].getY() + rects[ index ].getHeight() ),
                                    index );
                        }
                    }
                }
                else
                {
                    // Add a new rect.
                    rcRun.setX( x.value );
                    rcRun.setY( y );
                    rcRun.setWidth( runLen.value );
                    rcRun.setHeight( 1 );

                    // Rects are written only while there is room; count keeps growing either way
                    // so the caller learns the full number.
                    if ( rects != null && count < numRects )
                    {
                        rects[ count ].setX( rcRun.getX() );
                        rects[ count ].setY( rcRun.getY() );
                        rects[ count ].setWidth( rcRun.getWidth() );
                        rects[ count ].setHeight( rcRun.getHeight() );
                        hash.put( rcRun.getX() + ":" + rcRun.getWidth() + ":" + ( rcRun.getY() + rcRun.getHeight() ),
                                  count );
                    }
                    count++;
                }
                // Skips the run and the invisible pixel that ended it; a run that ended at the
                // edge just moves the start past the bounds.
                x.value += runLen.value + 1;
            }
        }

        return count;
    }

    /**
     * Always returns true; an invalid or empty path reports 0 runs, which makes getRegionScans try
     * the bounds fallback.
     */
    private static boolean countScans( Brush2 region2, Holder<Integer> count )
    {
        if ( region2 == null || count.value == null )
        {
            throw new ArgumentException( "count or region" );
        }

        Path2 path = new Path2();
        path.addData( region2.getPathData() );
        if ( !RegionBounds.isValidRegion( path ) )
        {
            count.value = 0;
        }
        else
        {
            // Counting pass: no rects and no capacity, so nothing is written and no runs are
            // joined.
            count.value = collectRuns( new RegionBounds( region2.getRegionData() ), null, -1 );
        }

        return true;
    }

    private static boolean fillScans( Brush2 region2, GeometryRect[] rects, Holder<Integer> count )
    {
        if ( region2 == null || rects == null || count == null )
        {
            throw new ArgumentException( "region or rects or count" );
        }

        // The count coming in is the capacity of rects and is replaced by the number of rects
        // actually filled.
        count.value = collectRuns( new RegionBounds( region2.getRegionData() ), rects, count.value );
        {
            return true;
        }
    }

    /// <summary>
    /// Pixel bounds of a region that is being scanned.
    /// </summary>
    static class RegionBounds
    {
        /// Base of the size limit for the region buffer check
        private static int maxBytes = 0x40000;

        /**
         * The region whose pixels are tested and whose bounds are rounded by the getters below.
         */
        private final Brush2 region;
        private byte[] buffer;

        public RegionBounds( Brush2 region )
        {
            this.region = region;
            this.buffer = null;
        }

        /**
         * Rounded again from region.getBounds on every call; collectRuns calls these getters
         * inside its loops.
         */
        public int getX()
        {
            return (int) Math.round( region.getBounds().getX() );
        }

        public int getY()
        {
            return (int) Math.round( region.getBounds().getY() );
        }

        public int getWidth()
        {
            return (int) Math.round( region.getBounds().getWidth() );
        }

        public int getHeight()
        {
            return (int) Math.round( region.getBounds().getHeight() );
        }

        /// <summary>
        /// Determines whether the specified path is a valid Region or not
        /// </summary>
        /// <param name="path">Path to test</param>
        /// <returns>true - valid region, false - invalid region</returns>
        private static boolean isValidRegion( Path2 path )
        {
            // skip empty paths, creating empty regions 
            Rectangle2 regionBounds = Rectangle2.EMPTY.copy();
            // Holder for the bounds that tryGetBounds fills in.
            Holder<Rectangle2> bounds;
            bounds = new Holder<Rectangle2>( regionBounds );

            // Checks run in order: no points, no bounds, zero width or height, then the size
            // limit; any failure means the region is treated as having no runs.
            if ( path.getPointCount() == 0 )
            {
                return false;
            }

            if ( !path.tryGetBounds( bounds, null, null ) )
            {
                // empty paths creating "non-simple" region
                return false;
            }
            if ( regionBounds.getWidth() == 0 || regionBounds.getHeight() == 0 )
            {
                // ignore zero width/height
                return false;
            }

            // Four bytes per pixel: a 100 by 100 region asks for 40,000 bytes.
            long sizeRequested = regionBounds.getWidth() * 4 * regionBounds.getHeight();
            // The limit is 0x40000 << 5 = 8,388,608 bytes, so a 2000 by 2000 region (16,000,000
            // bytes) is rejected.
            if ( sizeRequested < 1 || sizeRequested > ( maxBytes << 5 ) )
            {
                // avoid to load too big region
                return false;
            }

            // check if memory enough for byte[]
            byte[] buffer = new byte[(int) sizeRequested];

            // The size has already been checked to be at least 1, so this is true whenever the
            // allocation succeeds; if memory runs out, the allocation throws OutOfMemoryError
            // instead of returning false.
            return buffer.length != 0;
        }
    }
}
