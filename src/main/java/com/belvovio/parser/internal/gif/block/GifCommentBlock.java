/*
 * Reads a GIF comment extension, introduced by 0x21 0xFE. isSupported checks the two leading
 * bytes. createImage reads them again, validates them, joins the data sub-blocks that follow and
 * decodes them as ASCII into a CommentExtension. The probe consumes bytes, so the stream must be
 * back at the block start before createImage is called.
 */
package com.belvovio.parser.internal.gif.block;

import com.belvovio.parser.internal.imaging.format.codec.internal.gif.ImageLoader;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.imaging.format.codec.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.imaging.format.codec.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.gif.CommentExtension;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.exceptions.LimitException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class GifCommentBlock extends GifBlock {
    @Override
    public boolean isSupported(OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean isSupported = false;
        final byte[] bytes = new byte[2];
        // Returns false when fewer than two bytes can be read, instead of throwing.
        if (streamContainer.readBytes(bytes) == bytes.length) {
            isSupported = (TypeUtils.castToInt32(bytes[0], 6) == TypeUtils.castToInt32((byte) 33, 6))
                    && (TypeUtils.castToInt32(bytes[1], 6) == TypeUtils.castToInt32((byte) -2, 6));
        }

        return isSupported;
    }

    @Override
    public ImageLoader createImage(OffsetStream streamContainer, IndexedPalette gitPalette) {
        // Unlike the other extension readers, only the introducer and the label are fixed here;
        // the comment's length is carried entirely by the sub-block chain.
        byte[] extensionBlock = GifUtils.readBytes(streamContainer, 2);
        if (TypeUtils.castToInt32(extensionBlock[0], 6) != TypeUtils.castToInt32((byte) 33, 6)) {
            throw new LimitException("Extension introducer is unexpected for gif comment block.");
        }

        if (TypeUtils.castToInt32(extensionBlock[1], 6) != TypeUtils.castToInt32((byte) -2, 6)) {
            throw new LimitException("Extension label is unexpected for gif comment block.");
        }

        final byte[] commentBytes = GifUtils.readSubBlocks(streamContainer);
        // The whole joined array is decoded, so an empty sub-block chain yields an empty comment
        // string.
        String comment = Encoding2.getASCII().getString(commentBytes, 0, commentBytes.length);
        return new CommentExtension(comment);
    }
}
