/*
 * Decodes a record that carries a GUID, a length and that many payload bytes, then parses the
 * payload with a reader chosen by the GUID. The GUID's string form is looked up in guidTable, and
 * the index found picks one of eleven payload readers. Those readers work on a MemoryStream over
 * the payload bytes, not on the main stream, which by then already sits past the payload. The
 * parsed object becomes the NameRecord's extra value, and the NameRecord is returned through
 * result[0]; a GUID with no matching case raises GenericException.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ByteQuadReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ColorReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ImageAttributesReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ImageFormatReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.Matrix5Reader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PointReader2;
import com.belvovio.parser.internal.shaded.ported.library.internal.emfplus.RecordBlockReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ScaleReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.SizeReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.Triple3Reader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.Vector3Reader;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.document.model.AbstractRecordBase;
import com.belvovio.parser.internal.shaded.ported.library.internal.parsing.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.guid.Guid;
import com.belvovio.parser.internal.c.a.e.internal.model.NameRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shaded.ported.library.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.shaded.ported.library.system.io.MemoryStream;
import com.belvovio.parser.internal.shaded.ported.library.system.io.Stream;

public class GuidObjectReader extends RecordReader {

    // the position of a GUID in this table selects the reader for the object data
    private static final GuidTable guidTable = new GuidTable(
            "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
            "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
            "{537E597D-251E-48DA-9664-29CA496B70F8}",
            "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
            "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
            "{718F2615-7933-40E3-A511-5F68FE14DD74}",
            "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
            "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
            "{74D29D05-69A4-4266-9549-3CC52836B632}",
            "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
            "{1077AF00-2848-4441-9489-44AD4C2D7A2C}"
    );

    @Override
    public boolean readRecords(Record[] result, Stream stream) {

        NameRecord nameRecord = new NameRecord(result[0]);
        StreamReader2 reader = new StreamReader2(stream);

        // The GUID is built from an int, two shorts and a long read in that order; Java evaluates
        // constructor arguments left to right, so the reads happen in the order written.
        nameRecord.setName(new Guid(reader.readInt(), reader.readShort(), reader.readShort(), reader.readLong()));

        // The stored length decides how many bytes readBytes takes on the next line, so the
        // payload is exactly the bytes within that count.
        nameRecord.setLength(reader.readInt());

        nameRecord.setData(reader.readBytes(nameRecord.getLength()));

        AbstractRecordBase extra = null;

        // The payload readers consume this separate MemoryStream, so however much or little they
        // read, the main stream's position is left just past the payload.
        StreamReader2 dataReader = new StreamReader2(new MemoryStream(nameRecord.getData()));

        // The finally block disposes the payload reader whether the switch finishes or throws,
        // including the unknown-GUID exception.
        try {
            // The lookup uses the GUID's toString form, so table entries are compared with that
            // text rather than with the raw fields.
            switch (guidTable.indexOf(nameRecord.getName().toString())) {
                case 0:
                    extra = ImageFormatReader.read(dataReader);
                    break;

                case 1:
                    extra = ScaleReader.read(dataReader);
                    break;
                case 2:
                    extra = Vector3Reader.read(dataReader);
                    break;
                case 3:
                    extra = Triple3Reader.read(dataReader);
                    break;
                case 4:
                    extra = ByteQuadReader.read(dataReader);
                    break;
                case 5:
                    extra = Matrix5Reader.read(dataReader);
                    break;
                case 6:
                    extra = ColorReader.read(dataReader);
                    break;
                case 7:
                    extra = ImageAttributesReader.read(dataReader);
                    break;
                case 8:
                    extra = RecordBlockReader.readRecord(dataReader);
                    break;
                case 9:
                    extra = PointReader2.read(dataReader);
                    break;
                case 10:
                    extra = SizeReader.read(dataReader);
                    break;
                default:
                    // An unlisted GUID aborts the whole record: the name, length and data are
                    // already set, but the exception propagates and the NameRecord is not
                    // returned.
                    throw new GenericException(StringHelper.concat("Unknown ObjectGuid: ", nameRecord.getName()));
            }
        } finally {
            if (dataReader != null) {
                dataReader.dispose();
            }
        }

        // extra is assigned only after a payload reader returns, so when a reader throws, the
        // record never gets an extra value.
        nameRecord.setExtra((AbstractRecordBase) extra);

        result[0] = nameRecord;

        return true;
    }

}
