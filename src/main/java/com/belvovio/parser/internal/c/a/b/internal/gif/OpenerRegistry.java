/*
 * Keeps one process-wide, mutable list of OpenerDescriptor objects, filled at class load with five
 * GIF block descriptors and changed through register and unregister. findOpener probes each
 * descriptor through a rewound OffsetStream wrapper, newest first, and open then creates a loader
 * with the first descriptor that accepted the stream, using a second wrapper. Because the search
 * runs from the end, a descriptor registered later is tried before the built-in ones.
 */
package com.belvovio.parser.internal.c.a.b.internal.gif;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.codec.image.base.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.gif.block.GifApplicationBlock;
import com.belvovio.parser.internal.gif.block.GifCommentBlock;
import com.belvovio.parser.internal.gif.block.GifGraphicsControlBlock2;
import com.belvovio.parser.internal.gif.block.GifImageDescriptorBlock;
import com.belvovio.parser.internal.gif.block.GifPlainTextBlock;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.codec.image.base.internal.collections.ObjectList;

import java.io.IOException;

/// <summary>
/// Provides functionality to find appropriate gif image opener.
/// </summary>
public class OpenerRegistry
{
    /**
     * Static and shared by all callers; order matters, because findOpener scans it from the end.
     */
    private static final ObjectList<OpenerDescriptor> openers = new ObjectList<OpenerDescriptor>();

    public static OpenerDescriptor[] getOpeners()
    {
        return openers.toArray(new OpenerDescriptor[0]);
    }

    /// <summary>
    /// Finds the opener by opener description name.
    /// </summary>
    /**
     * @param name The name  of the <see cref="OpenerDescriptor"/>.
     */
     public static OpenerDescriptor findByName(String name)
    {
        // Scanning backwards without a break means the last assignment wins, so the
        // earliest-registered descriptor whose type name matches is returned, or null.
        OpenerDescriptor last = null;
        for(int i = openers.size() - 1; i >= 0; i--)
        {
            OpenerDescriptor opener = openers.get(i);
            if (StringUtils.equals(TypeUtils.getType(opener).getName(), name))
                last = opener;
        }

        return last;
    }

    /// <summary>
    /// Finds the opener by stream.
    /// </summary>
    /**
     * @param stream The source data stream.
     */
    public static OpenerDescriptor findOpener(AbstractStream stream)
    {
        // Unlike findByName, the first hit in the backward scan is taken, so the most recently
        // registered descriptor that accepts the stream wins.
        OpenerDescriptor last = null;
        OffsetStream offsetStream = new OffsetStream(stream);

        try
        {
            for(int i = openers.size() - 1; i >= 0; i--)
            {
                OpenerDescriptor opener = openers.get(i);
                // Rewinds before every probe, so each isSupported call sees the stream from its
                // start no matter how far the previous probe read.
                offsetStream.rewind();
                if (opener.isSupported(offsetStream))
                {
                    last = opener;
                    break;
                }
            }

            // Rewound once more before returning, including when nothing matched.
            offsetStream.rewind();
            return last;
        }
        finally
        {
            if (offsetStream != null) offsetStream.close();
        }
    }

    /**
     * Returns null when no descriptor accepts the stream.
     */
    public static ImageLoader open(AbstractStream stream, IndexedPalette palette) throws IOException
    {
        ImageLoader result = null;
        OpenerDescriptor openerDescriptor = findOpener(stream);

        if ((openerDescriptor != null))
        {
            // A new wrapper is made for createImage, separate from the one findOpener used for
            // probing.
            OffsetStream offsetStream = new OffsetStream(stream);

            try
            {
                result = openerDescriptor.createImage(offsetStream, palette);
            }
            finally
            {
                if (offsetStream != null) offsetStream.close();
            }
        }

        return result;
    }

    /**
     * The new descriptor is appended, so findOpener tries it before all existing ones.
     */
    public static void register(OpenerDescriptor opener)
    {
        if (null == opener)
            throw new ArgumentNullException2("openerDescriptor");

        openers.add(opener);
    }

    /**
     * A descriptor that was never registered goes to ObjectList.remove; a null argument throws.
     */
    public static void unregister(OpenerDescriptor opener)
    {
        if (null == opener)
            throw new ArgumentNullException2("openerDescriptor");

        openers.remove(opener);
    }

    static {
        // Built-in order: because the scan runs from the end, GifPlainTextBlock is probed first
        // and GifImageDescriptorBlock last.
        openers.add(new GifImageDescriptorBlock());
        openers.add(new GifApplicationBlock());
       openers.add(new GifCommentBlock());
       openers.add(new GifGraphicsControlBlock2());
       openers.add(new GifPlainTextBlock());
    }
}
