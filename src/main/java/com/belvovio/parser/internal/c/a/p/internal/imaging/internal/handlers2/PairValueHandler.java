/*
 * Maps one record type to two unsigned 16-bit words, always handled in the order first value, then
 * second value. read fills the record from a WmfStreamReader, and write emits the same two fields
 * through a WmfWriter, so swapping either pair of lines would swap the values in a round trip.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.buildPencilIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

/**
 * Defines handler with two unsigned 16-bit fields.
 */
public class PairValueHandler extends BaseHandler {
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        // A record of the wrong type makes the cast yield null, and this is reported as an
        // ArgumentException that carries both class names, before anything is read.
        buildPencilIcon command = TypeUtils.safeCast(source, buildPencilIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // Each readUInt16 moves the reader past one 16-bit word, so the second value comes from
        // the bytes right after the first.
        command.setFirstValue(reader.readUInt16());
        command.setSecondValue(reader.readUInt16());
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        buildPencilIcon command = TypeUtils.safeCast(source, buildPencilIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't write object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The write order mirrors read, which gives two words in total.
        writer.writeWord(command.getFirstValue());
        writer.writeWord(command.getSecondValue());
    }
}
