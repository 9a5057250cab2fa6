/*
 * Maps one record type to an RGB color followed by two signed 16-bit coordinates. read fills the
 * three fields from a WmfStreamReader in order, and write sends them through writeColorRef and
 * writeWord in that same order, so the color always comes before the coordinates.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.buildSpeechIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

/**
 * Defines handler with a color and two int16 fields.
 */
public class TripleValueHandler extends BaseHandler {
    
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        // A record of the wrong type makes the cast yield null, and the handler throws an
        // ArgumentException that names this class and the record's class.
        buildSpeechIcon command = TypeUtils.safeCast(source, buildSpeechIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        command.setColor(reader.readRgbColor());
        // The coordinates use readInt16, so a stored 0xFFFF is read as -1, and their position
        // depends on how many bytes the color read consumed.
        command.setFirstCoordinate(reader.readInt16());
        command.setSecondCoordinate(reader.readInt16());
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        buildSpeechIcon command = TypeUtils.safeCast(source, buildSpeechIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't write object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The write order mirrors read: the color, then the first coordinate, then the second.
        writer.writeColorRef(command.getColor());
        writer.writeWord(command.getFirstCoordinate());
        writer.writeWord(command.getSecondCoordinate());
    }
}
