/*
 * Reads and writes a record whose payload is a 16-bit value, optionally followed by an extra word.
 * read always takes the signed value. It takes the extra unsigned word only when parametersSize
 * reports more than 4 entries. write emits a single word holding just the low byte of the value
 * and no extra word. Any record that TypeUtils.as rejects raises an ArgumentException in either
 * direction.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.metafile.MetaRecord;
import com.belvovio.parser.internal.c.a.p.internal.metafile.IntList;
import com.belvovio.parser.internal.c.a.p.internal.metafile.ByteWithOptionalWordRecord;

public class ByteWithOptionalWordRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        ByteWithOptionalWordRecord byteRecord = TypeUtils.as(record, ByteWithOptionalWordRecord.class);
        if (byteRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // The value is always consumed first, so the optional word, when present, is the next
        // field in the stream.
        byteRecord.setValue(reader.readInt16());
        // The comparison is strict. A count of exactly 4 reads only the value, and a count of 5 or
        // more also reads the extra word. At 4 or below, the extra word keeps whatever the record
        // already held.
        if (parametersSize.getCount() > 4) {
            byteRecord.setExtraWord(reader.readUInt16());
        }
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        ByteWithOptionalWordRecord bytRecord = TypeUtils.as(record, ByteWithOptionalWordRecord.class);
        if (bytRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        } else {
            // The mask keeps only the low eight bits. A value of 0x1234 is written as 0x0034, and
            // -1 (0xFFFF) as 0x00FF, so the high byte of the output is always zero.
            writer.writeWord((short) (bytRecord.getValue() & 0x00FF));
        }
    }
}
