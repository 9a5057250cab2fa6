/*
 * Collects a page content stream in memory and then emits it as one PDF stream object. Callers
 * append operators, operands and raw bytes through the write methods, which all go to one
 * in-memory writer, and nothing reaches the document until writeTo runs. writeTo writes the stream
 * dictionary and picks an optional compression filter from the buffer size and the options. It
 * then copies the buffer through the transform and the filter, and only after that knows the
 * stored byte count, which it writes as a separate length object after the stream. Subclasses add
 * dictionary entries by overriding writeExtras.
 */
package com.belvovio.parser.internal.pdf.writer;

import com.belvovio.parser.internal.core.rendering.pdf.internal.drawing.Matrix2;
import com.belvovio.parser.internal.core.rendering.pdf.internal.filters.FlateFilter;
import com.belvovio.parser.internal.core.rendering.pdf.internal.filters.LzwFilter;
import com.belvovio.parser.internal.core.rendering.pdf.internal.filters.RunLengthFilter;
import com.belvovio.parser.internal.core.rendering.pdf.internal.filters.StreamFilter;
import com.belvovio.parser.internal.core.rendering.pdf.internal.filters.StreamLength;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.core.rendering.pdf.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.rendering.pdf.internal.io.Stream2;
import com.belvovio.parser.internal.core.rendering.pdf.internal.transform.StreamTransform;
import com.belvovio.parser.internal.core.rendering.pdf.system.exceptions.InvalidOperationException;

public class ContentStreamObject extends PageElement {
    /**
     * Every write method appends here through writer; writeTo copies the whole buffer at the time
     * it is called.
     */
    private final MemoryStream2 buffer = new MemoryStream2();
    private final PdfContentWriter writer = new PdfContentWriter(buffer);
    /**
     * Replaced on each writeTo and null before the first call, so getLengthObject returns null
     * until then.
     */
    private StreamLength lengthObject;

    public ContentStreamObject(PdfContext context) {
        super(context);
    }

    public Stream2 getBuffer() {
        return buffer;
    }

    public PdfContentWriter getWriter() {
        return writer;
    }

    public void writeOperator(String opcode) {
        writer.write(opcode);
    }

    public void writeName(String name) {
        writer.writeName(name);
    }

    public void writeOperands(String opcode, String operand) {
        writer.writeOperands(opcode, operand);
    }

    public void writeOperands(String opcode, String first, String second) {
        writer.writeOperands(opcode, first, second);
    }

    public void writeOperatorLine(String opcode) {
        writer.writeLine(opcode);
    }

    public void writeOperatorPair(String opcode, String line) {
        writer.writeFormat(opcode, line);
        writer.newLine();
    }

    public void writeOperatorTriple(String opcode, String first, String second) {
        writer.writeFormat(opcode, first, second);
        writer.newLine();
    }

    public void writeBytes(byte[] bytes, int start, int count) {
        writer.write(bytes, start, count);
    }

    public void writeByte(byte value) {
        writer.write(value);
    }

    /**
     * Empty hook called while the stream dictionary is open, before /Length, so subclasses can add
     * their own entries.
     */
    public void writeExtras(PdfWriter output) {
    }

    /**
     * Writes x, a line break, then y, with no trailing break, so the caller appends the operator.
     */
    public void writePosition(PointF2 position) {
        writer.write(position.getX());
        writer.newLine();
        writer.write(position.getY());
    }

    public void writeFloats(float[] values) {
        writer.write(values);
    }

    public void writeMatrixOperator(Matrix2 matrix, String opcode) {
        writer.write(matrix);
        writer.newLine();
        writer.write(opcode);
        writer.newLine();
    }

    public void writeEscapedOperator(String text) {
        writer.writeEscaped(text);
    }

    public void writeInt(int value) {
        writer.write(value);
    }

    @Override
    public void writeTo(PdfWriter output) {
        output.beginObject(this);
        output.beginDictionary();
        lengthObject = new StreamLength(ownsOutput);
        writeExtras(output);
        // /Length refers to the separate length object because the stored size is only known after
        // the possibly compressed bytes are written.
        output.writeEntry("/Length", lengthObject.getReference());
        StreamFilter filter = createFilter();
        if (filter != null) {
            filter.writeParameters(output);
        }
        output.endDictionary();
        output.writeLine("stream");
        Stream2 streamOutput = output.getStream();
        // The filter wraps the transformed stream, so content passes through the filter first and
        // then through the transform.
        StreamTransform extraFilter = getStreamTransform();
        if (extraFilter != null) {
            streamOutput = extraFilter.apply(streamOutput);
        }
        if (filter != null) {
            streamOutput = filter.wrap(streamOutput);
        }
        // The byte count is the wrapped stream's length after the copy minus its length before, so
        // it covers only this stream's bytes.
        long startPosition = streamOutput.getLength();
        streamOutput.write(buffer.getBuffer(), 0, (int) buffer.getLength());
        long contentLength = streamOutput.getLength() - startPosition;
        output.writeNewLine();
        output.write("endstream");
        output.endObject();
        // The count is filled in only now, and the length object is written as its own object
        // after this one.
        lengthObject.setLength((int) contentLength);
        lengthObject.writeTo(output);
    }

    /**
     * Returns null, so the buffer is stored as is, when compression is disabled, when the buffer
     * is under 200 bytes (150 bytes stays plain) or when the type is 0. Types 1, 2 and 3 pick
     * Flate, LZW and run-length, and any other type throws.
     */
    public StreamFilter createFilter() {
        if (ownsOutput.isCompressionDisabled()) {
            return null;
        }
        int i = 200;
        // Short streams are written uncompressed
        if (buffer.getLength() < 200) {
            return null;
        }
        switch (ownsOutput.getOptions().getCompressionType()) {
            case 0:
                return null;
            case 1:
                return new FlateFilter();
            case 2:
                return new LzwFilter();
            case 3:
                return new RunLengthFilter();
            default:
                throw new InvalidOperationException("Unknown text compression filter type.");
        }
    }

    protected StreamLength getLengthObject() {
        return lengthObject;
    }
}
