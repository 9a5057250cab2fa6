/*
 * Reads and writes a text record: position, character count, an options word, graphics mode, two
 * scale factors, optional bounds and the text itself. The options word steers both directions the
 * same way: bit 0x100 drops the bounds and bit 0x200 picks single-byte ASCII over two-byte Unicode
 * text. Reading checks the character count against the bytes still left in the record, using the
 * record size the holder carries, before reading the text.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.RecordSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.RectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.Encoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeutils.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.StringHolder;

public class EncodedStringBlock extends RecordSerializer {
    @Override
    public boolean read(DataBlock2[] record, BinaryReader reader, ReadState state) {
        // Start of the record, 8 bytes before the current position.
        long initialPosition = reader.getBaseStream().getPosition() - 8;
        StringHolder atom = new StringHolder(record[0]);
        atom.setX(reader.readInt32());
        atom.setY(reader.readInt32());
        atom.setCharCount(reader.readInt32());
        // Kept in a local because it decides both whether bounds follow and how the text is
        // encoded.
        int options = reader.readInt32();
        atom.setOptions(options);
        atom.setGraphicsMode(reader.readInt32());
        atom.setScaleX(reader.readSingle());
        atom.setScaleY(reader.readSingle());
        // The bounds are present only when option 0x100 is not set.
        if ((options & 0x100) != 0x100) {
            atom.setBounds(RectangleIo.readRectangle(reader));
        }

        // Option 0x200 selects one byte per character, otherwise two bytes are used.
        String text = null;
        boolean singleByte = (options & 0x200) == 0x200;
        int charCount = atom.getCharCount();
        // Computed as long so doubling a large count cannot overflow int; 5 characters take 5
        // bytes with 0x200 set and 10 bytes without.
        long byteCount = singleByte ? (long) charCount : (long) charCount * 2L;
        // Bytes left in the record: its size minus everything consumed since its start, counting
        // the 8 bytes before the entry position. With a size of 60 and 44 bytes consumed, 16
        // remain.
        long available = atom.getSize() - (reader.getBaseStream().getPosition() - initialPosition);
        // A negative count, or text longer than the remaining bytes, stops the read with an
        // exception before any text is read.
        if (charCount < 0 || byteCount > available) {
            throw new IllegalStateException("Invalid character count: " + charCount);
        }

        if (singleByte) {
            byte[] textData = reader.readBytes((int) byteCount);
            text = Encoding.getASCII().getString(textData);
        } else {
            byte[] textData = reader.readBytes((int) byteCount);
            text = Encoding.getUnicode().getString(textData);
        }

        atom.setText(text);
        record[0] = atom;
        return true;
    }

    @Override
    public void write(DataBlock2 record, BinaryWriter writer, WriteState state) {
        StringHolder atom = TypeCast.cast(record, StringHolder.class);
        writer.writeInt32(atom.getX());
        writer.writeInt32(atom.getY());
        // The count is written as stored, not recomputed from the text, so it has to agree with
        // getText for the record to read back the same.
        writer.writeInt32(atom.getCharCount());
        writer.writeInt32(atom.getOptions());
        writer.writeInt32(atom.getGraphicsMode());
        writer.writeSingle(atom.getScaleX());
        writer.writeSingle(atom.getScaleY());
        // Same 0x100 test as read, so bounds are written exactly when read would expect them.
        if ((atom.getOptions() & 0x100) != 0x100) {
            RectangleIo.writeRectangle(writer, atom.getBounds());
        }

        byte[] textBuffer = null;
        // Same 0x200 test as read, so the text is encoded the way it will later be decoded.
        if ((atom.getOptions() & 0x200) == 0x200) {
            textBuffer = Encoding.getASCII().getBytes(atom.getText());
        } else {
            textBuffer = Encoding.getUnicode().getBytes(atom.getText());
        }

        writer.write(textBuffer);
    }
}
