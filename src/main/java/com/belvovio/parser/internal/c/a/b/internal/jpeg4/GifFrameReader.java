/*
 * Parses a GIF stream into a GifImage. It reads the header and, when present, the global palette,
 * then walks the remaining blocks in order. Each block either goes to an opener from
 * OpenerRegistry, which builds an image part using the global palette, or is read as an extension
 * stored as a DataExtension. Parsing ends at the stream's last byte, where the trailer is tested,
 * or at the first block it cannot identify.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg4;

import com.belvovio.parser.internal.gif.GifContext;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifHeader2;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.engine.codec.barcode.internal.gif.ImageLoader;
import com.belvovio.parser.internal.c.a.b.internal.gif.OpenerDescriptor;
import com.belvovio.parser.internal.c.a.b.internal.gif.OpenerRegistry;
import com.belvovio.parser.internal.engine.codec.barcode.internal.gif.GifImage;
import com.belvovio.parser.internal.engine.codec.barcode.internal.imageio.ColorConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.engine.codec.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.engine.codec.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.engine.codec.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.parser.internal.engine.codec.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.gif.DataExtension;

public class GifFrameReader implements ColorConverter 
{
    @Override
    public ImageBase convert(OffsetStream stream, FrameData nativeObject) 
    {
        GifHeader2 gifHeader = GifHeader2.readFrom(stream, false);
        IndexedPalette globalPalette = null;

        // The palette size comes from the header. Without a global table the palette stays null,
        // and the openers and the GifImage receive null.
        if (gifHeader.hasGlobalColorTable())
            globalPalette = GifUtils.readPalette(stream, gifHeader.getGlobalColorTableSize());

        ObjectList<ImageLoader> imageParts = new ObjectList<ImageLoader>();
        boolean trailerFound = false;
        GifContext context = null;

        while (stream.getPosition() < stream.getLength())
        {
            // Only the stream's final byte is tested as a trailer. Reading it moves the position
            // up to the length, so the continue ends the loop.
            if (stream.getPosition() == stream.getLength() - 1)
            {
                trailerFound = stream.readByte() == 0x3B;
                continue;
            }

            OpenerDescriptor opener = OpenerRegistry.findOpener(stream.getInnerStream());
            if (opener != null)
            {
                ImageLoader nextPart = opener.createImage(stream, globalPalette);
                // Only the first GifContext is kept here; later ones are still added to imageParts
                // but do not replace it.
                if ((TypeUtils.isInstance(nextPart, GifContext.class)) && (context == null))
                    context = TypeUtils.cast(nextPart, GifContext.class);

                imageParts.addItem(nextPart);

                continue;
            }

            // otherwise only an extension block (introduced by 0x21) may follow
            byte[] headerBytes = new byte[2];
            int bytesRead = stream.readBytes(headerBytes);
            // If fewer than two bytes are read, parsing also ends. Otherwise the second byte is
            // passed to DataExtension together with the sub-block data.
            if ((bytesRead == 2) && (TypeUtils.toUnsigned(headerBytes[0], 6) == TypeUtils.toUnsigned((byte)0x21, 6)))
            {
                byte[] extensionData = GifUtils.readSubBlocks(stream);
                imageParts.addItem(new DataExtension(headerBytes[1], extensionData));
            } 
            else break;
        }

        // Parts keep stream order. trailerFound stays false if parsing broke off early, and
        // context is null if no part was a GifContext.
        return new GifImage(gifHeader,
                imageParts.toArray(new ImageLoader[0]), 
                globalPalette,
                trailerFound,
                context);
    }
}
