/*
 * Collects an object's stream content in memory through a PdfTokenWriter, then writes it out as a
 * PDF stream object. The write helpers only append tokens to the buffer. write hands the buffered
 * bytes to writeStream, which emits a dictionary holding the subclass entries from writeExtra, a
 * /Length that points to a separate length object, and any filter entry. It then pipes the bytes
 * through the filter and encryptor wrappers. The length object is written right after the stream,
 * once the byte count is known.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.vendor.lib.core.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.vendor.lib.core.internal.drawing.PointF;
import com.belvovio.parser.internal.vendor.lib.core.internal.encryption.StreamEncryptor;
import com.belvovio.parser.internal.c.a.s.internal.imagefilters.FlateFilter;
import com.belvovio.parser.internal.vendor.lib.core.internal.filters.LengthObject;
import com.belvovio.parser.internal.c.a.s.internal.imagefilters.LzwFilter;
import com.belvovio.parser.internal.vendor.lib.core.internal.filters.RunLengthFilter;
import com.belvovio.parser.internal.vendor.lib.core.internal.filters.StreamFilter;
import com.belvovio.parser.internal.vendor.lib.core.internal.io.MemoryStream;
import com.belvovio.parser.internal.vendor.lib.core.internal.io.Stream;
import com.belvovio.parser.internal.vendor.lib.core.internal.transform.Matrix;

public class StreamObject extends PdfObject {
    /**
     * write passes the buffer's length together with its backing array, so only that many bytes of
     * the array reach the output.
     */
    private final MemoryStream buffer = new MemoryStream();
    private final PdfTokenWriter writer = new PdfTokenWriter(buffer);
    private LengthObject lengthObject;

    public final Stream getBuffer() {
        return buffer;
    }

    public final PdfTokenWriter getWriter() {
        return writer;
    }

    public StreamObject(PdfContext context) {
        super(context);
    }

    public final void writeString(String value) {
        writer.writeString(value);
    }

    public final void writeStringLine(String value) {
        writer.writeStringLine(value);
    }

    public final void writeLineFormatted(String format, String arg0) {
        writer.writeLineFormatted(format, arg0);
    }

    public final void writeLineFormatted(String format, String arg0, String arg1) {
        writer.writeLineFormatted(format, arg0, arg1);
    }

    public final void writeLine(String value) {
        writer.writeLine(value);
    }

    public final void writeNameValue(String name, String value) {
        writer.writeFormatted(name, value);
        // A trailing space separates this pair from the next token. writePoint, by contrast, ends
        // without one.
        writer.writeSpace();
    }

    public final void writeNameValue(String name, String format, String arg0) {
        writer.writeFormatted(name, format, arg0);
        writer.writeSpace();
    }

    public final void writeBytes(byte[] value, int startIndex, int count) {
        writer.writeBytes(value, startIndex, count);
    }

    public final void writeByte(byte _byte) {
        writer.writeByte(_byte);
    }

    public final void writePoint(PointF point) {
        writer.writeFloat(point.getX());
        writer.writeSpace();
        writer.writeFloat(point.getY());
    }

    public final void writeFloatArray(float[] array) {
        writer.writeFloatArray(array);
    }

    public final void writeMatrix(Matrix matrix, String command) {
        // The matrix values come first and the command after them, each followed by a space, so
        // operands precede their operator.
        writer.writeMatrix(matrix);
        writer.writeSpace();
        writer.writeString(command);
        writer.writeSpace();
    }

    public final void writeName(String value) {
        writer.writeEscapedString(value);
    }

    // Subclasses add their own dictionary entries here.
    public void writeExtra(PdfDictionaryWriter writer) {
    }

    @Override
    public void write(PdfDictionaryWriter writer) {
        writeStream(writer, buffer.getBuffer(), (int)buffer.getLength());
    }

    public final void writeStream(PdfDictionaryWriter writer, byte[] bytes, int length){
        writer.writeObjectHeader(this);
        writer.beginDictionary();
        // Each writeStream call creates a new LengthObject and so takes a new object number. Its
        // reference has to be in the dictionary before the stream size is known.
        lengthObject = new LengthObject(context);

        writeExtra(writer);

        // The stream length is written later as a separate object.
        writer.writeNameValue("/Length", lengthObject.getReference());

        // The filter choice uses getLength(), which is the buffer's length, not the length
        // argument passed in.
        StreamFilter filter = createFilter();
        if (filter != null){
            filter.write(writer);
        }

        writer.endDictionary();
        writer.writeLine("stream");

        Stream target = writer.getStream();

        StreamEncryptor encryptor = createEncryptor();
        if (encryptor != null){
            target = encryptor.wrap(target);
        }

        // The filter wraps the encrypting stream, so bytes are filtered first and the filtered
        // result is then encrypted on its way to the output.
        if (filter != null){
            target = filter.wrap(target);
        }

        // streamLength is the change in the target's reported length across the write, taken after
        // all wrapping.
        long startPosition = target.getLength();
        target.write(bytes, 0, length);
        long streamLength = target.getLength() - startPosition;
        writer.writeNewLine();
        writer.writeString("endstream");
        writer.endObject();

        // The cast to int keeps the value only while the stream stays below Integer.MAX_VALUE
        // bytes.
        lengthObject.setValue((int)streamLength);
        lengthObject.write(writer);
    }

    public StreamFilter createFilter(){
        // PDF/A output is never filtered here, whatever the compression option says.
        if (context.isPdfA()){
            return null;
        }

        // Short streams are left uncompressed.
        int MinFilterLength = 200;
        // For example, 150 buffered bytes stay unfiltered, while 500 bytes with compression type 1
        // get a FlateFilter.
        if (getLength() < MinFilterLength){
            return null;
        }

        switch (context.getOptions().getTextCompressionType()){
            case 0: return null;
            case 1: return new FlateFilter();
            case 2: return new LzwFilter();
            case 3: return new RunLengthFilter();
            default:
                // Types outside 0 to 3 throw rather than falling back to no filter.
                throw new InvalidOperationException("Unknown text compression filter type.");
        }
    }

    protected long getLength(){
        return buffer.getLength();
    }
}
