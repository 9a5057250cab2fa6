/*
 * Decodes raw pixel bytes received as a ByteRowSink and hands them to a PixelProcessor2, either as
 * 32-bit ARGB ints or as 64-bit ARGB longs. Subclasses supply both decoders for their byte layout.
 * process picks the long path only when the processor also implements PixelProcessor64 and the
 * format has 16 bits per channel, and the int path otherwise. The overload taking an ImageSource
 * goes through ImageSource-aware decoders, which by default ignore the source.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.imagingcore.PixelProcessor64;

public abstract class AbstractBytesDecoder implements ByteRowSink
{
	private final PixelProcessor2 processor;
	private final PixelFormat format;
	
	public AbstractBytesDecoder(PixelProcessor2 processor, PixelFormat format)
	{
		this.processor = processor;
		this.format = format;
	}

	@Override
	public void process(Rectangle2 bounds, byte[] data, Point2 size, Point2 tileSize)
	{
		// Both conditions are needed. An 8-bit format sent to a 64-bit-capable processor still
		// goes through ints, and a 16-bit format sent to a plain processor is narrowed through
		// decodeToInts.
		if (processor instanceof PixelProcessor64
			&& format.getBitsPerChannel() == 16)
		{
			long[] argb = decodeToLongs(data);
			((PixelProcessor64) processor).process64(bounds, argb, size, tileSize);
		}
		else
		{
			int[] argb = decodeToInts(data);
			processor.process(bounds, argb, size, tileSize);
		}
	}

	@Override
    public void process(Rectangle2 bounds, byte[] data, Point2 size, Point2 tileSize, ImageSource imageSource)
    {
        if (processor instanceof PixelProcessor64
                && format.getBitsPerChannel() == 16)
        {
            long[] argb;
            // A null imageSource behaves exactly like the four-argument process.
            if(imageSource==null)
            {
                argb = decodeToLongs(data);
            }
            else
            {
                argb = decodeToLongs(data, imageSource);
            }

            ((PixelProcessor64) processor).process64(bounds, argb, size, tileSize);
        }
        else
        {
            int[] argb;
            if(imageSource==null)
            {
                argb = decodeToInts(data);
            }
            else
            {
                argb = decodeToInts(data, imageSource);
            }
            processor.process(bounds, argb, size, tileSize);
        }
    }

	protected abstract int[] decodeToInts(byte[] byteData);

    /**
     * Hook for subclasses that use ImageSource settings while decoding; the base version ignores
     * the source.
     */
    protected int[] decodeToInts(byte[] byteData, ImageSource imageSource)
    {
        return decodeToInts(byteData);
    }

	protected abstract long[] decodeToLongs(byte[] byteData);

    protected long[] decodeToLongs(byte[] byteData, ImageSource imageSource)
    {
        return decodeToLongs(byteData);
    }
}
