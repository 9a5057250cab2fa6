/*
 * Holds a signature byte followed by a sequence of chunks, read and written in that order through
 * the BaseRecord read and write pair. Reading rejects any signature other than 0x01 and then reads
 * chunks until the stream runs out. Writing always emits 0x01 and then each stored chunk in list
 * order, whatever signature was set.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

class CompressedContainer extends BaseRecord {
    private byte signature;

    private final List<ProjectChunk> chunks = new List<ProjectChunk>();

    @Override
    void read(StreamReader2 reader) {
        this.signature = reader.readByte();
        readChunks(reader);
    }

    @Override
    void write(StreamWriter2 writer) {
        writer.writeByte((byte) 0x01);
        writeChunks(writer);
    }

    private void readChunks(StreamReader2 reader) {
        // Checked only after read has stored the byte, so readChunks depends on read running
        // first.
        if ((signature & 0xFF) != 0x01) {
            throw new InvalidOperationException();
        }
        ProjectChunk chunk;
        // At least one chunk is read even when the signature is the last byte of the stream.
        do {
            chunk = new ProjectChunk();
            chunk.read(reader);
            chunks.addItem(chunk);
        } while (hasMoreChunks(reader, chunk));
    }

    /**
     * Continues while the position is below the stream length; a header value of 0xFFF also
     * continues whenever the position differs from the length.
     */
    private boolean hasMoreChunks(StreamReader2 reader, ProjectChunk chunk) {
        return (((chunk.getHeader().getValue() & 0xFFFFFFFFL) == 0xFFFL) && (reader.getBaseStream().getPosition() != reader.getBaseStream().getLength()))
                || (reader.getBaseStream().getPosition() < reader.getBaseStream().getLength());
    }

    private void writeChunks(StreamWriter2 writer) {
        for (ProjectChunk chunk : chunks) {
            chunk.write(writer);
        }
    }

    public final void setSignature(byte value) {
        signature = value;
    }

    public final List<ProjectChunk> getChunks() {
        return chunks;
    }
}
