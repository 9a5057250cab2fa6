/*
 * Serializes image resource blocks to one byte array and parses them back, using ImageResourceIo
 * for each field. serializeAll writes each block as signature, id, name and data into a memory
 * stream and returns its bytes, and serializeBlock sends a single block down the same path as a
 * one-element sequence. deserializeAll reads blocks back to back until the stream is used up, so
 * valid input is a plain run of such blocks. Both directions start at stream position zero, which
 * keeps the even-position padding of ImageResourceIo the same on write and read.
 */
package com.belvovio.parser.internal.imaging.internal.imageresources;

import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.internal.streams.StreamReader2;
import com.belvovio.parser.internal.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.imaging.system.IDisposable;
import com.belvovio.parser.internal.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.imaging.system.io.MemoryStream;

import java.util.Iterator;

public final class ImageResourceBlockCodec {
    private ImageResourceBlockCodec() {
    }

    public static byte[] serializeAll(IGenericEnumerable<ImageResourceBlock> blocks) {
        if (blocks == null)
            throw new ArgumentNullException("blocks");

        MemoryStream stream = new MemoryStream();
        try {
            StreamWriter2 writer = new StreamWriter2(stream);
            try {
                Iterator<ImageResourceBlock> iterator = blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        writeBlock(writer, iterator.next());
                    }
                } finally {
                    if (TypeUtils.is(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                // The array is taken inside the try, before the finally blocks dispose the writer
                // and the stream.
                return stream.toArray();
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    public static byte[] serializeBlock(ImageResourceBlock block) {
        if (block == null)
            throw new ArgumentNullException("block");

        return serializeAll(ArrayUtils.asEnumerable(new ImageResourceBlock[]{block}));
    }

    public static List<ImageResourceBlock> deserializeAll(byte[] bytes) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        MemoryStream stream = new MemoryStream(bytes);
        try {
            StreamReader2 reader = new StreamReader2(stream);
            try {
                // An empty array yields an empty list, and any exception from a malformed block
                // propagates, so no partial list is returned.
                return readAll(reader);
            } finally {
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The field order here must match readBlock, because the format marks no field by tag, only by
     * position.
     */
    private static void writeBlock(StreamWriter2 writer, ImageResourceBlock block) {
        ImageResourceIo.writeSignature(writer);
        ImageResourceIo.writeId(writer, block.getId());
        ImageResourceIo.writeName(writer, block.getName());
        ImageResourceIo.writeData(writer, block.getData());
    }

    private static List<ImageResourceBlock> readAll(StreamReader2 reader) {
        List<ImageResourceBlock> blocks = new List<ImageResourceBlock>();

        while (reader.getStream().getPosition() < reader.getStream().getLength()) {
            blocks.addItem(readBlock(reader));
        }

        return blocks;
    }

    private static ImageResourceBlock readBlock(StreamReader2 reader) {
        ImageResourceIo.readSignature(reader);

        // Java evaluates constructor arguments left to right, so id, name and data are read in
        // stream order.
        return new ImageResourceBlock(
                ImageResourceIo.readId(reader),
                ImageResourceIo.readName(reader),
                ImageResourceIo.readData(reader));
    }
}
