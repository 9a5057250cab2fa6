/*
 * Walks a RIFF/RIFX-style chunk stream, reads each chunk header and hands the chunk body to a
 * reader that fills the image and frame list held by the ImageContext. readChunks and
 * readChunksUpTo call readChunk in a loop and recurse into container chunks. After each chunk they
 * seek to the chunk's declared end, so a handler that stops early does not shift the next header.
 * Frame headers are appended by load or loadConditional through addFrame. Data and mask chunks
 * fill the last frame in the list, so a frame must exist before its data is read. A header chunk
 * can jump to stored offsets to read sub-chunks, which may swap the context stream for extracted
 * data, and to read a table through chunkReader, whose callback re-enters chunk parsing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks2;

import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.records.ObjectItem;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.utilities.Callback;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.utilities.GroupCodeFactory;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.utilities.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.compression.DxfRecord;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.annotations.Reentrant;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.loading.BooleanItem;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.loading.AsciiString;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.readers.StreamUtils;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.readers.DataReader;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.context.ImageContext;
import com.belvovio.parser.internal.core.common.platform.internal.frames.ImageFrame;
import com.belvovio.parser.internal.core.common.platform.internal.streams.DataStream;
import com.belvovio.parser.internal.core.common.platform.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.core.common.platform.internal.collections.ObjectList;

/**
 * Loads images from RIFF/RIFX chunk streams: a sequence of chunks, each with
 * a chunk type id, a data size and the chunk data.
 */
public class WebPImageLoader
        extends AsciiString
        implements BooleanItem<ObjectList<ImageFrame>> {

    /**
     * When the block reader invokes this callback with a context, skipToVp8lData runs on it, which
     * can call back into readChunksUpTo on this same loader.
     */
    private final ResourceBlockReader chunkReader = new ResourceBlockReader(new Callback<ImageContext>() {
        @Override
        public void invoke(ImageContext imageContext) {
            skipToVp8lData(imageContext);
        }
    });

    /**
     * Moves the reader forward and does not restore its position, so a caller that goes on reading
     * must seek back itself. A true result needs either the CMX3 signature first, or RIFF/RIFX
     * followed by an accepted form type.
     */
    public static boolean isWebPFile(BinaryReader reader) {
        DataStream stream = reader.getBaseStream();
        // Twelve bytes cover the 4-byte signature, the 4-byte container size and the 4-byte form
        // type.
        if (stream.getLength() - stream.getPosition() < 12) {
            return false;
        }

        long riff = reader.readUInt32();
        if ((0xFFFFFFFFL & riff) == 0x33584D43L) {
            // "CMX3" signature
            return true;
        }

        if ((0xFFFFFFFFL & riff) != 0x46464952L && (0xFFFFFFFFL & riff) != 0x58464952L) {
            // neither RIFF nor RIFX
            return false;
        }

        // next comes the container size, which is ignored
        //noinspection ResultOfMethodCallIgnored
        stream.seek(4L, 1);

        // The form type is first compared as one int in the reader's byte order. On a mismatch the
        // code steps back 4 bytes so it can test the same bytes one at a time.
        if (reader.readInt32() == 0x58524443) {
            return true;
        }

        //noinspection ResultOfMethodCallIgnored
        stream.seek(-4L, 1);

        // ... or a form type starting with "CMX" in any case
        char sigchars = Base64.toChar(reader.readByte());
        // Each of the three form-type characters is accepted in upper or lower case, and the
        // fourth byte is never checked.
        if (sigchars != 'C' && sigchars != 'c') {
            return false;
        }

        sigchars = Base64.toChar(reader.readByte());
        if (sigchars != 'M' && sigchars != 'm') {
            return false;
        }

        sigchars = Base64.toChar(reader.readByte());
        return sigchars == 'X' || sigchars == 'x';
    }

    public final boolean readChunks(ImageContext imageContext) {
        // A stop length of -1 means the chunks are read until the stream ends.
        return readChunksUpTo(imageContext, -1L);
    }

    public final boolean readChunksUpTo(ImageContext imageContext, long stopPosition) {
        // The stop value is a length counted from the current position, not an absolute offset.
        // For example, position 100 with stopPosition 40 gives stopAt 140. Any value that is not
        // positive means no limit.
        long stopAt = stopPosition > 0L ? (imageContext.getStream().getPosition() + stopPosition) : -1L;
        // The limit is checked only between chunks, so the last chunk read may end past stopAt.
        while (!StreamUtils.isAtEnd(imageContext.getStream()) && (stopAt < 0L || imageContext.getStream().getPosition() < stopAt)) {
            // A false result from any chunk stops the whole walk and is passed up through every
            // enclosing container level.
            if (!readChunk(imageContext)) {
                return false;
            }
        }
        return true;
    }

    @Override
    @Reentrant
    public final void load(ImageContext imageContext, ObjectList<ImageFrame> frames) {
        // Reads one 12-byte frame header and appends it, with no condition.
        addFrame(imageContext, frames);
    }

    @Override
    @Reentrant
    public final void loadConditional(ImageContext imageContext, ObjectList<ImageFrame> frames, byte imageFile, int conditionalByteReducedImage) {
        // A frame is added only when imageFile is 1. Any other value adds nothing and reads
        // nothing.
        if (imageFile == 1) {
            addFrame(imageContext, frames);
        }
    }

    /**
     * Skipped parts add no frame and read no bytes.
     */
    @Override
    @Reentrant
    public final void onSkip(ImageContext imageContext, ObjectList<ImageFrame> frames, int partIndex) {
    }

    private boolean readChunk(ImageContext imageContext) {
        // When readFrameFlag reports false, no header is read and the chunk counts as handled.
        if (!readFrameFlag(imageContext)) {
            return true;
        }

        // A CMX3 id is handled by ObjectItem, and the method returns without reading a size or
        // seeking. The ObjectItem reader therefore decides where the stream ends up.
        long chunkId = imageContext.getReader().readUInt32();
        if ((0xFFFFFFFFL & chunkId) == 0x33584D43L) {
            // "CMX3" header is read by its own reader
            new ObjectItem().read(imageContext);
            return true;
        }

        // The size is made unsigned and then clamped to the bytes left. For example, a declared
        // size of 1000 with 600 bytes left becomes 600, so a truncated file ends at the stream
        // end.
        long chunkSize = imageContext.getReader().readUInt32() & 0xFFFFFFFFL;
        long remaining = StreamUtils.getRemaining(imageContext.getStream());
        if (chunkSize > remaining) chunkSize = remaining;

        // The end position is fixed before the handler runs, so the seek below reaches the next
        // header however much the handler read.
        long nextChunkPosition = imageContext.getStream().getPosition() + chunkSize;

        // RIFF, RIFX and LIST chunks contain nested chunks
        if (chunkId != 0x46464952L && chunkId != 0x58464952L && chunkId != 0x5453494CL) {
            // Ordinary chunks go to dispatchChunk, which also seeks to the chunk end.
            dispatchChunk(imageContext, chunkId, chunkSize);
        } else {
            // A container needs at least 4 bytes for its form type. A smaller one ends the walk
            // with false.
            if (chunkSize < 4)
                return false;

            long subid = imageContext.getReader().readUInt32();
            // The reader's flag is set true only when the form type equals the value isWebPFile
            // also accepts as a form type. Each nested container sets it again.
            imageContext.getReader().setFlag((0xFFFFFFFFL & subid) == 0x58524443L);

            // Nested chunks are limited to the bytes after the form type. For example, a container
            // of size 100 gives its children 96.
            if (!readChunksUpTo(imageContext, chunkSize - 4)) {
                return false;
            }
        }

        StreamUtils.seekTo(imageContext.getStream(), nextChunkPosition);
        return true;
    }

    /**
     * Reads one chunk header. Only a LIST whose list type is "imag" has its nested chunks read.
     * Any other chunk returns with the stream just past the 8 header bytes, or just past the list
     * type.
     */
    private void skipToVp8lData(ImageContext imageContext) {
        if (!readFrameFlag(imageContext)) {
            return;
        }

        long chunkId = imageContext.getReader().readUInt32();
        // The size is read without masking and masked each time it is used.
        long chunkSize = imageContext.getReader().readUInt32();
        long remaining = StreamUtils.getRemaining(imageContext.getStream());
        if ((0xFFFFFFFFL & chunkSize) > remaining)
            chunkSize = remaining & 0xFFFFFFFFL;

        // This end position is taken before the list type is read, so it covers the whole list
        // body.
        long nextChunkPosition = imageContext.getStream().getPosition() + (chunkSize & 0xFFFFFFFFL);
        if ((0xFFFFFFFFL & chunkId) != 0x5453494CL) {
            // only LIST chunks are read here
            return;
        }

        if ((0xFFFFFFFFL & imageContext.getReader().readUInt32()) != 0x67616D69L) {
            // the list type must be "imag"
            return;
        }

        // The nested read is given the list size minus the 4-byte list type.
        if (!readChunksUpTo(imageContext, ((chunkSize & 0xFFFFFFFFL) - 4) & 0xFFFFFFFFL)) {
            return;
        }

        // The stream only moves forward here. A nested read that ended past the list end leaves
        // the position where it is.
        if (imageContext.getStream().getPosition() < nextChunkPosition) {
            //noinspection ResultOfMethodCallIgnored
            imageContext.getStream().seek(nextChunkPosition, 0);
        }
    }

    /**
     * Only the low 32 bits of the id are compared. Four ids have handlers, and every other id is
     * skipped by the seek at the end.
     */
    private void dispatchChunk(ImageContext imageContext, long chunkId, long chunkSize) {
        long nextChunkPosition = imageContext.getStream().getPosition() + chunkSize;
        switch ((int) chunkId) {
            case 0x61746164:
                readImageChunk(imageContext);
                break;
            case 0x6B73616D:
                readMaskChunk(imageContext);
                break;
            case 0x6F666E69:
                // Hands the image's frame list and this loader to the inherited loadFrames.
                loadFrames(imageContext, imageContext.getImage().getFrames(), this, 0);
                break;
            case 0x746E6F63:
                readVp8xHeader(imageContext);
                break;
            default:
                break;
        }

        // Moves to the declared chunk end after the handler, whatever position the handler left.
        StreamUtils.seekTo(imageContext.getStream(), nextChunkPosition);
    }

    /**
     * The fields are read in a fixed order from bit and word reads that consume the stream, so
     * changing the order shifts every later field.
     */
    private void readVp8xHeader(ImageContext imageContext) {
        imageContext.getImage().setWidth(imageContext.getReader().readBits(32));
        imageContext.getImage().setHeight(imageContext.getReader().readBits(16));

        // The 4-bit code is mapped through GroupCodeFactory, and only a mapped value of 4 turns on
        // the reader's byte-order flag.
        if (GroupCodeFactory.fromCode(imageContext.getReader().readBits(4)) == 4) {
            imageContext.getReader().setByteOrderFlag(true);
        }

        // Mapped codes 2 and 4 select coordinate modes 1 and 2. Every other code selects mode 0.
        switch (GroupCodeFactory.fromCode(imageContext.getReader().readBits(2))) {
            case 2:
                imageContext.getReader().setCoordinateMode(1);
                break;
            case 4:
                imageContext.getReader().setCoordinateMode(2);
                break;
            default:
                imageContext.getReader().setCoordinateMode(0);
                break;
        }

        imageContext.getImage().setBitDepth(GroupCodeFactory.fromCode(imageContext.getReader().readBits(4)));
        imageContext.getImage().setColorType(GroupCodeFactory.fromCode(imageContext.getReader().readBits(4)));

        // The unit code is 1 only when the 16-bit value is exactly 35, and 0 otherwise.
        int bgraOrder = (0xFFFF & imageContext.getReader().readUInt16()) == 35 ? 1 : 0;
        // The double is narrowed to float before it becomes the reader's scale.
        float vp8Level = (float) imageContext.getReader().readDouble();

        imageContext.getReader().setUnitCode(bgraOrder);
        imageContext.getReader().setScale(vp8Level);

        //noinspection ResultOfMethodCallIgnored
        imageContext.getStream().seek(12L, 1);

        // After 12 skipped bytes come three 32-bit offsets. The first locates the table, the third
        // locates the sub-chunks, and the middle one is read only to advance the stream.
        long colorTableBegin = imageContext.getReader().readUInt32();
        imageContext.getReader().readUInt32(); // not used
        long animCtrlField = imageContext.getReader().readUInt32();

        imageContext.getImage().setFlags(imageContext.getReader().readFlags());

        // 0xFFFFFFFF marks an absent offset
        if ((0xFFFFFFFFL & animCtrlField) != 0xFFFFFFFFL) {
            // The position is saved and restored around the sub-chunk read, so header parsing
            // resumes right after the flags.
            long position = imageContext.getStream().getPosition();
            //noinspection ResultOfMethodCallIgnored
            imageContext.getStream().seek(animCtrlField & 0xFFFFFFFFL, 0);
            // Sub-chunks are read only when the reader reports blocks at the new position.
            if (imageContext.getReader().hasBlocks()) {
                readSubChunks(imageContext);
            }
            //noinspection ResultOfMethodCallIgnored
            imageContext.getStream().seek(position, 0);
        }

        if ((0xFFFFFFFFL & colorTableBegin) != 0xFFFFFFFFL) {
            // On the first pass, the context flag is set only while the table is read and the pass
            // is then ended. This branch does not restore the stream position. The other branch
            // saves and restores it around the table read.
            if (imageContext.isFirstPass()) {
                imageContext.setFlag(true);
                //noinspection ResultOfMethodCallIgnored
                imageContext.getStream().seek(colorTableBegin & 0xFFFFFFFFL, 0);
                chunkReader.readTable(imageContext);
                imageContext.setFlag(false);
                imageContext.endPass();
            } else {
                long position = imageContext.getStream().getPosition();
                //noinspection ResultOfMethodCallIgnored
                imageContext.getStream().seek(colorTableBegin & 0xFFFFFFFFL, 0);
                chunkReader.readTable(imageContext);
                //noinspection ResultOfMethodCallIgnored
                imageContext.getStream().seek(position, 0);
            }
        }
    }

    /**
     * Reads a 4-byte sub-chunk id. A "pack" chunk goes to extraction, and any other id is skipped
     * by its size.
     */
    private void readSubChunks(ImageContext imageContext) {
        int chunkId = imageContext.getReader().readInt32();
        DataStream baseStream = imageContext.getStream();

        if (chunkId == 0x6B636170) {  // "pack"
            // The chunk start is the current position minus the 4 id bytes just read.
            long chunkPosition = baseStream.getPosition() - 4;
            // When extraction succeeds, the stream is replaced by the extracted data and the start
            // of the "pack" chunk is recorded. extractStream can return null when a signature
            // check fails.
            DataStream extracted = extractStream(imageContext);
            if (extracted != null) {
                imageContext.setStream(extracted, chunkPosition);
            }
        } else {  // skip unknown chunk
            skipChunk(imageContext);
        }

        // The loop test uses the stream captured on entry, not a replaced one. Each further
        // sub-chunk adds one level of recursion.
        if (baseStream.getLength() - baseStream.getPosition() > 4) {
            readSubChunks(imageContext);
        }
    }

    /**
     * The size is a signed 32-bit value. Zero or a negative size skips nothing, so the next id is
     * read right after the size field.
     */
    private static void skipChunk(ImageContext imageContext) {
        DataReader reader = imageContext.getReader();
        long chunkSize = reader.readInt32();
        if (chunkSize > 0) {
            DataStream baseStream = reader.getStream();
            long remaining = baseStream.getLength() - baseStream.getPosition();
            // The skip is clamped to the bytes left, so it stops at the stream end.
            if (chunkSize > remaining)
                chunkSize = remaining;

            //noinspection ResultOfMethodCallIgnored
            baseStream.seek(chunkSize, 1);
        }
    }

    /**
     * The header is checked as: size, 4 ignored bytes, a block signature, a 16-bit block size that
     * must be 1 and an encoding type that must be 4. Any mismatch returns null and leaves the
     * stream just after the last field read.
     */
    private static DataStream extractStream(ImageContext imageContext) {
        long extractedStreamPosition = imageContext.getStream().getPosition();

        int chunkSize = imageContext.getReader().readInt32();
        imageContext.getReader().readInt32();

        int chunkBlockSignature = imageContext.getReader().readInt32();
        if (chunkBlockSignature != 0x676E5043) {
            return null;
        }

        long blockSize = imageContext.getReader().readInt16();
        if (blockSize != 1L) {
            return null;
        }

        int dataEncodingType = imageContext.getReader().readInt16();
        if (dataEncodingType != 4) {
            return null;
        }

        // The end is counted from the position before the size field. For example, position 200
        // with size 1000 gives 1200.
        long endPosition = extractedStreamPosition + chunkSize;

        // copy the decoded data into memory
        MemoryStream2 stream = new MemoryStream2();
        byte[] buffer = new byte[8192];
        // The decoded bytes are copied into memory in 8192-byte steps until a read returns 0 or
        // less.
        DxfRecord filteredStream = new DxfRecord(imageContext.getStream(), 1);
        try {
            int count;
            while ((count = filteredStream.read(buffer, 0, buffer.length)) > 0) {
                stream.write(buffer, 0, count);
            }
        } finally {
            // The filter is disposed in finally, so it is released even if a read throws.
            filteredStream.dispose();
        }

        // The copy is rewound so later reads start at its first byte.
        stream.setPosition(0L);
        // The original stream is placed past the chunk, however many bytes the filter consumed.
        imageContext.getStream().setPosition(endPosition);

        return stream;
    }

    /**
     * Reads 12 bytes in this order: two 16-bit fields, then two 32-bit sizes.
     */
    private static void addFrame(ImageContext imageContext, ObjectList<ImageFrame> frames) {
        ImageFrame frame = new ImageFrame();
        // The flag starts false. readMaskChunk sets it true on the frame it fills.
        frame.setFlag(0 != 0);
        DataReader reader = imageContext.getReader();
        frame.setBitDepth(reader.readUInt16());
        frame.setImageFormat(reader.readUInt16());
        frame.setDataSize(reader.readUInt32());
        frame.setStoredSize(reader.readUInt32());
        frames.addItem(frame);
    }

    /**
     * With no frames nothing is read, and the dispatch seek skips the chunk.
     */
    private void readMaskChunk(ImageContext imageContext) {
        ObjectList<ImageFrame> frames = imageContext.getImage().getFrames();
        if (frames == null || frames.isEmpty())
            return;

        // The mask always goes to the most recently added frame. Three bytes are skipped before
        // its bitmap data.
        ImageFrame frame = frames.get_Item(frames.size() - 1);
        frame.setFlag(1 != 0);
        DataStream stream = imageContext.getReader().getStream();
        //noinspection ResultOfMethodCallIgnored
        stream.seek(3L, 1);
        readBitmapData(imageContext);
    }

    /**
     * Targets the last frame. It reads tagged records when the color type is 2 and the frame bit
     * depth is 16. Otherwise it reads one bitmap directly.
     */
    private void readImageChunk(ImageContext imageContext) {
        ObjectList<ImageFrame> frames = imageContext.getImage().getFrames();
        if (frames == null || frames.isEmpty()) {
            return;
        }
        ImageFrame frame = frames.get_Item(frames.size() - 1);

        DataReader reader = imageContext.getReader();
        if (reader.readColorType() == 2 && (0xFFFF & frame.getBitDepth()) == 16) {
            DataStream bitmapStream = imageContext.getStream();
            byte tag;

            do {
                long markerPosition = bitmapStream.getPosition();
                // Each record starts with a tag byte and a 32-bit length counted from the tag
                // byte. A tag of -1, the byte 0xFF, ends the list.
                tag = reader.readByte();

                if (tag == -1) {
                    return;
                }

                long strideBytesLength = reader.readUInt32();
                // A zero length would not move the stream forward, so it also ends the loop.
                if ((strideBytesLength & 0xFFFFFFFFL) == 0) {
                    return;
                }

                // Only records tagged 2 hold bitmap data. Other records are skipped by their
                // length, for example a record at 500 with length 40 moves to 540.
                if (tag == 2) {
                    readBitmapData(imageContext);
                }

                //noinspection ResultOfMethodCallIgnored
                bitmapStream.seek(markerPosition + (strideBytesLength & 0xFFFFFFFFL), 0);
            }
            while (tag != -1);
        } else if (reader.readColorType() == 1 || (0xFFFF & frame.getBitDepth()) != 16) {
            // Reached when the color type is 1 or the bit depth is not 16.
            readBitmapData(imageContext);
        }
    }

    private void readBitmapData(ImageContext imageContext) {
        byte ib1 = imageContext.getReader().readByte();
        byte ib2 = imageContext.getReader().readByte();

        // After the 2 signature bytes, the 4-byte size and 8 skipped bytes, the 14-byte file
        // header is consumed. The size passed on excludes that header, so a file size of 1078
        // becomes 1064.
        if ((ib1 & 0xFF) == 0x42 && (ib2 & 0xFF) == 0x4D) {  // BMP
            long bmpSize = imageContext.getReader().readUInt32();
            //noinspection ResultOfMethodCallIgnored
            imageContext.getStream().seek(8L, 1);
            readBmpInfoHeader(imageContext, ((bmpSize & 0xFFFFFFFFL) - 14) & 0xFFFFFFFFL);
        } else if ((ib1 & 0xFF) == 0x52 && (ib2 & 0xFF) == 0x49) {
            //noinspection ResultOfMethodCallIgnored
            imageContext.getStream().seek(12L, 1);
            // A different 2-byte signature skips 12 bytes and reads a frame header. Any other
            // signature reads nothing more.
            readRiffFrame(imageContext);
        }
    }

    /**
     * Reads a 1-bit bitmap described by a BITMAPINFOHEADER into the last frame.
     *
     * @param imageContext The image context.
     * @param chunkEnd     Size of the bitmap without its 14-byte file header.
     */
    private static void readBmpInfoHeader(ImageContext imageContext, long chunkEnd) {
        DataReader reader = imageContext.getReader();
        long infoSize = reader.readUInt32();
        // Only a 40-byte info header is read. Any other size leaves the frame unchanged.
        if ((infoSize & 0xFFFFFFFFL) != 40L) {                 // BITMAPINFOHEADER
            return;
        }

        ObjectList<ImageFrame> frames = imageContext.getImage().getFrames();
        ImageFrame frame = frames.get_Item(frames.size() - 1);
        frame.setCanvasWidth(reader.readUInt32());
        frame.setCanvasHeight(reader.readUInt32());
        DataStream stream = imageContext.getStream();

        //noinspection ResultOfMethodCallIgnored
        stream.seek(2L, 1);
        // Two bytes are skipped first. A following 16-bit value other than 1 ends the read with
        // only the canvas size set.
        if ((0xFFFF & reader.readUInt16()) != 0x01) {
            return;
        }

        //noinspection ResultOfMethodCallIgnored
        stream.seek(4L, 1);
        // By here 24 bytes of the info header have been read, and this field is the pixel data
        // size.
        long dataSize = reader.readUInt32();
        if ((dataSize & 0xFFFFFFFFL) == 0) {
            return;
        }

        // skip to the pixel data at the end of the bitmap
        //noinspection ResultOfMethodCallIgnored
        stream.seek(((chunkEnd & 0xFFFFFFFFL) - (dataSize & 0xFFFFFFFFL) & 0xFFFFFFFFL) - 24 & 0xFFFFFFFFL, 1);

        // The pixel data is the last dataSize bytes of the bitmap. For example, chunkEnd 1064 with
        // dataSize 1000 seeks 40 bytes forward, then reads at most the bytes that are left.
        frame.setData(reader.readBytes(boundedLength(stream, dataSize)));
    }

    /**
     * Returns the unsigned size capped at the bytes left, which are themselves capped at
     * Integer.MAX_VALUE and never negative. For example, a size of 5000 with 3000 bytes left gives
     * 3000.
     */
    private static int boundedLength(DataStream stream, long size) {
        long available = Math.max(0L, Math.min(StreamUtils.getRemaining(stream), Integer.MAX_VALUE));
        return (int) Math.min(size & 0xFFFFFFFFL, available);
    }

    private void readRiffFrame(ImageContext imageContext) {
        ObjectList<ImageFrame> frames = imageContext.getImage().getFrames();
        ImageFrame frame = frames.get_Item(frames.size() - 1);

        DataReader reader = imageContext.getReader();
        // The header is read field by field, with fixed skips of 4, 4 and 32 bytes between fields,
        // and the frame is filled as it goes.
        frame.setChunkSize(reader.readUInt32());
        DataStream stream = imageContext.getStream();
        //noinspection ResultOfMethodCallIgnored
        stream.seek(4L, 1);
        frame.setCanvasWidth(reader.readUInt32());
        frame.setCanvasHeight(reader.readUInt32());
        //noinspection ResultOfMethodCallIgnored
        stream.seek(4L, 1);
        frame.setCompression(reader.readUInt32());
        frame.setFrameX(reader.readUInt32());
        long rawDataSize = reader.readUInt32();
        //noinspection ResultOfMethodCallIgnored
        stream.seek(32L, 1);

        // A palette is read only when the chunk size is below 24 and the compression is neither 5
        // nor 6.
        if ((frame.getChunkSize() & 0xFFFFFFFFL) < 24 && (frame.getCompression() & 0xFFFFFFFFL) != 5L && (frame.getCompression() & 0xFFFFFFFFL) != 6L) {
            //noinspection ResultOfMethodCallIgnored
            stream.seek(2L, 1);

            int sizeValue = reader.readUInt16();
            // The count is wrapped in a one-element array. The loop below uses whatever
            // paletteSize[0] holds after resolveColorCount returns.
            int[] paletteSize = { sizeValue };

            resolveColorCount(imageContext, paletteSize, 3);

            // palette entries are stored as 3 bytes each
            int[] palette = new int[paletteSize[0] & 0xFFFF];
            frame.setPalette(palette);

            // The count is treated as unsigned 16-bit, so it ranges from 0 to 65535 entries.
            for (int i = 0; (0xFFFF & i) < (paletteSize[0] & 0xFFFF); ++i) {
                byte b0 = reader.readByte();
                byte b1 = reader.readByte();
                byte b2 = reader.readByte();
                // Each entry is opaque, with the third byte placed highest. For example, bytes
                // 0x10, 0x20 and 0x30 give 0xFF302010.
                palette[i] = (int) ((0xFF000000L |
                                     (0xFF & b2) << 16 |
                                     (0xFF & b1) << 8 |
                                     0xFF & b0)
                                    & 0xFFFFFFFFL);
            }
        }

        // A zero raw size leaves the frame without pixel data.
        if ((rawDataSize & 0xFFFFFFFFL) == 0) {
            return;
        }

        frame.setData(reader.readBytes(boundedLength(stream, rawDataSize)));
    }

}
