/*
 * Parses the header record into an EmfHeaderRecord, upgrading it to EmfExtendedHeaderRecord and
 * then to MatrixRecord when the effective header size allows more fields. The fixed fields are
 * read in order. The description is then read from an absolute offset, and the stream is moved to
 * the record's end. Any RuntimeException is logged through Trace and replaced by a generic
 * exception.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Trace;
import com.belvovio.parser.internal.c.a.s.internal.errors.WriterException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.metafile.records3.EmfExtendedHeaderRecord;
import com.belvovio.parser.internal.metafile.records3.EmfHeaderRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.MatrixRecord;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class EmfHeaderReader {

    public static boolean read(EmfRecord2[] emfRecord2, SeekableStream stream) {

        try {
            // Records shorter than 88 bytes are left as they are, and nothing is read.
            if (emfRecord2[0].getSize() >= 88) {

                // Starts as the record size and may shrink to the declared header size below; this
                // value decides how many optional fields follow.
                long size = emfRecord2[0].getSize() & 0xFFFFFFFFL;
                long recordPosition = stream.getPosition() - 8;
                EmfHeaderRecord header = new EmfHeaderRecord(emfRecord2[0]);
                StreamReader2 reader = new StreamReader2(stream);

                header.getHeader().getBounds().setLeft(reader.readInt32());
                header.getHeader().getBounds().setTop(reader.readInt32());
                header.getHeader().getBounds().setRight(reader.readInt32());
                header.getHeader().getBounds().setBottom(reader.readInt32());

                header.getHeader().getDevice().setWidth(reader.readInt32());
                header.getHeader().getDevice().setHeight(reader.readInt32());
                header.getHeader().getDevice().setWidthMm(reader.readInt32());
                header.getHeader().getDevice().setHeightMm(reader.readInt32());

                header.getHeader().setFormat(reader.readInt32());
                header.getHeader().setFrameCount(reader.readUInt32());
                header.getHeader().setMaskFlags(reader.readUInt32());
                header.getHeader().setColorCount(reader.readUInt32());
                header.getHeader().setDeviceOffset(reader.readInt64());
                header.getHeader().setDeviceSize(reader.readInt64());
                header.getHeader().setPixelCount(reader.readUInt32());
                header.getHeader().setRecordCount(reader.readUInt32());
                header.getHeader().setReserved(reader.readUInt32());

                header.getHeader().getSurface().setWidth(reader.readUInt32());
                header.getHeader().getSurface().setHeight(reader.readUInt32());
                header.getHeader().getOrigin().setX(reader.readUInt32());
                header.getHeader().getOrigin().setY(reader.readUInt32());

                // The declared header size is used only when it is at least 88 and the header plus
                // twice getPaletteCount() bytes fit within the record. Example: with a record size
                // of 108, a header size of 100 and a count of 4, 100 + 8 = 108 fits, so size
                // becomes 100.
                if ((header.getHeader().getHeaderSize() & 0xFFFFFFFFL) >= 88 &&
                        ((header.getHeader().getHeaderSize() & 0xFFFFFFFFL) + (((header.getHeader().getPaletteCount() & 0xFFFFFFFFL) * 2) & 0xFFFFFFFFL) & 0xFFFFFFFFL) <= (emfRecord2[0].getSize())) {

                    size = header.getHeader().getHeaderSize();
                }

                // At 100 bytes or more, three extension values follow; at 108 or more, two matrix
                // values follow as well. With the size of 100 from the example above, only the
                // extension is read.
                if ((size & 0xFFFFFFFFL) >= 100) {

                    header = new EmfExtendedHeaderRecord(header);
                    ObjectCasts.as(header, EmfExtendedHeaderRecord.class).getHeaderExtension().setFirst(reader.readUInt32());
                    ObjectCasts.as(header, EmfExtendedHeaderRecord.class).getHeaderExtension().setSecond(reader.readUInt32());
                    ObjectCasts.as(header, EmfExtendedHeaderRecord.class).getHeaderExtension().setThird(reader.readUInt32());

                    if ((size & 0xFFFFFFFFL) >= 108) {

                        header = new MatrixRecord((EmfExtendedHeaderRecord) header);
                        ObjectCasts.as(header, MatrixRecord.class).getMatrix().setM11(reader.readUInt32());
                        ObjectCasts.as(header, MatrixRecord.class).getMatrix().setM12(reader.readUInt32());
                    }
                }

                if ((header.getHeader().getHeaderSize() & 0xFFFFFFFFL) > 0) {
                    // The description length in bytes is twice getPaletteCount(); a header size of
                    // zero gives an empty description instead.
                    long descriptionLength = (header.getHeader().getPaletteCount() & 0xFFFFFFFFL) * 2;
                    if ((header.getHeader().getHeaderSize() & 0xFFFFFFFFL) + descriptionLength > (emfRecord2[0].getSize() & 0xFFFFFFFFL)) {
                        throw new WriterException("Description exceeds the record size.");
                    }
                    // Origin 0 seeks to an absolute position, so the description is read right
                    // after the declared header, however many optional fields were consumed.
                    stream.seek(recordPosition + (header.getHeader().getHeaderSize() & 0xFFFFFFFFL), 0);

                    byte[] data = reader.readBytes((int) descriptionLength);
                    header.setDescription(AsciiEncoding.getInstance().getString(data));
                } else {
                    header.setDescription("");
                }

                // Counts the bytes left to the record's end. A positive count is skipped with a
                // relative seek (origin 1), so the next record starts aligned. A negative count
                // means reading ran past the record and raises a WriterException.
                int readed = (int) (recordPosition + emfRecord2[0].getSize() - stream.getPosition());
                if (readed > 0) {
                    stream.seek(readed, 1);
                } else if (readed < 0) {
                    throw new WriterException("Readed more bytes than the record size.");
                }

                emfRecord2[0] = header;
            }
        } catch (RuntimeException e) {
            // Only the message goes to the trace; callers receive a generic exception with a fixed
            // text.
            Trace.write(StringHelper.concat(new String[]{"Exception at EmfHeaderReader ", e.getMessage()}));
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("EmfHeaderReaderException");
        }
        return false;
    }

}
