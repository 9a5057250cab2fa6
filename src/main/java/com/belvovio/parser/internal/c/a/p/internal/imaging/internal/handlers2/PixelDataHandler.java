/*
 * Reads and writes a record made of a point, a character count, an option word, an optional
 * rectangle, ANSI text with a padding value, and an optional array of 16-bit spacing values. The
 * option word decides through isFlagged whether four rectangle words follow. On read, hasRoom
 * compares the spacing array's byte size with what remains of the record, working from the
 * reader's mark and the data size derived from recordData. write follows the same field order, but
 * writes the spacing array only when the record holds one.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.RecordSize;
import com.belvovio.parser.internal.c.a.p.internal.records.buildNoteIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

/**
 * Defines handler for a positioned text with an optional rectangle and spacing array.
 */
public class PixelDataHandler extends BaseHandler {
    
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        buildNoteIcon command = TypeUtils.safeCast(source, buildNoteIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The order of these reads matters, because the length and options read here steer the
        // rectangle, text and spacing reads that follow.
        command.setPoint(reader.readPoint());
        command.setLength(reader.readInt16());
        command.setOptions(reader.readUInt16());
        if (isFlagged(command)) {
            Rectangle2 rectangle = new Rectangle2(reader.readUInt16(), reader.readUInt16(), reader.readUInt16(), reader.readUInt16());
            command.setRectangle(rectangle);
        }
        // The one-element array starts at 0 and lets readAnsiText hand back a padding value in
        // paddingLen[0] alongside the text it returns.
        byte[] paddingLen = new byte[] { 0 };
        String text = reader.readAnsiText(command.getLength(), paddingLen);
        command.setText(text);
        command.setPadding(paddingLen[0]);
        // The spacing array is optional and read only when the record still holds enough bytes.
        if (hasRoom(reader, recordData, command)) {
            // One 16-bit value is read per counted character, which is the same count hasRoom
            // checked in bytes.
            short[] delta = reader.readInt16Array(command.getLength());
            command.setDx(delta);
        }
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        buildNoteIcon command = TypeUtils.safeCast(source, buildNoteIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't write object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        writer.writePoint(command.getPoint());
        // The count written here is the text's current length cast to short, not the stored length
        // field.
        writer.writeWord((short)command.getText().length());
        writer.writeWord(command.getOptions());
        if (isFlagged(command)) {
            Rectangle2 rectangle = command.getRectangle();
            writer.writeWord(rectangle.getX());
            writer.writeWord(rectangle.getY());
            writer.writeWord(rectangle.getWidth());
            writer.writeWord(rectangle.getHeight());
        }
        writer.writePaddedString(command.getText(), command.getPadding());
        // A null spacing array, which read leaves in place when the record had no room for it,
        // means nothing is written after the text.
        if (command.getDx() != null) {
            writer.writeBytes(command.getDx());
        }
    }
    
    /**
     * True when bit 0x2 or bit 0x4 of the options is set. For example, options of 0x2 or 0x6
     * select the rectangle, while 0x1 or 0x0 skip it.
     */
    private static boolean isFlagged(buildNoteIcon command) {
        int usage = command.getOptions();
        return (usage & 0x2) == 0x2 || (usage & 0x4) == 0x4;
    }
    
    private static boolean hasRoom(WmfStreamReader reader, IntList recordData, buildNoteIcon command) {
        long dataSize = RecordSize.getDataSize(recordData);
        // The mark plus the data size gives the end of the record's data, so remain is the bytes
        // left to read. With mark 100, data size 40 and position 120, 20 bytes remain, so a length
        // of 10 (20 bytes) fits but a length of 11 does not.
        long remain = reader.getMark() + dataSize - reader.getPosition();
        return getLengthBytes(command) <= remain;
    }
    
    private static int getLengthBytes(buildNoteIcon command) {
        // Two bytes per spacing entry, since each entry is read as one 16-bit value.
        return command.getLength() * 2;
    }
}
