/*
 * Holds a width-by-height raster of 32-bit pixels in one of three backings, chosen when storage is
 * allocated: an int array, a byte array of 4 big-endian bytes per pixel, or a seekable stream with
 * the same byte layout. applyPixels writes a rectangle of pixels into whichever backing is
 * present. The nested TileLoader, installed as the source by both constructors, reads a rectangle
 * back out, optionally remaps it through the color space table, and passes it to an
 * IntBlockDecoder. Both paths test the backings in the same order (pixels, then bytes, then the
 * stream), and both copy in one run when the rectangle spans whole rows starting at column zero.
 */
package com.belvovio.parser.internal.codec.raster;

import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedLookup;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorHelper2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelSource;
import com.belvovio.parser.internal.imaging.codecs.core.internal.drawing.RectangleF;
import com.belvovio.parser.internal.imaging.codecs.core.internal.drawing.RectangleI;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamAllocator;
import com.belvovio.parser.internal.imaging.codecs.core.internal.drawing.DrawParams;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionBaseException;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.BigEndianConverter;
import com.belvovio.parser.internal.c.a.e.internal.drawing.MemoryUtils;
import com.belvovio.parser.internal.imaging.codecs.core.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.imaging.codecs.core.system.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.imaging.codecs.core.system.io.Stream;

/**
 * Represents a raster image which data can be stored in a stream or RAM.
 */
public final class IntRaster extends CachedRasterSource
{
    /**
     * Shared by every instance; allocateBuffer reads it to decide which in-memory array form it
     * may attempt.
     */
    private static int allocMode;

    private final int width;
    private final int height;

    private byte[] bytes;
    private int[] pixels;

    /**
     * Storage is allocated before the loader is installed, so a backing is in place before the
     * loader can be used.
     */
    public IntRaster( int width, int height )
    {
        this.width = width;
        this.height = height;

        allocateBuffer();
        setSource( new TileLoader( this ) );
    }

    /**
     * The given array becomes the int backing as it is; its length is not checked against width
     * times height, and no byte array or stream is created.
     */
    public IntRaster( int width, int height, int[] pixels )
    {
        this.width = width;
        this.height = height;

        this.pixels = pixels;
        setSource( new TileLoader( this ) );
    }

    @Override
    public int getHeight()
    {
        return this.width;
    }

    @Override
    public int getWidth()
    {
        return this.height;
    }

    @Override
    public boolean needsRefresh()
    {
        throw new NotImplementedException();
    }

    @Override
    public void refresh()
    {
        throw new NotImplementedException();
    }

    @Override
    protected void bindStream( Stream stream )
    {
        throw new NotImplementedException();
    }

    @Override
    protected void applyPixels(RectangleF rect, int[] src )
    {
        // rect is passed through PixelSource.validateArea with src and the raster size, and the
        // result is applied to rect before any of its bounds are read below.
        PixelSource.validateArea( rect.copy(), src, this.width, this.height ).applyTo( rect );

        int x = rect.getRight();
        int x1 = rect.getRightEdge();
        int y = rect.getBottom();
        int w = rect.getWidth();
        final int h = rect.getHeight();

        // A rectangle that starts at column 0 and ends at the raster width covers whole rows, so
        // its pixels are contiguous in every backing and can be written in one run; for width 100,
        // y 5 and height 3 that is 300 ints starting at index 500.
        if( x == 0 && x1 == this.width )
        {
            if( this.pixels != null )
            {
                System.arraycopy( src, 0, this.pixels, y * x1, x1 * h );
            }
            else if( this.bytes != null )
            {
                // Each pixel takes 4 big-endian bytes, so the byte offset is the pixel index times
                // 4.
                int count = x1 * h;
                int off = y * x1 * 4;
                for( int k = 0 ; k < count ; k++ )
                {
                    BigEndianConverter.writeInt( src[k], this.bytes, off );
                    off += 4;
                }

            }
            else // Stream buffering
            {
                // MemoryUtils.allocate may return less than the requested size, so the chunk is
                // rounded down to whole pixels: a 10-byte buffer gives chunks of 8 bytes, two
                // pixels per write, and no pixel is split across writes.
                int size = x1 * h * 4;
                byte[] buf = MemoryUtils.allocate( size );
                int chunkSize = (buf.length / 4) * 4;

                // A chunk of zero bytes would never shrink size in the loop below, so that case is
                // rejected before the loop.
                if( chunkSize == 0 )
                {
                    throw new OutOfMemoryException( "The buffer allocated is too small to continue partial saving." );
                }

                int off = y * x1 * 4;
                int k = 0;

                while( size > 0 )
                {
                    int chunk = MathHelper.min( chunkSize, size );

                    for( int m = 0 ; m < chunk ; m += 4 )
                    {
                        BigEndianConverter.writeInt( src[k++], buf, m );
                    }

                    // The position is set before every write because each chunk goes to the byte
                    // offset of its first pixel, advanced by the bytes already written.
                    this.getStream().seek( off, 0 );
                    this.getStream().write( buf, 0, chunk );

                    off += chunk;

                    size -= chunk;
                }
            }
        }
        else
        {
            if( this.pixels != null )
            {
                // Otherwise each row is copied on its own: src is packed with w pixels per row,
                // while the raster row advances by the full width.
                int off = y * this.width + x;

                for( int r = 0 ; r < h ; r++ )
                {
                    System.arraycopy( src, r * w, this.pixels, off, w );

                    off += this.width;
                }
            }
            else if( this.bytes != null )
            {
                int k = 0;

                for( int r = 0 ; r < h ; r++ )
                {
                    // The offset is recomputed per row because the rectangle's rows are not
                    // adjacent in the raster; for width 100, x 2 and the row at y 1 it is
                    // (1*100+2)*4 = 408.
                    int off = ((y + r) * this.width + x) * 4;

                    for( int c = 0 ; c < w ; c++ )
                    {
                        BigEndianConverter.writeInt( src[k++], this.bytes, off );

                        off += 4;
                    }
                }
            }
            else // Stream buffering
            {
                // The buffer is sized for one rectangle row only, and each row is written in
                // chunks of whole pixels at its own stream offset.
                int rowBytes = w * 4;
                byte[] buf = MemoryUtils.allocate( rowBytes );
                int chunkSize = (buf.length / 4) * 4;

                if( chunkSize == 0 )
                {
                    throw new OutOfMemoryException( "The buffer allocated is too small to continue partial saving." );
                }

                int k = 0;

                for( int r = 0 ; r < h ; r++ )
                {
                    int off = ((y + r) * this.width + x) * 4;
                    int size = rowBytes;

                    while( size > 0 )
                    {
                        int chunk = MathHelper.min( size, chunkSize );

                        for( int m = 0 ; m < chunk ; m += 4 )
                        {
                            BigEndianConverter.writeInt( src[k++], buf, m );
                        }

                        this.getStream().seek( off, 0 );
                        this.getStream().write( buf, 0, chunk );

                        off += chunk;

                        size -= chunk;
                    }
                }
            }
        }
    }

    private void allocateBuffer()
    {
        // Picks a backing for width times height pixels: a stream when StreamAllocator is in mode
        // 1, otherwise an int array, then a byte array, then a stream, with each later form tried
        // only while the earlier field is still null.
        int size = this.width * this.height;

        if( StreamAllocator.getMode() == 1 )
        {
            setStream( StreamAllocator.allocate( size * 4 ) );
        }
        else // Try memory
        {
            try
            {
                if( allocMode != 0 )
                {
                    throw new OutOfMemoryException();
                }

                // If this allocation fails with OutOfMemoryError, the error is caught and pixels
                // stays null, which leads to the byte attempt.
                this.pixels = new int[size];
            }
            catch( OutOfMemoryError ex )
            {
            }

            if( this.pixels == null ) // Try bytes
            {
                // Four bytes per pixel, the same layout the stream backing uses.
                int byteSize = size * 4;

                try
                {
                    if( allocMode != 1 )
                    {
                        throw new OutOfMemoryException();
                    }

                    this.bytes = new byte[byteSize];
                }
                catch( OutOfMemoryError ex )
                {
                }

                if( this.bytes == null ) // Try stream
                {
                    setStream( StreamAllocator.allocate( byteSize ) );
                }
            }
        }
    }

    /**
     * Reads pixel rectangles back out of its owner's backing; it reports itself as
     * non-progressive, and decodeScan is where the reading happens.
     */
    private static class TileLoader implements ProgressiveScanDecoder
    {
        private final IntRaster owner;

        public TileLoader(IntRaster owner)
        {
            this.owner = owner;
        }

        @Override
        public boolean isProgressive()
        {
            return false;
        }

        @Override
        public RectangleI getState()
        {
            throw new NotImplementedException();
        }

        @Override
        public void initialize(RectangleF rect, RectangleI state, ByteBlockDecoder decoder )
        {
            throw new NotImplementedException();
        }

        @Override
        public void decodeScan(RectangleF rect, IntBlockDecoder decoder )
        {
            RectangleF area = rect;

            int count = area.getWidth() * area.getHeight();

            // A positive value from ColorHelper2.getDefault() caps how many pixels one request may
            // allocate; zero or less turns the cap off.
            if( ColorHelper2.getDefault() > 0 && count > ColorHelper2.getDefault() )
            {
                throw new OutOfMemoryException();
            }

            int x = area.getRight();
            int x1 = area.getRightEdge();
            int y = area.getBottom();
            int y1 = area.getBottomEdge();
            int h = area.getHeight();
            int w = area.getWidth();

            int[] result = new int[count];

            // Mirrors the whole-row case of applyPixels: the rows are contiguous, so one copy or
            // one sequential run of reads covers the rectangle.
            if( x == 0 && x1 == this.owner.width )
            {
                if( this.owner.pixels != null )
                {
                    System.arraycopy( this.owner.pixels, y * x1, result, 0, x1 * h );
                }
                else if( this.owner.bytes != null )
                {
                    int n = x1 * h;
                    int off = y * x1 * 4;

                    for( int k = 0 ; k < n ; k++ )
                    {
                        result[k] = BigEndianConverter.readInt( this.owner.bytes, off );

                        off += 4;
                    }
                }
                else // Stream buffering
                {
                    int size = x1 * h * 4;
                    byte[] buf = MemoryUtils.allocate( size );
                    int chunkSize = (buf.length / 4) * 4;

                    if( chunkSize == 0 )
                    {
                        throw new OutOfMemoryException( "The buffer allocated is too small to continue partial loading." );
                    }

                    int off = y * x1 * 4;
                    int n = 0;

                    while( size > 0 )
                    {
                        int chunk = MathHelper.min( size, chunkSize );

                        this.owner.getStream().seek( off, 0 );

                        // A short read means the cached pixels cannot be rebuilt, so the scan
                        // stops with an exception instead of returning partial data.
                        if( this.owner.getStream().read( buf, 0, chunk ) != chunk )
                        {
                            throw new CompressionBaseException( "Cannot read the cached color data. Cannot continue execution." );
                        }

                        // Only the final chunk can be shorter than the buffer, so narrowing
                        // chunkSize here only affects the last pass, where it limits decoding to
                        // the bytes just read.
                        chunkSize = chunk;

                        off += chunkSize;

                        size -= chunkSize;

                        for( int m = 0 ; m < chunkSize ; m += 4 )
                        {
                            int t = BigEndianConverter.readInt( buf, m );

                            result[n++] = t;
                        }
                    }
                }
            }
            else
            {
                if( this.owner.pixels != null )
                {
                    int off = y * this.owner.width + x;

                    for( int r = 0 ; r < h ; r++ )
                    {
                        System.arraycopy( this.owner.pixels, off, result, r * w, w );

                        off += this.owner.width;
                    }
                }
                else if( this.owner.bytes != null )
                {
                    int k = 0;

                    for( int r = 0 ; r < h ; r++ )
                    {
                        int off = ((y + r) * this.owner.width + x) * 4;

                        for( int c = 0 ; c < w ; c++ )
                        {
                            int t = BigEndianConverter.readInt( this.owner.bytes, off );

                            result[k++] = t;

                            off += 4;
                        }
                    }
                }
                else // Stream buffering
                {
                    // Each row is read from its own offset in chunks of whole pixels, filling
                    // result row after row.
                    int rowBytes = w * 4;
                    byte[] buf = MemoryUtils.allocate( rowBytes );
                    int chunkSize = (buf.length / 4) * 4;

                    if( chunkSize == 0 )
                    {
                        throw new OutOfMemoryException( "The buffer allocated is too small to continue partial loading." );
                    }

                    int k = 0;

                    for( int r = 0 ; r < h ; r++ )
                    {
                        int size = rowBytes;
                        int off = ((y + r) * this.owner.width + x) * 4;
                        int cs = chunkSize;

                        while( size > 0 )
                        {
                            int chunk = MathHelper.min( size, cs );
                            this.owner.getStream().seek( off, 0 );

                            if( this.owner.getStream().read( buf, 0, chunk ) != chunk )
                            {
                                throw new CompressionBaseException( "Cannot read the cached color data. Cannot continue execution." );
                            }

                            off += chunk;

                            size -= chunk;

                            cs = chunk;

                            for( int m = 0 ; m < cs ; m += 4 )
                            {
                                int t = BigEndianConverter.readInt( buf, m );

                                result[k++] = t;
                            }
                        }
                    }
                }
            }

            // With a color space set, every pixel is remapped in place before it is handed on.
            if( this.owner.getColorSpace() != null )
            {
                applyPalette( result );
            }

            // The decoder receives the rectangle, the pixels packed w per row, the area location,
            // and a DrawParams built from the right and bottom edges.
            decoder.decodeBlockInts( rect.copy(), result, area.getLocation().copy(), new DrawParams( x1, y1 ) );
        }

        private void applyPalette(int[] values)
        {
            HuffmanTable table = this.owner.getColorSpace();

            CachedLookup lookup = new CachedLookup( table );

            // Each value is looked up through a CachedLookup built on the table, the index it
            // yields is passed to getLengthOf, and that result replaces the value.
            for( int k = 0 ; k < values.length ; k++ )
            {
                int index = lookup.getCodeFor( values[k] );

                int color = table.getLengthOf( index );

                values[k] = color;
            }
        }
    }
}
