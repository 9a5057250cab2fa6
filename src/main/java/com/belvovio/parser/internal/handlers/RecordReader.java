/*
 * Decodes a FontRecord from the stream and stores it in headers[0]. It first reads four bytes,
 * each passed through TypeUtils.readBits with 6, for style, weight, charset and pitch. Then come
 * three words for height, width and escapement, and two more such bytes for underline and
 * strikeout. Last, RectangleReader reads the font info, and ArrayHeaderReader reads a typeface
 * only when isBold is true.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ArrayHeaderReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.RectangleReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.FontRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class RecordReader extends RecordHandler {
        
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        FontRecord record = new FontRecord(headers[0]);
        ContextReader reader = new ContextReader(stream);

        record.setStyle(TypeUtils.readBits(reader.readByte(), 6));
        record.setWeight(TypeUtils.readBits(reader.readByte(), 6));
        record.setCharset(TypeUtils.readBits(reader.readByte(), 6));
        record.setPitch(TypeUtils.readBits(reader.readByte(), 6));

        record.setHeight(reader.readWord());
        record.setWidth(reader.readWord());
        record.setEscapement(reader.readWord());
        
        record.setUnderline(TypeUtils.readBits(reader.readByte(), 6));
        record.setStrikeout(TypeUtils.readBits(reader.readByte(), 6));

        record.setFontInfo(RectangleReader.read(reader));
        // The typeface block is optional, so how much input this record consumes depends on this
        // flag.
        if (record.isBold()) {
            record.setTypeface(ArrayHeaderReader.read(reader));
        }

        headers[0] = record;

        return true;
    }
}
