/*
 * Feeds characters from a java.io.Reader into a pooled char buffer for the XML parser, publishing
 * each fill through the ParseState2 fields inputBuffer, inputPtr and inputEnd. readInto replaces
 * the buffer contents with a fresh read. readMore keeps the unconsumed characters and tops the
 * buffer up. The buffer is taken from the pool at construction and returned on close; after that,
 * both read methods report end of input. The starting location set by setLocation reaches the
 * parser through initInputLocation.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.io.IOException;
import java.io.Reader;

import javax.xml.stream.XMLStreamException;

public class ReaderInputSource extends XmlBaseReader {

    private CharBufferPool charPool;
    private Reader reader;
    private boolean closeReader;
    /**
     * Starting location for the parser; the values are 0, 1 and 0 unless setLocation changes them.
     */
    private int line = 0;
    private int column = 1;
    private int offset = 0;

    public ReaderInputSource(CharBufferPool charPool, XmlNameTable xmlNameTable, String str, String str2, XmlLocation xmlLocation, Reader reader, boolean closeReader) {
        super(xmlNameTable, str, str2, xmlLocation);
        this.charPool = charPool;
        this.reader = reader;
        this.closeReader = closeReader;
        // The buffer takes its capacity from the pool's size, which bounds how much each read can
        // fetch.
        buffer = charPool.allocCharBuffer(charPool.getBufferSize());
    }

    /**
     * Only affects the state filled by a later initInputLocation call.
     */
    public final void setLocation(int line, int column, int offset) {
        this.line = line;
        this.column = column;
        this.offset = offset;
    }

    @Override
    protected final void initInputLocation(ParseState2 state) {
        state.inputProcessed = this.line;
        state.inputRow = this.column;
        state.inputRowStart = this.offset;
    }

    @Override
    public final boolean isInternalSource() {
        return false;
    }

    @Override
    public int readInto(ParseState2 state) throws IOException, XMLStreamException {
        if (buffer == null) {
            return -1;
        }

        int read;
        // Any characters still unread in the buffer are overwritten; readMore is the method that
        // keeps them.
        if ((read = reader.read(buffer, 0, buffer.length)) <= 0) {
            bufferLength = 0;
            state.inputPtr = 0;
            state.inputEnd = 0;
            // A zero count is treated as an error rather than end of input; only a negative count
            // returns -1, after the state has been emptied.
            if (read == 0) {
                throw new XmlReaderException(new StringBuilder().append("Reader (of type ").append(reader.getClass().getName()).append(") returned 0 characters, even when asked to read up to ").append(buffer.length).toString(), getLocation());
            }
            return -1;
        }

        state.inputBuffer = buffer;
        state.inputPtr = 0;
        bufferLength = read;
        state.inputEnd = read;
        return read;
    }

    @Override
    public boolean readMore(ParseState2 state, int i) throws IOException, XMLStreamException {
        int i2;
        if (buffer == null) {
            return false;
        }

        int readPos = state.inputPtr;
        int read = bufferLength - readPos;
        // Shifting both counters by the consumed amount keeps inputRowStart relative to the new
        // buffer start, with no loss of the total position.
        state.inputProcessed += (long) readPos;
        state.inputRowStart -= readPos;
        // Move the unread characters to the start of the buffer
        if (read > 0) {
            System.arraycopy(buffer, readPos, buffer, 0, read);
            i -= read;
        }
        state.inputBuffer = buffer;
        state.inputPtr = 0;
        bufferLength = read;
        // Each read asks for all the free space after the kept characters, so one call may bring
        // more than i. When the kept characters already cover the request, nothing is read and
        // true is returned.
        while (i > 0) {
            i2 = buffer.length - read;
            int read2 = reader.read(buffer, read, i2);
            // End of input returns false but keeps what was read, so the parser can still consume
            // it; a zero count throws instead.
            if (read2 <= 0) {
                if (read2 != 0) {
                    bufferLength = read;
                    state.inputEnd = read;
                    return false;
                }
                throw new XmlReaderException(new StringBuilder().append("Reader (of type ").append(reader.getClass().getName()).append(") returned 0 characters, even when asked to read up to ").append(i2).toString(), getLocation());
            }
            read += read2;
            i -= read2;
        }
        bufferLength = read;
        state.inputEnd = read;
        return true;
    }

    @Override
    public final void close() throws IOException {
        // The buffer doubles as an open flag, so a second close does nothing.
        if (buffer != null) {
            closeSources(closeReader);
        }
    }

    private void closeSources(boolean closeSuper) throws IOException {
        char[] buf;
        if ((buf = buffer) != null) {
            // Clearing the field before releasing the buffer makes later reads report end of
            // input.
            buffer = null;
            charPool.releaseCharBuffer(buf);
        }
        if (reader != null) {
            // A ResettableReader is released even when closeReader is false. Only the close call
            // depends on the flag, and the reference is dropped only when the reader is closed.
            if (reader instanceof ResettableReader) {
                ((ResettableReader) reader).release();
            }
            if (closeSuper) {
                Reader sr = reader;
                reader = null;
                sr.close();
            }
        }
    }
}
