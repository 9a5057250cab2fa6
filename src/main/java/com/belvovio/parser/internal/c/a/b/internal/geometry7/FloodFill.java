/*
 * Provides a mask builder and a ring-by-ring flood fill for int and byte bitmaps. createMask maps
 * one source value to 0 and every other value to 0xFF. Both floodFill variants grow outwards from
 * seed points one ring at a time, writing a label into pixels that still hold 0 and raising the
 * label by one per ring, so filled values grow with distance from the seeds until they wrap. The
 * two variants match line for line apart from pixel and label types, so a change to one normally
 * needs the same change in the other.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.IntBitmap;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class FloodFill
{
	/**
	 * Indexes both arrays with the same i, so the mask data must share source.data's width, height
	 * and row order. Example: patternColor 3 and source {3,0,3} give mask {0,-1,0} as signed
	 * bytes.
	 */
	public static ByteBitmap createMask( ByteBitmap2 source, byte patternColor )
    {
        byte[] sourceData = source.data;
        
        ByteBitmap mask = new ByteBitmap( source.width, source.height, ( byte )0xFF );
        byte[] maskData = mask.getData();
        
        for ( int i = 0; i < sourceData.length; i++ )
        {
            if ( sourceData[ i ] == patternColor )
            {
                maskData[ i ] = 0;
            }
        }
        
        return mask;
    }
    
	/**
	 * Returns the total size of all rings, seeds included. affected receives each ring while its
	 * size is at most maxAffected; the check runs before addAll, so one big ring can push it past
	 * the limit. Example: all-zero 3x3 image, seed (1,1), label 5, simple false: ring one counts 1
	 * and labels all nine pixels 5, the seed's own 0 included because offset (0,0) is scanned;
	 * ring two counts 9, finds no 0 left, and the method returns 10.
	 */
	public static int floodFill( IntBitmap img, List<IntPoint> dots, int label, boolean simple, List<IntPoint> affected, int maxAffected )
    {
        List<IntPoint> active = new ArrayList<IntPoint>( dots );
        int count = 0;
        
        while ( 0 < active.size() )
        {
            count += active.size();
            
            if ( null != affected && affected.size() <= maxAffected )
            {
                affected.addAll( active );
            }
            
            List<IntPoint> expanded = new ArrayList<IntPoint>();
            int[] data = img.getData();
            
            for ( int i = 0; i < active.size(); i++ )
            {
                IntPoint pixel = active.get( i );
                
                int left = -1;
                int right = 1;
                int top = -1;
                int bottom = 1;
                // The window shrinks at image edges, so a point at x=0 checks only dx 0 and 1 and
                // no index leaves its row.
                int cx = pixel.getX(), cy = pixel.getY();
                // Skip boundaries
                if ( 0 == cx )
                    left = 0;
                if ( img.getWidth() - 1 == cx )
                    right = 0;
                if ( 0 == cy )
                    top = 0;
                if ( img.getHeight() - 1 == cy )
                    bottom = 0;
                if ( simple )
                {
                    for ( int dy = top; dy <= bottom; dy++ )
                    {
                        int delta = ( cy + dy ) * img.getWidth();
                        for ( int dx = left; dx <= right; dx++ )
                        {
                            // Skips offsets whose dx and dy get equal MathUtil.parity results, so
                            // simple mode visits a subset of the 3x3 window; the other branch
                            // visits all of it.
                            if ( MathUtil.parity( dy ) == MathUtil.parity( dx ) )
                                continue;
                            
                            int pos = delta + cx + dx;
                            // Only 0 counts as unfilled; writing the label at once stops a pixel
                            // shared by two ring members from joining the next ring twice.
                            if ( data[ pos ] != 0 )
                                continue;
                            
                            data[ pos ] = label;
                            expanded.add( new IntPoint( cx + dx, cy + dy ) );
                        }
                    }
                }
                else
                {
                    for ( int dy = top; dy <= bottom; dy++ )
                    {
                        int delta = ( cy + dy ) * img.getWidth();
                        for ( int dx = left; dx <= right; dx++ )
                        {
                            int pos = delta + cx + dx;
                            if ( data[ pos ] != 0 )
                                continue;
                            
                            data[ pos ] = label;
                            expanded.add( new IntPoint( cx + dx, cy + dy ) );
                        }
                    }
                }
            }
            
            active = expanded;
            
            // The next ring gets the next label, and the reset below keeps labels at 1 or more
            // after overflow, e.g. Integer.MAX_VALUE + 1 becomes 1, so later rings never write 0.
            label++;
            if ( label < 1 )
            {
                label = 1;
            }
        }
        
        return count;
    }
    
	public static int floodFill( ByteBitmap img, List<IntPoint> dots, byte label, boolean simple, List<IntPoint> affected, int maxAffected )
    {
        List<IntPoint> active = new ArrayList<IntPoint>( dots );
        int count = 0;
        
        while ( 0 < active.size() )
        {
            count += active.size();
            
            if ( null != affected && affected.size() <= maxAffected )
            {
                affected.addAll( active );
            }
            
            List<IntPoint> expanded = new ArrayList<IntPoint>();
            byte[] data = img.getData();
            
            for ( int i = 0; i < active.size(); i++ )
            {
                IntPoint pixel = active.get( i );
                
                int left = -1;
                int right = 1;
                int top = -1;
                int bottom = 1;
                int cx = pixel.getX(), cy = pixel.getY();
                // Skip boundaries
                if ( 0 == cx )
                    left = 0;
                if ( img.getWidth() - 1 == cx )
                    right = 0;
                if ( 0 == cy )
                    top = 0;
                if ( img.getHeight() - 1 == cy )
                    bottom = 0;
                if ( simple )
                {
                    for ( int dy = top; dy <= bottom; dy++ )
                    {
                        int delta = ( cy + dy ) * img.getWidth();
                        for ( int dx = left; dx <= right; dx++ )
                        {
                            if ( MathUtil.parity( dy ) == MathUtil.parity( dx ) )
                                continue;
                            
                            int pos = delta + cx + dx;
                            if ( data[ pos ] != 0 )
                                continue;
                            
                            data[ pos ] = label;
                            expanded.add( new IntPoint( cx + dx, cy + dy ) );
                        }
                    }
                }
                else
                {
                    for ( int dy = top; dy <= bottom; dy++ )
                    {
                        int delta = ( cy + dy ) * img.getWidth();
                        for ( int dx = left; dx <= right; dx++ )
                        {
                            int pos = delta + cx + dx;
                            if ( data[ pos ] != 0 )
                                continue;
                            
                            data[ pos ] = label;
                            expanded.add( new IntPoint( cx + dx, cy + dy ) );
                        }
                    }
                }
            }
            
            active = expanded;
            
            // Bytes wrap much sooner: 127 + 1 gives -128, which is reset to 1, so rings after the
            // one labelled 127 start again at 1.
            label++;
            if ( label < 1 )
            {
                label = 1;
            }
        }
        
        return count;
    }

}
