/*
 * Maps a Palette record to one unsigned 16-bit value. read stores the value returned by
 * readUInt16, and write sends it back with writeWord, so the payload handled here is a single word
 * in both directions.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.Palette;

/**
 * Handler that reads and writes a single unsigned 16-bit value.
 */
public class SingleShortHandler extends BaseHandler {
    
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        // A record of another type makes the cast yield null, and the handler then throws an
        // ArgumentException naming both classes instead of reading.
        Palette command = TypeUtils.safeCast(source, Palette.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The value is read as unsigned, so a stored word of 0xFFFF becomes 65535 here rather than
        // -1.
        command.setValue(reader.readUInt16());
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        Palette command = TypeUtils.safeCast(source, Palette.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't write object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The value is written back as one word, which mirrors the single readUInt16 in read.
        writer.writeWord(command.getValue());
    }
}
