/*
 * Reads and writes a palette-entry record: a start index, an entry count, then that many 32-bit
 * entries stored on the record's palette. read takes the array length from the count word in the
 * stream. write derives the count word from the array length, so the count and entries it writes
 * always agree. write refuses null entries before emitting anything, so a failed write leaves no
 * partial record in the writer.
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
import com.belvovio.parser.internal.c.a.p.internal.metafile.PaletteRecord;

public class PaletteEntriesRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        PaletteRecord palRecord = TypeUtils.as(record, PaletteRecord.class);
        if (palRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        } else {
            // The start index comes first, then the count; this order must match the order write
            // uses.
            palRecord.setStartIndex(reader.readUInt16());
            // This count sets how many 32-bit entries readInt32Array consumes next. For example, a
            // count of 3 means three entries, or 12 more bytes.
            int entriesCount = reader.readUInt16();
            palRecord.getPalette().setEntries(reader.readInt32Array(entriesCount));
        }
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        PaletteRecord palRecord = TypeUtils.as(record, PaletteRecord.class);
        if (palRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        } else if (palRecord.getPalette().getEntries() == null) {
            throw new ArgumentException("wmfSetPalentries PaletteArgb32Entries not be null");
        } else {
            writer.writeWord(palRecord.getStartIndex());
            // The count comes from the array itself. An array of 3 entries writes 3 here, followed
            // by three dwords on the next line.
            writer.writeWord(palRecord.getPalette().getEntries().length);
            writer.writeDwords(palRecord.getPalette().getEntries());
        }
    }
}
