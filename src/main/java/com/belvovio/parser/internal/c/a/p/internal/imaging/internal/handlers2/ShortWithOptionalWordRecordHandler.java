/*
 * Reads and writes a record holding a signed 16-bit value and an optional unsigned word. read
 * always takes the value. It takes the word only when parametersSize reports more than 4 entries.
 * write emits the value as a single word, cast to short, and leaves out the optional word. Records
 * that TypeUtils.as does not return as a ShortWithOptionalWordRecord are refused with an
 * ArgumentException in both directions.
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
import com.belvovio.parser.internal.c.a.p.internal.metafile.ShortWithOptionalWordRecord;

public class ShortWithOptionalWordRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        ShortWithOptionalWordRecord shortWord = TypeUtils.as(record, ShortWithOptionalWordRecord.class);
        if (shortWord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // The value is always the first field consumed; the optional word can only follow it.
        shortWord.setValue(reader.readInt16());
        // The comparison is strict. A count of 4 reads only the value, and 5 or more also reads
        // the word, which otherwise keeps its prior value.
        if (parametersSize.getCount() > 4) {
            shortWord.setWord(reader.readUInt16());
        }
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        ShortWithOptionalWordRecord shWord = TypeUtils.as(record, ShortWithOptionalWordRecord.class);
        if (shWord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        }
        // The short cast keeps the low 16 bits. A value taken from readInt16 is written back
        // unchanged; for example, -2 goes out as 0xFFFE.
        writer.writeWord((short) shWord.getValue());
    }
}
