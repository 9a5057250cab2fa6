/*
 * Reads a pen record: a 16-bit style checked against PenStyle, then a point from PointReader
 * stored as the width, and a color from PenFactory. An undefined style throws ReaderException
 * after only the two style bytes are consumed, before the width or color is read.
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.lib.imaging.core.ms.System.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShapeStyle;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.lib.imaging.core.internal.enums.PenStyle;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;
import com.belvovio.parser.internal.lib.imaging.core.internal.exceptions.ReaderException;

public class PenRecordReader extends ExtensionHolder {
    public Item read(StreamReader2 dataStream) {
        ShapeStyle record = new ShapeStyle();

        int wmfPenStyle  =  dataStream.readUInt16();
        if (ValueRecordBase.isDefined(ObjectCasts.typeOf(PenStyle.class), wmfPenStyle)){

            record.setStyle(wmfPenStyle & 0xffff);
            // Width comes before color in the stream, so swapping these reads would misalign the
            // color and every field after it.
            record.setWidth((Point2) new PointReader().read(dataStream));
            record.setColor((RgbQuad) new PenFactory().read(dataStream));
        }
        else{
            throw new ReaderException("Invalid PenStyle value for WmfPen");
        }

        return record;
    }
}
