package com.belvovio.parser.internal.core.engine.shared.internal.records;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.LogFont;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.StreamWriter2;

/**
 * The internal HashedRecordWriter class
 */
public class HashedRecordWriter extends RecordWriter {
    
    @Override
    public void write(StreamWriter2 output, FontRecordBase record) {
        LogFont poi = (LogFont) record;
        output.writeInt(poi.getHeight());
        output.writeInt(poi.getWidth());
        output.writeInt(poi.getEscapement());
        output.writeInt(poi.getOrientation());
        output.writeInt(poi.getWeight());
        output.write(poi.getItalic());
        output.write(poi.getUnderline());
        output.write(poi.getStrikeOut());
        output.write(poi.getCharSet());
        output.write(poi.getOutPrecision());
        output.write(poi.getClipPrecision());
        output.write(poi.getQuality());
        // The enum is written by its numeric value.
        output.write(poi.getPitchAndFamily().getValue());

        // the face name is stored in a fixed 64-byte field
        byte[] impl = new byte[64];
        // The name is written as UTF-16LE; longer names are cut to the field, shorter names leave zero padding.
        byte[] name = poi.getFaceName().getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
        System.arraycopy(name, 0, impl, 0, Math.min(name.length, impl.length));
        output.write(impl);
    }
}
