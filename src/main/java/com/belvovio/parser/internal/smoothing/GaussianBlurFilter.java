/*
 * Blurs an image with a symmetric integer kernel, as a horizontal pass along each row, a vertical
 * pass down each column, or both in sequence. prepareKernel builds the weights and a table of
 * weight-times-value products from the radius. It runs at construction and again whenever
 * setRadius changes the radius. blur reads those fields, unpacks the pixels into per-channel int
 * arrays, runs the passes with edge clamping, and packs the normalised sums into a new bitmap. The
 * direction can change without rebuilding the kernel, since only blur reads it.
 */
package com.belvovio.parser.internal.smoothing;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.ImageBase;

/**
 * Blur filter applied as a horizontal and a vertical pass.
 */
public class GaussianBlurFilter
{

    /**
     * Blur radius; the kernel spans 2*radius+1 taps centred on index radius.
     */
    private float radius;
    /**
     * One of the BlurDirection constants; blur runs the horizontal pass unless it equals
     * verticalOnly, and the vertical pass unless it equals horizontalOnly.
     */
    private int direction;
    /**
     * Sum of all kernel weights, the divisor that brings each weighted sum back into 0..255.
     */
    private int kernelSum;
    /**
     * multiplyTable[j][v] holds kernel[j]*v for every channel value v in 0..255, so the passes
     * look products up instead of multiplying them.
     */
    private int[][] multiplyTable;
    private int[] kernel;


    /**
     * Constructor, prepares the kernel.
     *
     * @param radius  The radius of the Gaussian blur.
     * @param direction  The direction of the blur.
     */
    public GaussianBlurFilter( float radius, int direction )
    {
        this.radius = radius;
        this.direction = direction;
        // The kernel must exist before blur runs; this call and setRadius are the two places that
        // build it.
        prepareKernel();
    }

    /**
     * Constructor, prepares the kernel.
     */
    public GaussianBlurFilter( int radius )
    {
        this( radius, BlurDirection.bothDirections );
    }

    /**
     * Constructor, prepares the kernel.
     */
    public GaussianBlurFilter()
    {
        // Defaults to radius 1 in both directions, which gives weights 1, 4, 1 over a sum of 6.
        this( 1, BlurDirection.bothDirections );
    }

    /**
     * Prepares the Gaussian blur kernel.
     */
    private void prepareKernel()
    {
        // The sum is reset because setRadius calls this again on an existing filter.
        this.kernelSum = 0;
        int length = TypeUtils.castToInt( radius * 2 + 1, 13 );
        this.kernel = new int[ length ];
        // New arrays are made on each call, so entries from an earlier radius do not carry over.
        this.multiplyTable = new int[ length ][ 256 ];
        // Fills the taps in pairs outward from the centre, giving the tap at distance i on each
        // side the weight (radius-i+1)^2, so weights grow toward the centre; with radius 2, i=1
        // sets indices 1 and 3 to 4, and i=2 sets indices 0 and 4 to 1.
        for ( int i = 1; i <= radius; i++ )
        {
            int indexLeft = TypeUtils.castToInt( radius - i, 13 );
            int indexRight = TypeUtils.castToInt( radius + i, 13 );
            this.kernel[ indexLeft ] = ( indexLeft + 1 ) * ( indexLeft + 1 );
            this.kernel[ indexRight ] = this.kernel[ indexLeft ];
            // Both mirrored taps are added, so after the loop the sum covers every tap except the
            // centre.
            this.kernelSum += this.kernel[ indexRight ] + this.kernel[ indexLeft ];
            for ( int j = 0; j < 256; j++ )
            {
                this.multiplyTable[ indexLeft ][ j ] = this.multiplyTable[ indexRight ][ j ] = ( this.kernel[ indexRight ] * j );
            }
        }

        // The centre weight is (radius+1)^2, the largest; for radius 2 it is 9, giving weights 1,
        // 4, 9, 4, 1 and kernelSum 19.
        this.kernel[ TypeUtils.castToInt( radius, 13 ) ] = TypeUtils.castToInt( ( radius + 1 ) * ( radius + 1 ), 13 );
        this.kernelSum += this.kernel[ TypeUtils.castToInt( radius, 13 ) ];

        // The centre row of the product table is filled separately because the loop above only
        // covers the side taps.
        for ( int i = 0; i < 256; i++ )
        {
            this.multiplyTable[ TypeUtils.castToInt( radius, 13 ) ][ i ] = ( kernel[ TypeUtils.castToInt( radius, 13 ) ] ) * i;
        }
    }

    /**
     * Blur direction.
     */
    public static final class BlurDirection
            extends EnumBase
    {
        /**
         * Blurs the image in all directions.
         */
        public static final int bothDirections = 0;
        /**
         * Blurs image only horizontally.
         */
        public static final int horizontalOnly = 1;
        /**
         * Blurs image only vertically.
         */
        public static final int verticalOnly   = 2;


        /**
         * Registers display names with EnumBase, mapped to the same values as the int constants
         * above; the two sets must stay in step.
         */
        static
        {
            EnumBase.register( new EnumBase.EnumEntry( BlurDirection.class, Integer.class )
            {

                {
                    addConstant( "Both", 0L );
                    addConstant( "HorizontalOnly", 1L );
                    addConstant( "VerticalOnly", 2L );
                }
            } );
        }

        /**
         * Private, so no instances are made; the class only carries constants.
         */
        private BlurDirection()
        {
            // Intentionally left empty
        }
    }

    /**
     * This property gets/sets the direction of the image blur.
     */
    public final int getDirection()
    {
        return direction;
    }

    /**
     * Only blur reads the direction, so changing it needs no kernel rebuild.
     */
    public final void setDirection( int value )
    {
        direction = value;
    }

    /**
     * This property gets/sets the radius for the Gaussian blur filter.
     */
    public final int getRadius()
    {
        return TypeUtils.castToInt( radius, 13 );
    }

    public final void setRadius( int value )
    {
        // Setting the radius rebuilds the kernel and product table at once, so blur always sees
        // weights that match it.
        radius = value;
        prepareKernel();
    }

    /**
     * Applies the blur effect.
     */
    public final Bitmap2 blur( ImageBase srcBmp )
    {
        // bmpTarget supplies the source pixels and bmpDest receives the result; the return value
        // is built by toBitmap before the finally blocks dispose both.
        final PixelBuffer bmpTarget = new PixelBuffer( new Bitmap2( srcBmp ) );
        try
        {
            final PixelBuffer bmpDest = new PixelBuffer( new Bitmap2( srcBmp.getWidth(), srcBmp.getHeight() ) );
            try
            {
                // One int per pixel per channel: the first set holds the unpacked source, the
                // second set the horizontal result, which the vertical pass reads when blurring
                // both ways.
                final int[] rBuffer = new int[ bmpTarget.getWidth() * bmpTarget.getHeight() ];
                final int[] gBuffer = new int[ bmpTarget.getWidth() * bmpTarget.getHeight() ];
                final int[] bBuffer = new int[ bmpTarget.getWidth() * bmpTarget.getHeight() ];
                final int[] aBuffer = new int[ bmpTarget.getWidth() * bmpTarget.getHeight() ];

                final int[] rBuffer2 = new int[ bmpTarget.getWidth() * bmpTarget.getHeight() ];
                final int[] gBuffer2 = new int[ bmpTarget.getWidth() * bmpTarget.getHeight() ];
                final int[] bBuffer2 = new int[ bmpTarget.getWidth() * bmpTarget.getHeight() ];
                final int[] aBuffer2 = new int[ bmpTarget.getWidth() * bmpTarget.getHeight() ];

                int pixelPosition = 0;
                // Unpacks four bytes per pixel in A, R, G, B order, masked to 0..255 so they can
                // index the product table; the data must hold at least 4*width*height bytes.
                for ( int i = 0; i < rBuffer.length; i++ )
                {
                    aBuffer[ i ] = bmpTarget.getData()[ pixelPosition ] & 0xff;
                    rBuffer[ i ] = bmpTarget.getData()[ ++pixelPosition ] & 0xff;
                    gBuffer[ i ] = bmpTarget.getData()[ ++pixelPosition ] & 0xff;
                    bBuffer[ i ] = bmpTarget.getData()[ ++pixelPosition ] & 0xff;

                    pixelPosition++;
                }
                // clipWindow is the index of the first pixel of the current row and keeps
                // horizontal taps inside that row.
                int clipWindow = 0;
                int destPosition = 0;
                if ( direction != BlurDirection.verticalOnly )
                {
                    for ( int i = 0; i < rBuffer2.length; i++ )
                    {
                        int rSum = 0;
                        int gSum = 0;
                        int bSum = 0;
                        int aSum = 0;

                        // k starts radius pixels left of i and moves one pixel per tap.
                        int k = i - TypeUtils.castToInt( radius, 13 );
                        for ( int j = 0; j < kernel.length; j++ )
                        {
                            int targetPixel = k;
                            // Taps past either row edge reuse the row's first or last pixel; with
                            // width 4 and radius 1, i=4 starts the second row, so tap k=3 is
                            // clamped to 4.
                            if ( targetPixel < clipWindow )
                            {
                                targetPixel = clipWindow;
                            }
                            else if ( targetPixel > clipWindow + bmpTarget.getWidth() - 1 )
                            {
                                targetPixel = clipWindow + ( bmpTarget.getWidth() ) - 1;
                            }
                            rSum += multiplyTable[ j ][ rBuffer[ targetPixel ] ];
                            gSum += multiplyTable[ j ][ gBuffer[ targetPixel ] ];
                            bSum += multiplyTable[ j ][ bBuffer[ targetPixel ] ];
                            aSum += multiplyTable[ j ][ aBuffer[ targetPixel ] ];

                            k++;
                        }

                        // Integer division truncates, and since the weights sum to kernelSum each
                        // result stays within 0..255.
                        rBuffer2[ i ] = rSum / kernelSum;
                        gBuffer2[ i ] = gSum / kernelSum;
                        bBuffer2[ i ] = bSum / kernelSum;
                        aBuffer2[ i ] = aSum / kernelSum;

                        // Horizontal-only output goes straight into the destination in A, R, G, B
                        // order; for both directions only the second buffers are filled here.
                        if ( direction == BlurDirection.horizontalOnly )
                        {
                            bmpDest.getData()[ destPosition++ ] = ( byte ) ( aSum / kernelSum );
                            bmpDest.getData()[ destPosition++ ] = ( byte ) ( rSum / kernelSum );
                            bmpDest.getData()[ destPosition++ ] = ( byte ) ( gSum / kernelSum );
                            bmpDest.getData()[ destPosition++ ] = ( byte ) ( bSum / kernelSum );
                        }

                        // clipWindow moves one row forward after the last pixel of each row.
                        if ( ( ( i + 1 ) % bmpTarget.getWidth() ) == 0 )
                        {
                            clipWindow += bmpTarget.getWidth();
                        }
                    }
                }
                // A horizontal-only blur is complete at this point and skips the vertical pass.
                if ( direction == BlurDirection.horizontalOnly )
                {
                    return bmpDest.toBitmap();
                }

                // The vertical pass writes the destination in row order from the start, so
                // destPosition is reset.
                destPosition = 0;
                for ( int i = 0; i < bmpTarget.getHeight(); i++ )
                {
                    // k is the first row under the kernel for output row i and rowPos that row's
                    // start index; both are negative near the top, which the m checks handle.
                    int k = i - TypeUtils.castToInt( radius, 13 );
                    int rowPos = k * bmpTarget.getWidth();
                    for ( int j = 0; j < bmpTarget.getWidth(); j++ )
                    {
                        int rSum = 0;
                        int gSum = 0;
                        int bSum = 0;
                        int aSum = 0;
                        int index = rowPos + j;
                        int m = k;
                        int targetPixel = index;

                        // m tracks the row of the current tap while index moves down one row per
                        // tap.
                        for ( int l = 0; l < kernel.length; l++ )
                        {
                            // Vertical-only reads the unpacked source; otherwise the horizontally
                            // blurred buffers are read, which chains the two passes.
                            if ( direction == BlurDirection.verticalOnly )
                            {
                                // Rows above the image clamp to the top row and rows below to the
                                // bottom row of the same column; with width 4, height 3 and column
                                // 1, the bottom pixel is 12-(4-1)=9.
                                if ( m < 0 )
                                {
                                    targetPixel = j;
                                }
                                else if ( m > bmpTarget.getHeight() - 1 )
                                {
                                    targetPixel = rBuffer.length - ( bmpTarget.getWidth() - j );
                                }
                                else
                                {
                                    targetPixel = index;
                                }
                                rSum += multiplyTable[ l ][ rBuffer[ targetPixel ] ];
                                gSum += multiplyTable[ l ][ gBuffer[ targetPixel ] ];
                                bSum += multiplyTable[ l ][ bBuffer[ targetPixel ] ];
                                aSum += multiplyTable[ l ][ aBuffer[ targetPixel ] ];
                            }
                            else
                            {
                                if ( m < 0 )
                                {
                                    targetPixel = j;
                                }
                                else if ( m > bmpTarget.getHeight() - 1 )
                                {
                                    targetPixel = rBuffer2.length - ( bmpTarget.getWidth() - j );
                                }
                                else
                                {
                                    targetPixel = index;
                                }
                                rSum += multiplyTable[ l ][ rBuffer2[ targetPixel ] ];
                                gSum += multiplyTable[ l ][ gBuffer2[ targetPixel ] ];
                                bSum += multiplyTable[ l ][ bBuffer2[ targetPixel ] ];
                                aSum += multiplyTable[ l ][ aBuffer2[ targetPixel ] ];
                            }
                            index += bmpTarget.getWidth();
                            m++;
                        }
                        // Each output pixel is written as four bytes in the same A, R, G, B order
                        // used for unpacking.
                        bmpDest.getData()[ destPosition++ ] = ( byte ) ( aSum / kernelSum );
                        bmpDest.getData()[ destPosition++ ] = ( byte ) ( rSum / kernelSum );
                        bmpDest.getData()[ destPosition++ ] = ( byte ) ( gSum / kernelSum );
                        bmpDest.getData()[ destPosition++ ] = ( byte ) ( bSum / kernelSum );
                    }
                }
                return bmpDest.toBitmap();
            }
            finally
            {
                if ( bmpDest != null )
                {
                    bmpDest.dispose();
                }
            }
        }
        finally
        {
            if ( bmpTarget != null )
            {
                bmpTarget.dispose();
            }
        }
    }
}
