/*
 * Smooths a bitmap that a transform is about to shrink. scale2 reads the transform's axis scales
 * and keeps tiny ones at a magnitude of at least 0.01. It returns the input when neither axis
 * shrinks, and otherwise hands the reciprocal factors to a smoother that createSmoother picks from
 * a SmootherAlgorithm value. The Gaussian smoothers turn those factors into an odd kernel size and
 * a sigma with the static helpers, converting the pixel format first where needed. The two
 * AbstractScaler smoothers instead resample to the reduced size and apply the reciprocals of the
 * axis scales to the transform.
 */
package com.belvovio.parser.internal.smoothing;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.c.a.b.internal.pixelconv.ImageConverter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * Utility class to resample images using different algorithms
 */
public class ImageScaler
{
    /**
     * Smooths an image that is being reduced by the given transform, using the chosen algorithm.
     */
    public Bitmap2 scale2( Bitmap2 bmp, TransformMatrix transformMatrix, ImageScaler.SmootherAlgorithm smootherAlgo )
    {
        // Only the axis scale terms are read; their sign is dropped by the abs below.
        float xScale = ( float ) transformMatrix.getTransform().getScaleX();
        float yScale = ( float ) transformMatrix.getTransform().getScaleY();

        // Factors between -0.01 and +0.01 are forced
        // to become -0.01 for negative factors and +0.01 for positive factors.
        if ( xScale < 0 && xScale > -0.01 )
            xScale = Math.min( xScale, -0.01f );
        else if ( xScale > 0 && xScale < 0.01 )
            xScale = Math.max( xScale, 0.01f );

        // Same clamp for the vertical axis; a scale of 0.004 becomes 0.01, which later gives a
        // factor of 100.
        if ( yScale < 0 && yScale > -0.01 )
            yScale = Math.min( yScale, -0.01f );
        else if ( yScale > 0 && yScale < 0.01 )
            yScale = Math.max( yScale, 0.01f );

        float xFactor = Math.abs( xScale );
        float yFactor = Math.abs( yScale );


        // nothing to do when neither axis is reduced.
        if ( xFactor >= 1 && yFactor >= 1 )
            return bmp;

        // Zero passes the clamp above unchanged, so a zero scale reaches this check and the input
        // is returned as is.
        if ( xFactor == 0 || yFactor == 0 )
            return bmp;

        // Reciprocals turn a reduction into a smoothing factor: a scale of 0.25 gives 4, so
        // stronger reductions give larger kernels.
        float xScaleF = 1f / xFactor;
        float yScaleF = 1f / yFactor;

        final Smoother smoother = createSmoother( smootherAlgo );

        // An axis that is not reduced still passes its factor, which is then at most 1.
        Bitmap2 bmpResult = smoother.smooth( bmp, transformMatrix, xScaleF, yScaleF );
        return bmpResult;
    }
    
    /**
     * Creates the smoother for the given algorithm.
     */
    Smoother createSmoother( SmootherAlgorithm smootherAlgo )
    {
        // A new smoother is built on each call; a null value throws NullPointerException at the
        // switch before any case is matched.
        switch( smootherAlgo )
        {

            case ASPOSE_MS_GAUSSIAN:
                return new AsposeGaussianSmoother();

            case FAST_GAUSSIAN:
                return new FastGaussianSmoother();

            case SLIDES_GAUSSIAN:
                return new SlidesGaussianSmoother();

            case SHARED_GAUSSIAN:
                return new SharedGaussianSmoother();

            case SVG_GAUSSIAN:
                return new SvgGaussianSmoother();

            case AWT_CONVOLVE_GAUSSIAN_1D:
                return new ConvolveGaussian1dSmoother();

            case AWT_CONVOLVE_GAUSSIAN_2D:
                return new ConvolveGaussian2dSmoother();

            case AWT_AREA_AVG_SCALE_SMOOTHER:
                return new ScaledInstanceScaler();

            case ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER:
                return new BufferedImageScaler();
                
            // Reached only by a constant that has no case here.
            default:
                throw new IllegalArgumentException( "Not processed smootherAlgo [" + smootherAlgo + "]" );
        }
    }

    /**
     * The larger of the two axis sizes, for smoothers that use one kernel for both axes.
     */
    private static int maxKernelSize( float x, float y )
    {
        return Math.max( kernelSizeFor( x ), kernelSizeFor( y ) );
    }

    /**
     * Twice the factor, rounded up, then made odd so the kernel has a centre tap: 4 gives 9 and
     * 2.5 gives 5.
     */
    private static int kernelSizeFor( float scale )
    {
        int size = ( int ) Math.ceil( scale * 2 );
        if ( size % 2 == 0 )
        {
            size++;
        }

        return size;
    }

    /**
     * (kernelSize+1)/2 is integer division, exact for the odd sizes kernelSizeFor returns; size 9
     * gives 5/3, about 1.67, and size 5 gives 1.0.
     */
    private static double sigmaForSize( int kernelSize )
    {
        return ( kernelSize + 1 ) / 2 / 3d;
    }

    /**
     * Copies raw bytes from src to dst, requesting src's raster with dst's flags so both buffers
     * share one layout and moving |stride|*height bytes through a temporary array; bounds come
     * from src, and each caller creates dst with src's width and height.
     */
    private static void transferPixels( Bitmap2 src, Bitmap2 dst )
    {
        final Rectangle2 bounds = new Rectangle2( 0, 0, src.getWidth(), src.getHeight() );
        final Context srcRdata = src.getRaster4( bounds, 3, dst.getFlags() );
        final int size = MathUtil.abs( srcRdata.getStride() ) * src.getHeight();
        final byte[] buffer = new byte[ size ];
        System.arraycopy( ( byte[] ) srcRdata.getScan0().getStorage().getArray(), 0, buffer, 0, size );
        // Each context is passed to validate after its copy, the source one before the destination
        // raster is requested.
        src.validate(srcRdata);

        final Context dstRdata = dst.getRaster4( bounds, 3, dst.getFlags() );
        System.arraycopy( buffer, 0, ( byte[] ) dstRdata.getScan0().getStorage().getArray(), 0, size );
        dst.validate(dstRdata);
    }

    
    public enum SmootherAlgorithm
    {
        ASPOSE_MS_GAUSSIAN,
        
        FAST_GAUSSIAN,
        
        SLIDES_GAUSSIAN,
        
        SHARED_GAUSSIAN,
        
        SVG_GAUSSIAN,
        
        AWT_CONVOLVE_GAUSSIAN_1D,
        
        AWT_CONVOLVE_GAUSSIAN_2D,
        
        AWT_AREA_AVG_SCALE_SMOOTHER,
        
        ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;
        
        /**
         * Returns all constants in declaration order as a new array.
         */
        public static SmootherAlgorithm[] copyValues()
        {
            return values().clone();
        }
        
        /**
         * The name must match a constant exactly; unknown names throw IllegalArgumentException and
         * null throws NullPointerException.
         */
        public static SmootherAlgorithm parse( String str )
        {
            return Enum.valueOf( SmootherAlgorithm.class, str );
        }
    }

    
    /**
     * Receives the bitmap, the transform and the reciprocal scale factors; one implementation may
     * return the source bitmap itself.
     */
    interface Smoother
    {
        Bitmap2 smooth( Bitmap2 bmpSrc, TransformMatrix matrix, float xFactor, float yFactor );
    }

    
    /**
     * Copies the pixels into a [x][y][channel] int array, runs PixelGaussianFilter.apply on it
     * with both factors, and writes the array back, holding width*height*4 ints at once.
     */
    static class AsposeGaussianSmoother implements Smoother
    {
        @Override
        public Bitmap2 smooth( Bitmap2 bmpSrc, TransformMatrix matrix, float xFactor, float yFactor )
        {
            Bitmap2 bmpResult;
            // When isFlagTwoSet holds, the result is a new bitmap drawn from the source; otherwise
            // it is a deep clone, and since every pixel is overwritten below, only size and format
            // come from this step.
            if ( ImageBase.isFlagTwoSet( bmpSrc.getFlags() ) )
            {
                bmpResult = new Bitmap2( bmpSrc.getWidth(), bmpSrc.getHeight(), 2498570 );
                Canvas g = Canvas.fromImage( bmpResult );
                g.drawImage( bmpSrc, new IntPoint( 0, 0 ) );
            }
            else
            {
                bmpResult = ( ( Bitmap2 ) bmpSrc.deepClone() );
            }

            int[][][] intArray = new int[ bmpSrc.getWidth() ][ bmpSrc.getHeight() ][ 4 ];
            for ( int x = 0; x < bmpSrc.getWidth(); x++ )
            {
                for ( int y = 0; y < bmpSrc.getHeight(); y++ )
                {
                    // Pixels are read from bmpSrc, not bmpResult, so the draw or clone above does
                    // not change the input values.
                    DrawingColor color = bmpSrc.getPixel( x, y );

                    intArray[ x ][ y ][ 0 ] = color.getAlpha() & 0xff;
                    intArray[ x ][ y ][ 1 ] = color.getRed() & 0xff;
                    intArray[ x ][ y ][ 2 ] = color.getGreen() & 0xff;
                    intArray[ x ][ y ][ 3 ] = color.getBlue() & 0xff;
                }
            }

            // Results are read back from intArray, so whatever this call leaves in the array
            // becomes the output.
            PixelGaussianFilter.apply( intArray, xFactor, yFactor );

            for ( int x = 0; x < bmpSrc.getWidth(); x++ )
            {
                for ( int y = 0; y < bmpSrc.getHeight(); y++ )
                {
                    // The channel values are passed in the same order they were stored above.
                    DrawingColor newColor = DrawingColor.fromRgba(intArray[x][y][0],
                            intArray[x][y][1], intArray[x][y][2],intArray[x][y][3]);
                    bmpResult.setPixel( x, y, newColor );
                }
            }

            return bmpResult;
        }
    }

    
    static class FastGaussianSmoother implements Smoother
    {

        @Override
        public Bitmap2 smooth( Bitmap2 bmpSrc, TransformMatrix matrix, float xFactor, float yFactor )
        {
            final Bitmap2 dstImage;
            // A source already in one of these two formats is deep-cloned; any other is copied
            // into a new bitmap, taking the first format when bit 0x40000 is set and the second
            // otherwise, so the filter always gets one of the two.
            if ( bmpSrc.getFlags() == 2498570 || bmpSrc.getFlags() == 137224 )
            {
                dstImage = ( Bitmap2 ) bmpSrc.deepClone();
            }
            else
            {
                final boolean HasAlpha = ( bmpSrc.getFlags() & 0x40000 ) != 0;

                final int DstBmPixelFormat = HasAlpha ? 2498570 : 137224;

                dstImage = new Bitmap2( bmpSrc.getWidth(), bmpSrc.getHeight(), DstBmPixelFormat );
                transferPixels( bmpSrc, dstImage );
            }

            // dstImage itself is returned, so the filter's effect on it is the result; the sigma
            // comes from the larger axis kernel size.
            FilterParams.apply( dstImage, sigmaForSize( maxKernelSize( xFactor, yFactor ) ), 1 );
            return dstImage;
        }
    }

    
    static class SlidesGaussianSmoother implements Smoother
    {

        @Override
        public Bitmap2 smooth( Bitmap2 bmpSrc, TransformMatrix matrix, float xFactor, float yFactor )
        {
            final Bitmap2 dstImage;
            // A source already in this format is passed on without a copy; any other is converted
            // first.
            if ( bmpSrc.getFlags() == 2498570 )
            {
                dstImage = bmpSrc;
            }
            else
            {
                dstImage = new Bitmap2( bmpSrc.getWidth(), bmpSrc.getHeight(), 2498570 );
                transferPixels( bmpSrc, dstImage );
            }

            // Returns whatever SegmentType.apply returns for the larger axis kernel size.
            return SegmentType.apply( dstImage, maxKernelSize( xFactor, yFactor ) );
        }
    }

    
    static class SharedGaussianSmoother implements Smoother
    {

        @Override
        public Bitmap2 smooth( Bitmap2 bmpSrc, TransformMatrix matrix, float xFactor, float yFactor )
        {
            final int maxKernalSize = maxKernelSize( xFactor, yFactor );
            // The kernel size is used as the blur radius, so size 9 gives a window of 19 taps.
            final GaussianBlurFilter filter = new GaussianBlurFilter( maxKernalSize );

            Bitmap2 dstImage = filter.blur( bmpSrc );
            return dstImage;
        }
    }

    
    static class SvgGaussianSmoother implements Smoother
    {
        @Override
        public Bitmap2 smooth( Bitmap2 bmpSrc, TransformMatrix matrix, float xFactor, float yFactor )
        {
            final int maxKernalSize = maxKernelSize( xFactor, yFactor );
            final double sigma = sigmaForSize( maxKernalSize );

            // Builds a kernel from the larger axis size and its sigma, then passes it to
            // SegmentList.apply.
            Bitmap2 dstImage = SegmentList.apply( bmpSrc, SegmentList.createKernel( maxKernalSize, sigma ) );
            return dstImage;
        }
    }

    
    static class ConvolveGaussian1dSmoother implements Smoother
    {
        @Override
        public Bitmap2 smooth( Bitmap2 bmpSrc, TransformMatrix matrix, float xFactor, float yFactor )
        {
            // Each axis gets its own size and sigma here, unlike the smoothers that use
            // maxKernelSize.
            final int kernelSizeX = kernelSizeFor( xFactor );
            final int kernelSizeY = kernelSizeFor( yFactor );

            final double sigmaX = sigmaForSize( kernelSizeX );
            final double sigmaY = sigmaForSize( kernelSizeY );

            // Converted to a BufferedImage for convolve1d, then back to a Bitmap2.
            final java.awt.image.BufferedImage dstImage = ConvolutionKernels.convolve1d(
                    Bitmap2.toBufferedImage( bmpSrc ),
                    kernelSizeX,
                    kernelSizeY,
                    sigmaX,
                    sigmaY
            );

            return Bitmap2.fromBufferedImage( dstImage );
        }
    }

    
    static class ConvolveGaussian2dSmoother implements Smoother
    {
        @Override
        public Bitmap2 smooth( Bitmap2 bmpSrc, TransformMatrix matrix, float xFactor, float yFactor )
        {
            final int kernelSizeX = kernelSizeFor( xFactor );
            final int kernelSizeY = kernelSizeFor( yFactor );

            final double sigmaX = sigmaForSize( kernelSizeX );
            final double sigmaY = sigmaForSize( kernelSizeY );

            // Same per-axis setup as the 1d smoother, passed to convolve2d.
            final java.awt.image.BufferedImage dstImage = ConvolutionKernels.convolve2d(
                    Bitmap2.toBufferedImage( bmpSrc ),
                    kernelSizeX,
                    kernelSizeY,
                    sigmaX,
                    sigmaY
            );

            return Bitmap2.fromBufferedImage( dstImage );
        }
    }

    
    /**
     * Scales a BufferedImage form of the source with SCALE_SMOOTH and draws the result into a new
     * bitmap of the target size.
     */
    static class ScaledInstanceScaler extends AbstractScaler
    {
        @Override
        protected Bitmap2 resample( Bitmap2 bmpSrc, int scaledWidth, int scaledHeight )
        {
            java.awt.image.BufferedImage _image = Bitmap2.toBufferedImage( bmpSrc );
            final java.awt.Image img = _image.getScaledInstance(
                    scaledWidth,
                    scaledHeight,
                    java.awt.Image.SCALE_SMOOTH );

            final Bitmap2 scaledBmp = new Bitmap2( scaledWidth, scaledHeight, 2498570 );
            _image = Bitmap2.toBufferedImage( scaledBmp );
            java.awt.Graphics2D g = _image.createGraphics();
            // Drawn at the origin with no observer; the graphics context is disposed once drawing
            // is done.
            g.drawImage( img, 0, 0, null );
            g.dispose();

            return scaledBmp;
        }
    }

    
    /**
     * Resamples by converting the source into a TYPE_4BYTE_ABGR image of the target size with
     * ImageConverter.convert.
     */
    static class BufferedImageScaler extends AbstractScaler
    {
        @Override
        protected Bitmap2 resample( Bitmap2 bmpSrc, int scaledWidth, int scaledHeight )
        {
            java.awt.image.BufferedImage before = new java.awt.image.BufferedImage( scaledWidth, scaledHeight, java.awt.image.BufferedImage.TYPE_4BYTE_ABGR );
            new ImageConverter().convert( Bitmap2.toBufferedImage( bmpSrc ), before );
            return Bitmap2.fromBufferedImage( before );
        }
    }

    
    /**
     * These resamplers ignore the smoothing factors and work from the transform's own scales
     * instead.
     */
    static abstract class AbstractScaler implements Smoother
    {
        @Override
        public Bitmap2 smooth( Bitmap2 bmpSrc, TransformMatrix matrix, float xFactor, float yFactor )
        {
            // Raw scales are read before the transform is scaled below, so the target size uses
            // the original values; scale2's 0.01 clamp does not apply here.
            final float xScale = ( float ) matrix.getTransform().getScaleX();
            final float yScale = ( float ) matrix.getTransform().getScaleY();

            // Scales the transform by the reciprocal magnitudes, by 2 for a scale of 0.5, leaving
            // signs untouched.
            matrix.getTransform().scale( 1d / Math.abs( xScale ),
                    1d / Math.abs( yScale ) );

            // Target size is rounded and kept at least 1: width 100 at scale 0.25 gives 25, while
            // width 3 at scale 0.1 rounds 0.3 to 0 and becomes 1.
            final int scaledWidth = Math.max( 1, Math.round( bmpSrc.getWidth() * Math.abs( xScale ) ) );
            final int scaledHeight = Math.max( 1, Math.round( bmpSrc.getHeight() * Math.abs( yScale ) ) );

            final Bitmap2 newBitmap = resample( bmpSrc, scaledWidth, scaledHeight );
            return newBitmap;
        }

        /**
         * Each subclass returns a new bitmap of exactly the given size built from the source.
         */
        protected abstract Bitmap2 resample( Bitmap2 bmpSrc, int scaledWidth, int scaledHeight );
    }
}
