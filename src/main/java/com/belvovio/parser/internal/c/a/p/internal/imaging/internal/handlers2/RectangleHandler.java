/*
 * Maps one record type to an unsigned word, an RGB color and two signed 16-bit coordinates, always
 * in that order. read fills the record from a WmfStreamReader. write emits the same fields through
 * a WmfWriter, using writeColorRef for the color to pair with readRgbColor and writeWord for the
 * three 16-bit fields.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.buildTriangleIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

/**
 * Defines handler with a word, a color and two int16 fields.
 */
public class RectangleHandler extends BaseHandler {
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        // A record of the wrong type makes the cast yield null, and the handler ends with an
        // ArgumentException that carries both class names, before anything is read.
        buildTriangleIcon command = TypeUtils.safeCast(source, buildTriangleIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        command.setWord(reader.readUInt16());
        // The color sits between the word and the coordinates, so however many bytes readRgbColor
        // consumes decides where the two coordinates begin.
        command.setColor(reader.readRgbColor());
        command.setFirstCoordinate(reader.readInt16());
        command.setSecondCoordinate(reader.readInt16());
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        buildTriangleIcon command = TypeUtils.safeCast(source, buildTriangleIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't write object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The write order must match read exactly: the word, then the color, then both
        // coordinates.
        writer.writeWord(command.getWord());
        writer.writeColorRef(command.getColor());
        writer.writeWord(command.getFirstCoordinate());
        writer.writeWord(command.getSecondCoordinate());
    }
}
