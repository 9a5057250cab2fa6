/*
 * Holds the text of a PDF or FDF header line without its leading '%' and reads and writes that
 * line. On reading, the nested serializer calls readHeader, which scans forward to the first
 * "%PDF-" or "%FDF-" marker, collects the rest of that line and consumes its line break. On
 * writing, it emits '%', the stored text and a CR, followed by a fixed binary-marker comment line.
 * getVersion and setVersion convert between the stored text and a number using the invariant
 * culture. The constructor requires a "PDF-" or "FDF-" prefix, while setHeader, setVersion and
 * deserialization replace the text without that check.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.streams.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.streams.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper2;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class PdfHeader extends PdfPrimitive implements PdfTypeChecker, IPdfHeader {
    private static final Logger LOG = LoggerFactory.getLogger(PdfHeader.class.getName());
    /**
     * Header text without the '%', for example "PDF-1.7".
     */
    private String header;

    public PdfHeader(String header) {
        // The argument must not carry the '%': "PDF-1.7" is accepted, while "%PDF-1.7" fails the
        // prefix test and throws ArgumentException3.
        if (GeometryHelper.startsWith(header, "PDF-") == false && GeometryHelper.startsWith(header, "FDF-") == false) {
            throw new ArgumentException3(header);
        }
        this.header = header;
    }

    @Override
    public String getHeader() {
        return header;
    }

    @Override
    public void setHeader(String value) {
        // Unlike the constructor, this setter does no prefix check; it only stores the text and
        // flags the object as modified.
        header = value;
        markModified(true);
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    protected PdfObject2 createDeepCopy() {
        // The deep copy is a new PdfHeader that carries the same header string.
        PdfHeader copy = new PdfHeader("PDF-");
        // The constructor receives "PDF-" only to pass its prefix check. The real text is then
        // copied straight into the field, so an unvalidated header is carried over and
        // markModified is not called.
        copy.header = header;
        return copy;
    }

    @Override
    public boolean matchesReader(PdfStreamReader reader) {
        // Peeks as many bytes as "%PDF-" has (five) and tests them with matchesBytes, so only a
        // PDF marker at the current position matches here.
        return matchesBytes(reader.peekBytes("%PDF-".length()));
    }

    @Override
    public boolean matchesBytes(byte[] bytes) {
        return GeometryHelper.bytesStartWith(bytes, "%PDF-");
    }

    @Override
    public boolean canWrite(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getPdfTypeCode() {
        return 13;
    }

    @Override
    public final double getVersion() {
        try {
            // Parses the three characters at index 4 with the invariant culture, so "PDF-1.7"
            // gives 1.7 whatever the local decimal separator is. A failure raised as
            // ArgumentException4 falls back to 1.0.
            return DoubleParser.parse(StringHelper.substring(header, 4, 3), Culture.getInvariant());
        } catch (ArgumentException4 exc) {
            return 1.0;
        }
    }

    @Override
    public void setVersion(double value) {
        // Rebuilds the whole header as "PDF-" plus the value with exactly one decimal: 1.7 gives
        // "PDF-1.7" and 2 gives "PDF-2.0". Any "FDF-" prefix is replaced.
        header = StringHelper.concat(new String[] { "PDF-", StringHelper.format(Culture.getInvariant().getNumberFormat(), "{0:F1}", new Object[] { value }) });
    }

    @Override
    public PdfSerializer getSerializer() {
        return new HeaderSerializer();
    }

    @Override
    public String toString() {
        return header;
    }

    private static class HeaderSerializer implements PdfSerializer {
        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive) {
            // The slot is only a placeholder, because writeCore is told not to record the offset.
            long position = 0;
            long[] offset = { position };
            writeCore(streamWriter, pdfPrimitive, false, offset);
            position = offset[0];
        }

        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive, long[] offset) {
            // Reset to 0, then replaced in writeCore by the writer position taken before anything
            // is written, which is the offset of the '%'.
            offset[0] = 0;
            writeCore(streamWriter, pdfPrimitive, true, offset);
        }

        public void writeCore(PdfStreamWriter writer, PdfObject2 primitive, boolean calculatePosition, long[] offset) {
            try {
                // A primitive that is not a PdfHeader raises ClassCastException, which is logged
                // and rethrown as PdfSerializationException.
                PdfHeader h = (PdfHeader) primitive;
                if (calculatePosition == true) {
                    offset[0] = writer.getPosition();
                }
                // Writes the line as '%', the stored text and a bare CR, for example "%PDF-1.7\r".
                writer.write(StringHelper.concatObjects(new Object[] { StringHelper.repeat('%', 1), h.getHeader(), '\r' }));
                // comment line with high-bit bytes that marks the file as binary
                writer.writeBytes(new byte[] { 37, -56, -56, -56, -56, -56, -56, -56, 13 });
            } catch (ClassCastException e) {
                LOG.log(Level.INFO, "Exception occur", e);
                throw new PdfSerializationException(e.getMessage());
            }
        }

        @Override
        public void deserialize(PdfStreamReader streamReader, PdfObject2[] pdfPrimitive) {
            try {
                // The target arrives in slot 0 and is filled in place rather than replaced.
                PdfHeader h = (PdfHeader) pdfPrimitive[0];
                h.header = readHeader(streamReader);
                if (h.header.length() > 3 && StringHelper.startsWith(h.header, "PDF") == false) {
                    h.header = StringHelper.concat(new String[] { "PDF", h.header });
                }

                streamReader.skipWhitespace();
                // The skipTo call, given '%' and the three line-break forms, is only made when the
                // source length is exactly 4.
                if (streamReader.getSource().getLength() == 4) {
                    streamReader.skipTo(new String[] { StringHelper.repeat('%', 1) }, new String[] { "\r\n", StringHelper.repeat('\r', 1), StringHelper.repeat('\n', 1) }, false);
                }
                streamReader.skipWhitespace();
            } catch (ClassCastException e) {
                LOG.log(Level.INFO, "Exception occur", e);
                throw new PdfSerializationException(e.getMessage());
            }
        }
    }

    private static String readHeader(PdfStreamReader streamReader) {
        // Both markers are ASCII-encoded so they can be compared against raw peeked bytes. They
        // have the same length, so one search length serves both.
        byte[] pdfHeader = EncodingHelper2.getAscii().getBytes("%PDF-");
        byte[] fdfHeader = EncodingHelper2.getAscii().getBytes("%FDF-");
        final int searchLenght = pdfHeader.length;
        // Advances one byte at a time until the next five bytes start a marker. If no marker is
        // found, the reader reaches its end, the second loop reads nothing and an empty string is
        // returned.
        while (streamReader.isEnd() == false) {
            byte[] bytes = streamReader.peekBytes(searchLenght);
            if (GeometryHelper.matchesPrefix(bytes, pdfHeader, searchLenght) || GeometryHelper.matchesPrefix(bytes, fdfHeader, searchLenght)) {
                break;
            }
            streamReader.readByte();
        }

        byte b = 0;
        TextBuilder2 headerBuilder = new TextBuilder2();
        // Collects the marker line, '%' included, up to but not including the first CR or LF. Each
        // byte becomes the char with the same 0-255 code.
        while (streamReader.isEnd() == false) {
            b = streamReader.readByte();
            if ((b & 255) == '\r' || (b & 255) == '\n') {
                break;
            }

            headerBuilder.append((char)(b & 255));
        }
        // consume the second half of a CR LF / LF CR pair
        byte next = streamReader.peekByte();
        // Only a different line-break byte is consumed, so "\r\n" or "\n\r" ends one line, while
        // in "\n\n" the second LF is left for the caller.
        if (((next & 255) == '\r' || (next & 255) == '\n') && ((b & 255) != (next & 255))) {
            streamReader.readByte();
        }

        // Returns the collected line without its leading '%', or an empty string when nothing
        // was read.
        return (headerBuilder.getLength() > 0) ? headerBuilder.toString().substring(1) : StringHelper.Empty;
    }
}
