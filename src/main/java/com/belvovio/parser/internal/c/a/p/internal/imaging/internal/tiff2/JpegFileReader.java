/*
 * Reads a block-structured image stream into a GifImage2. It reads a SegmentTable header first,
 * then a global palette if the table reports one, then loops over the blocks that follow,
 * dispatching each one on its lead byte to a decoder found in SegmentRegistry. A byte with no
 * registered decoder is read as a two-byte pair followed by a generic data block. A lone final
 * byte is checked as the trailer, and the first comment block found is also kept on its own.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.LoadOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p729.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p729.ImageReader2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.GifImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.CommentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.GenericExtension;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ObjectList;

public class JpegFileReader implements ImageReader2 {

    /**
     * Load image from stream.
     **/
    @Override
    public RasterImage3 load(ImageStream stream, LoadOptions2 options) {
        SegmentTable table = SegmentTable.read(stream, false);
        ColorMapData palette = null;
        if (table.hasGlobalPalette()) {
            palette = SegmentReader.read(stream, table.getGlobalPaletteInfo());
        }

        ObjectList blocks = new ObjectList();
        boolean trailer = false;
        CommentBlock commentBlock = null;
        // Runs until the position reaches the stream length. A short read or an unexpected lead
        // byte ends it earlier, and whatever blocks were collected are still returned.
        while (stream.getPosition() < stream.getLength()) {
            // With exactly one byte left, that byte is consumed and recorded as a trailer only if
            // it equals 59. The loop then ends because the position reaches the length.
            if (stream.getPosition() == (stream.getLength() - 1L)) {
                trailer = stream.readByte() == 59;
            } else {
                // The lead byte is only peeked here, so the chosen decoder reads the whole block,
                // including that byte.
                SegmentDecoder decoder = SegmentRegistry.find(stream.peekByte());
                if (decoder != null) {
                    SegmentBlock segment = decoder.decode(stream, palette);
                    // Only the first CommentBlock is kept for the image, but every comment block
                    // is still added to the block list.
                    if ((TypeUtils.isInstance(segment, CommentBlock.class)) && (commentBlock == null)) {
                        commentBlock = TypeUtils.cast(segment, CommentBlock.class);
                    }
                    blocks.addItem(segment);
                    continue;
                }

                byte[] bytes = new byte[2];
                // Fewer than two bytes available ends parsing with the blocks gathered so far.
                if (stream.read(bytes) != 2) {
                    break;
                }

                // Both sides go through the same conversion, so any first byte other than 33 ends
                // the loop without consuming more data.
                if (TypeUtils.toInt(Byte.valueOf(bytes[0]), 6) != TypeUtils.toInt(Byte.valueOf((byte) 33), 6)) {
                    break;
                }
                byte[] data = SegmentReader.read(stream);
                // The second byte of the pair becomes the extension's label, and the data block
                // read after it becomes its payload.
                GenericExtension extension = new GenericExtension(bytes[1], data);
                blocks.addItem(extension);
            }
        }

        // trailer stays false unless the loop ended on a single final byte equal to 59.
        return new GifImage2(table, (SegmentBlock[]) blocks.toArray(new SegmentBlock[0]), palette, trailer, commentBlock);
    }
}
