/*
 * Maps one record type to four 16-bit fields, always handled in the order first, second, third,
 * fourth. The first two are read as unsigned and the last two as signed. write sends all four
 * through writeWord, so the signed or unsigned split affects only how the values are read in, and
 * each field still takes one word on output.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.buildStarIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

/**
 * Defines handler with two unsigned and two signed 16-bit fields.
 */
public class QuadValueHandler extends BaseHandler {
    
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        // A record of another type makes the cast yield null, and the handler throws an
        // ArgumentException naming both classes before it consumes any bytes.
        buildStarIcon command = TypeUtils.safeCast(source, buildStarIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        command.setFirstValue(reader.readUInt16());
        command.setSecondValue(reader.readUInt16());
        // The last two fields use readInt16, so a stored word from 0x8000 upward comes back
        // negative; for example, 0xFFFF is read as -1.
        command.setThirdValue(reader.readInt16());
        command.setFourthValue(reader.readInt16());
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        buildStarIcon command = TypeUtils.safeCast(source, buildStarIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The four words go out in the same order read consumed them, which keeps a read followed
        // by a write aligned field for field.
        writer.writeWord(command.getFirstValue());
        writer.writeWord(command.getSecondValue());
        writer.writeWord(command.getThirdValue());
        writer.writeWord(command.getFourthValue());
    }
}
