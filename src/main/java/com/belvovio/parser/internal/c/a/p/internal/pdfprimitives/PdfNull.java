/*
 * Represents the PDF null object, which holds no value: getValue returns null and setValue ignores
 * its argument. Its serializer writes the keyword "null". When reading, it checks that the reader
 * is at "null" and then consumes those four characters, throwing PdfSerializationException
 * otherwise. matchesReader and matchesBytes test for the same keyword, from a reader or from a
 * byte buffer.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.streams.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.streams.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;

public final class PdfNull extends PdfPrimitive implements PdfTypeChecker, IPdfNull {
    private static class NullSerializer implements PdfSerializer {
        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive) {
            long position = 0;
            long[] offset = { position };
            writeCore(streamWriter, pdfPrimitive, false, offset);
            position = offset[0];
        }

        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive, long[] offset) {
            offset[0] = 0;
            writeCore(streamWriter, pdfPrimitive, true, offset);
        }

        public void writeCore(PdfStreamWriter writer, PdfObject2 primitive, boolean calculatePosition, long[] offset) {
            if (calculatePosition == true) {
                // Records the writer position just before the keyword, but only when the caller
                // asked for an offset.
                offset[0] = writer.getPosition();
            }
            writer.write("null");
        }

        @Override
        public void deserialize(PdfStreamReader streamReader, PdfObject2[] pdfPrimitive) {
            // Throws PdfSerializationException when the reader is not positioned at "null".
            if (streamReader.matchesString("null") == false) {
                throw new PdfSerializationException();
            }
            // The four characters go into a scratch array that is discarded. Reading them moves
            // the reader past the keyword, and the target object is left unchanged because a null
            // has no state.
            streamReader.readChars(new char["null".length()], 0, "null".length());
        }
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isPlainObject() {
        return true;
    }

    @Override
    public IPdfNull getOperator() {
        return this;
    }

    @Override
    protected PdfObject2 createDeepCopy() {
        // The copy comes from the factory instead of reusing this instance.
        return PdfObjectFactory.createNull();
    }

    @Override
    public boolean matchesReader(PdfStreamReader reader) {
        return reader.matchesString("null");
    }

    @Override
    public boolean matchesBytes(byte[] bytes) {
        // True when the buffer starts with the four keyword bytes.
        return GeometryHelper.bytesStartWith(bytes, "null");
    }

    @Override
    public boolean canWrite(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getPdfTypeCode() {
        return 1;
    }

    @Override
    public PdfSerializer getSerializer() {
        return new NullSerializer();
    }
}
