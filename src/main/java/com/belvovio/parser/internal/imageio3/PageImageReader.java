/*
 * Exposes the frames of a multi-frame image, decoded through TiffReader, as a javax.imageio
 * ImageReader. setInput takes an AbstractStream, or an ImageInputStream that it turns into an
 * in-memory stream, and resets the decoded state when the stream object changes. The first query
 * after that decodes the document through ensureLoaded. Image types per frame come from
 * ImageTypeFactory and are cached by index. read allocates the destination from those types and
 * fills it through one of three pixel paths. applyResolution then attaches DPI and other
 * properties by wrapping the same raster in a new BufferedImage.
 */
package com.belvovio.parser.internal.imageio3;

import com.belvovio.parser.internal.vendor.graphics.engine.internal.colormodels.LongPixelColorModel;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.pixels.PixelCopier;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.TiffReader;
import com.belvovio.parser.internal.vendor.engine.render.internal.support.Disposer;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.MultiFrameImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffFrame3;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the frames of a multi-frame image as BufferedImage. In raw mode the
 * destination image is returned without pixel data.<br/><br/>
 * Resolution of the frame is passed as image properties.
 */
public class PageImageReader extends ImageReader
{
    private AbstractStream stream = null;
    /**
     * False until ensureLoaded decodes the stream; setInput clears it whenever a different stream
     * object is set.
     */
    private boolean loaded = false;
    private MultiFrameImage document = null;
    /**
     * Frame count cached at load time for checkIndex.
     */
    private int pageCount = 0;
    private boolean rawMode = false;
    /**
     * Wrapper built around stream in ensureLoaded and released in dispose.
     */
    private BaseStream source;
    /**
     * One single-element list per frame index, cleared together with loaded so types never outlive
     * their document.
     */
    private final Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    /**
     * Creates new instance.
     * 
     * @param originatingProvider the originating provider
     */
    public PageImageReader( ImageReaderSpi originatingProvider )
    {
        super( originatingProvider );
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.ImageReader#setInput(java.lang.Object)
     */
    @Override
    public void setInput( Object input )
    {
        // Comparing against the previous stream means setting the same stream again keeps the
        // decoded document and cached types.
        AbstractStream previous = this.stream;
        if( input instanceof AbstractStream )
        {
            this.stream = (AbstractStream)input;
        }
        else if( input instanceof ImageInputStream )
        {
            try
            {
                // A failed conversion leaves stream null, so the check below throws.
                this.stream = JavaImageHelper.imageInputStreamToMsMemoryStream( (ImageInputStream)input );
            }
            catch( IOException ex )
            {
                this.stream = null;
            }
        }
        if( this.stream != previous )
        {
            loaded = false;
            typeCache.clear();
        }
        
        if( this.stream == null ) 
            throw new IllegalArgumentException("Incorrect input type!");
    }

    // Creates reader in raw mode
    public static PageImageReader createRaw()
    {
        // Originating provider is set to null
        PageImageReader reader = new PageImageReader( null );
        // With rawMode set, read still allocates and returns the destination but skips every
        // pixel-fill path.
        reader.rawMode = true;
        return reader;
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.ImageReader#getNumImages(boolean)
     */
    @Override
    public int getNumImages( boolean allowSearch ) throws IOException
    {
        ensureLoaded();
        return document.getFrames().length;
    }

    /**
     * Every public query calls this first. It decodes the whole stream once, keeps the frame
     * count, and stays loaded until setInput sees a new stream.
     */
    private void ensureLoaded() throws IOException
    {
        if( loaded == false )
        {
            if( stream == null )
                throw new IllegalArgumentException( "input object was not set" );
            
            source = new BaseStream( stream );
            // TiffReader chooses and loads a decoder for the stream, and the result is then used
            // as a MultiFrameImage.
            Code39Decoder decoder = new TiffReader().create( source, null );
            decoder.load( source );
            document = (MultiFrameImage)decoder;
            pageCount = document.getFrames().length;
            
            loaded = true;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.ImageReader#dispose()
     */
    @Override
    public void dispose()
    {
        // Releases the BaseStream wrapper first, then closes and drops the input stream.
        if(source != null)
            Disposer.dispose( source );
        if( stream != null )
        {
            stream.close();
            stream = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.ImageReader#getWidth(int)
     */
    @Override
    public int getWidth( int imageIndex ) throws IOException
    {
        ensureLoaded();
        checkIndex( imageIndex, false );
        return document.getFrames()[imageIndex].getWidth();
    }

    /**
     * The && binds tighter than ||, so an index is rejected when it is negative, or when it is
     * past the end and overflow is not allowed. With 3 frames, index 3 throws for false but passes
     * for true, and read then returns null.
     */
    private void checkIndex( int imageIndex, boolean allowOverflow )
    {
        if( imageIndex < 0 || ( imageIndex > ( pageCount - 1 ) ) && !allowOverflow )
        {
            throw new IndexOutOfBoundsException( "imageIndex < 0" );
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.ImageReader#getHeight(int)
     */
    @Override
    public int getHeight( int imageIndex ) throws IOException
    {
        ensureLoaded();
        checkIndex( imageIndex, false );
        return document.getFrames()[imageIndex].getHeight();
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.ImageReader#getImageTypes(int)
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes( int imageIndex ) throws IOException
    {
        ensureLoaded();
        checkIndex( imageIndex, false );
        List<ImageTypeSpecifier> list;
        // A frame's specifier is built once and reused on every later call for that index.
        if( typeCache.containsKey( imageIndex ) )
        {
            list = typeCache.get( imageIndex );
        }
        else
        {
            list = new ArrayList<ImageTypeSpecifier>( 1 );
            // The frame's TiffOptions2, taken through clearState, supply the layout the factory
            // reads.
            TiffOptions2 options = document.getFrames()[imageIndex].clearState();
            list.add( new ImageTypeFactory( options ).createSpecifier() );
            typeCache.put( imageIndex, list );
        }

        return list.iterator();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.imageio.ImageReader#getStreamMetadata()
     */
    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.ImageReader#getImageMetadata(int)
     */
    @Override
    public IIOMetadata getImageMetadata( int imageIndex ) throws IOException
    {
        ensureLoaded();
        checkIndex( imageIndex, false );
        // The metadata shares this reader's document, and calling its reset disposes that
        // document.
        return new PageMetadata( document, imageIndex );
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.ImageReader#read(int, javax.imageio.ImageReadParam)
     */
    @Override
    public BufferedImage read( int imageIndex, ImageReadParam param ) throws IOException
    {
        ensureLoaded();
        // Overflow is allowed here so that an index past the last frame yields null instead of an
        // exception.
        checkIndex( imageIndex, true );
        if( imageIndex >= pageCount )
            return null;

        TiffFrame2 frame = document.getFrames()[imageIndex];

        final int width = getWidth( imageIndex );
        final int height = getHeight( imageIndex );

        // getDestination uses the param's destination or type when set, otherwise the first
        // specifier from getImageTypes, sized width by height.
        BufferedImage dest = getDestination( param, getImageTypes( imageIndex ), width, height );

        if( rawMode == false )
        {
            // The pure CMYK test runs first, and the LongPixelColorModel test picks the direct
            // path. Every other model gets the frame's int pixels copied in by PixelCopier.
            if( isPureCmyk( frame ) )
            {
                fillArgbPixels( frame, width, height, dest );
            }
            else
            // Check for direct mode
            if( dest.getColorModel() instanceof LongPixelColorModel )
            {
                fillLongPixels( frame, width, height, dest );
            }
            else
            {
                PixelCopier.copy( frame.getPixels( new Rectangle2( 0, 0, width, height ) ), dest );
            }
        }
        // in raw mode the buffered image is returned without pixels

        return applyResolution( dest, frame );
    }

    /**
     * Requires a byte buffer of four bytes per pixel. The decoder's conversion mode is -1 while
     * pixels are read and is set to 5 in finally, even if getPixels throws. Each int is written
     * high byte first: 0x11223344 becomes 0x11, 0x22, 0x33, 0x44.
     */
    private void fillArgbPixels( TiffFrame2 frame, int width, int height, BufferedImage dest )
    {
        try
        {
            // temporarily change the conversion mode while reading
            ( (TiffFrame3)frame.getContainer().getContent() ).getDecoder().setConversionMode( -1 );
            int[] pixels = frame.getPixels( new Rectangle2( 0, 0, width, height ) );

            int idx = 0;
            int cIdx = 0;

            byte[] bytes = ( (DataBufferByte)dest.getRaster().getDataBuffer() ).getData();

            for( int y = 0; y < height; y++ )
                for( int x = 0; x < width; x++ )
                {
                    int argb = pixels[cIdx++];

                    bytes[idx++] = (byte)( ( argb >> 24 ) & 0xff );
                    bytes[idx++] = (byte)( ( argb >> 16 ) & 0xff );
                    bytes[idx++] = (byte)( ( argb >> 8 ) & 0xff );
                    bytes[idx++] = (byte)( ( argb >> 0 ) & 0xff );
                }
        }
        finally
        {
            ( (TiffFrame3)frame.getContainer().getContent() ).getDecoder().setConversionMode( 5 );
        }
    }

    /**
     * Reads one long per pixel and splits it by the destination buffer's element type: 16-bit
     * types take three shorts per pixel and bytes take six. Any other type throws.
     */
    private void fillLongPixels( TiffFrame2 frame, int width, int height, BufferedImage dest )
    {
        long[] argb = frame.getLongPixels( new Rectangle2( 0, 0, width, height ) );

        DataBuffer raster = dest.getRaster().getDataBuffer();

        if( raster.getDataType() == DataBuffer.TYPE_USHORT )
        {
            unpackShorts( argb, ( (DataBufferUShort)raster ).getData() );
        }
        else
        if( raster.getDataType() == DataBuffer.TYPE_SHORT )
        {
            unpackShorts( argb, ( (DataBufferShort)raster ).getData() );
        }
        else
        if( raster.getDataType() == DataBuffer.TYPE_BYTE )
        {
            unpackBytes( argb, ( (DataBufferByte)raster ).getData() );
        }
        else
            throw new IllegalArgumentException( "Unsupported image datatype: " + raster.getDataType() );
    }

    // unpack each long into three interleaved shorts
    private void unpackShorts( long[] argb, short[] shorts )
    {
        // Bits 32-47, 16-31 and 0-15 become one short each, and bits 48-63 are dropped.
        // 0x0000AAAABBBBCCCC gives 0xAAAA, 0xBBBB, 0xCCCC. The array must hold three shorts per
        // long.
        short r, g, b;
        long dw;
        int ls = argb.length;

        for( int i = 0; i < ls; i++ )
        {
            dw = argb[i];

            r = (short)( ( dw >> 32 ) & 0xffff );
            g = (short)( ( dw >> 16 ) & 0xffff );
            b = (short)( ( dw >> 0 ) & 0xffff );
            shorts[i * 3] = r;
            shorts[i * 3 + 1] = g;
            shorts[i * 3 + 2] = b;
        }
    }

    // unpack each long into six interleaved bytes
    private void unpackBytes( long[] argb, byte[] bytes )
    {
        // The low 48 bits are written as six bytes, most significant first, so each 16-bit channel
        // lands high byte first. 0x0000123456789ABC gives 12 34 56 78 9A BC.
        byte r0, r1, g0, g1, b0, b1;
        long dw;
        int ls = argb.length;

        for( int i = 0; i < ls; i++ )
        {
            dw = argb[i];

            r0 = (byte)( ( dw >> 40 ) & 0xff );
            r1 = (byte)( ( dw >> 32 ) & 0xff );
            g0 = (byte)( ( dw >> 24 ) & 0xff );
            g1 = (byte)( ( dw >> 16 ) & 0xff );
            b0 = (byte)( ( dw >> 8 ) & 0xff );
            b1 = (byte)( ( dw >> 0 ) & 0xff );

            bytes[i * 6] = r0;
            bytes[i * 6 + 1] = r1;
            bytes[i * 6 + 2] = g0;
            bytes[i * 6 + 3] = g1;
            bytes[i * 6 + 4] = b0;
            bytes[i * 6 + 5] = b1;
        }
    }

    // photometric interpretation 5 is separated (CMYK)
    private boolean isPureCmyk( TiffFrame2 frame )
    {
        return JavaImageHelper.isEnvSupportPureCmyk()
            && frame.clearState().getPhotometricInterpretation() == 5;
    }

    /**
     * Both resolutions come from the frame options, where 0 means unknown. A missing axis copies
     * the other, so 0 and 300 become 300 and 300. DPI is stored only when both end up non-zero.
     */
    private BufferedImage applyResolution( BufferedImage bufferedImage, TiffFrame2 frame )
    {
        float dpiX = getDpiX( frame.clearState() );
        float dpiY = getDpiY( frame.clearState() );

        // ensure both set
        if( dpiX == 0f
            && dpiY != 0f )
        {
            dpiX = dpiY;
        }
        if( dpiY == 0f
            && dpiX != 0f )
        {
            dpiY = dpiX;
        }

        Hashtable<String, Object> props = new Hashtable<String, Object>();

        if( ( dpiX * dpiY ) != 0f )
        {
            props.put( "dpiX", (Object)dpiX );
            props.put( "dpiY", (Object)dpiY );
        }

        if( isPureCmyk( frame ) )
        {
            // Added only for frames that isPureCmyk accepts, so readers of the image can tell that
            // path was taken.
            props.put( "pixelFormat", (Object)0x200f );
        }

        // Properties already on the image are copied in last, so they replace any DPI or
        // pixelFormat entries with the same key.
        if( bufferedImage.getPropertyNames() != null )
        {
            for( String key : bufferedImage.getPropertyNames() )
            {
                Object value = bufferedImage.getProperty( key );
                props.put( key, value );
            }
        }

        // Without properties the original image is returned unchanged.
        if( props.isEmpty() )
            return bufferedImage;

        // BufferedImage takes properties only at construction, so a new image is built around the
        // same color model and raster. The pixels are shared, not copied.
        return new BufferedImage( bufferedImage.getColorModel(), bufferedImage.getRaster(),
            bufferedImage.isAlphaPremultiplied(), props );
    }

    /**
     * The resolution is a rational value. An absent value or a zero denominator yields 0, which
     * avoids dividing by zero.
     */
    private float getDpiX( TiffOptions2 opts )
    {
        if( opts.getXResolution() != null && opts.getXResolution().getDenominator() != 0L )
        {
            return opts.getXResolution().floatValue();
        }

        return 0.0f;
    }

    private float getDpiY( TiffOptions2 opts )
    {
        if( opts.getYResolution() != null && opts.getYResolution().getDenominator() != 0L )
        {
            return opts.getYResolution().floatValue();
        }

        return 0.0f;
    }
}
