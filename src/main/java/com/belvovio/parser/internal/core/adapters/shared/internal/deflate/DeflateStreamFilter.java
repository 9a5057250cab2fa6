/*
 * Feeds row pixel bytes given to render through a Deflater at the given level into an in-memory
 * buffer, then on flushCompressed finishes the stream and writes the compressed bytes to chunkSink
 * as a series of DataRecords. Every render call must come before flushCompressed, because flushing
 * closes the deflater stream.
 */
package com.belvovio.parser.internal.core.adapters.shared.internal.deflate;

import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.c.a.s.internal.exceptions2.InternalException;
import com.belvovio.parser.internal.lib.core.shared.internal.pngimage.BigEndianWriter;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ByteAllocator;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.png3.DataRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflateStreamFilter implements PixelHandler {
    private final BigEndianWriter chunkSink;
    private ByteArrayOutputStream compressedBuffer;
    private DeflaterOutputStream deflaterStream;
    private int compressionLevel;

    public DeflateStreamFilter(BigEndianWriter chunkSink, int compressionLevel) {
        this.chunkSink = chunkSink;
        this.compressionLevel = compressionLevel;
        this.compressedBuffer = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(compressionLevel);
        this.deflaterStream = new DeflaterOutputStream(this.compressedBuffer, deflater);
    }

    public void flushCompressed() {
        try {
            // finish writes the remaining compressed data and trailer into compressedBuffer before
            // its bytes are read below.
            deflaterStream.finish();
            deflaterStream.close();
        } catch (IOException ex) {
            throw new InternalException("Could not close DeflaterOutputStream");
        }

        MemoryStream2 stream = new MemoryStream2(compressedBuffer.toByteArray());
        stream.seek(0, 0);

        // Split the compressed data into records of at most 32767 bytes
        byte[] buffer = ByteAllocator.allocateBytes(32767);
        int readBytes;
        // Example: 70000 compressed bytes become records of 32767, 32767 and 2466 bytes.
        while ((readBytes = stream.read(buffer, 0, buffer.length)) > 0) {
            // Each record gets its own array of exact length because buffer is reused on the next
            // read.
            byte[] data = new byte[readBytes];
            System.arraycopy(buffer, 0, data, 0, readBytes);
            DataRecord dataRecord = new DataRecord();
            dataRecord.setPayload(data);
            dataRecord.writeTo(chunkSink);
        }
        stream.dispose();
    }

    @Override
    public void render(Rectangle2 rect, byte[] rowPixels, Point2 offset, Point2 unused) {
        try {
            deflaterStream.write(rowPixels, 0, rowPixels.length);
        } catch (IOException ex) {
            throw new InternalException("Could not write data");
        }
    }
}
